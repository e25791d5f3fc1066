/*
 * Stand-in for the carrier billing SDK (mm.purchasesdk), which can't be had here. It bills
 * nothing: every order answers unpaid, unless a test's own call to payNextOrder marks the next
 * one paid.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int ORDER_UNPAID = 401;

    private static final Purchase INSTANCE = new Purchase();
    private static String paidOrderId;

    public static Purchase getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next order is paid under this order id. */
    public static void payNextOrder(String orderId) {
        paidOrderId = orderId;
    }

    public static String getReason(int status) {
        if (status == INIT_OK) {
            return "初始化成功";
        }
        if (status == ORDER_OK) {
            return "订购成功";
        }
        return "未支付";
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, int count, String data, OnPurchaseListener listener) {
        if (paidOrderId == null) {
            listener.onBillingFinish(ORDER_UNPAID, null);
            return;
        }
        HashMap result = new HashMap();
        result.put("OrderId", paidOrderId);
        result.put("Paycode", paycode);
        paidOrderId = null;
        listener.onBillingFinish(ORDER_OK, result);
    }
}
