/*
 * Stand-in for the carrier billing SDK's listener (mm.purchasesdk), which can't be had here:
 * only the callbacks the app implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();
    void onAfterDownload();
    void onBeforeApply();
    void onBeforeDownload();
    void onBillingFinish(int status, HashMap result);
    void onInitFinish(int status);
    void onQueryFinish(int status, HashMap result);
    void onUnsubscribeFinish(int status);
}
