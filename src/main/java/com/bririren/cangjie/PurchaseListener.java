/*
 * Receives billing SDK callbacks for the mmPay5g activity and forwards them to PayHandler as
 * messages, so ordering and verification run on the handler's thread. Init completion posts code
 * 10000; billing completion posts code 10001 with an ok or error payload and hides the wait
 * dialog; query and unsubscribe results only hide it.
 */
package com.bririren.cangjie;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener
{
	private mmPay5g activity;
	private PayHandler handler;
	private final String tag = "mmPay5gIAPListener";

	public PurchaseListener(Context context, PayHandler handler)
	{
		activity = (mmPay5g) context;
		this.handler = handler;
	}

	@Override
	public final void onAfterApply()
	{
	}


	@Override
	public final void onAfterDownload()
	{
	}

	@Override
	public final void onBeforeApply()
	{
	}

	@Override
	public final void onBeforeDownload()
	{
	}

	@Override
	public final void onBillingFinish(int status, HashMap arg1)
	{
		Log.d(tag, "billing finish, status code = " + status);
		
		String result = "订购结果：订购成功";
		// Obtained before the status check so every billing outcome sends code 10001; only the
		// payload differs.
		Message msg = handler.obtainMessage(10001);
		
		// 此信息为后续校验时所需内容
		if (status == 102 || status == 104)
		{
			if (arg1 != null)
			{
				{
					String string = (String) arg1.get("LeftDay");
					if (string != null && string.trim().length() != 0)
					{
						result += ",剩余时间 ： " + string;
					}
					
					String strOrderd = (String) arg1.get("OrderId");

					if (strOrderd != null && strOrderd.trim().length() != 0)
					{
						result += ",OrderID ： " + strOrderd;
					}
					String strPaycode = (String) arg1.get("Paycode");

					if (strPaycode != null && strPaycode.trim().length() != 0)
					{
						result += ",Paycode:" + strPaycode;
					}
					String strTradeID = (String) arg1.get("TradeID");
					if (strTradeID != null && strTradeID.trim().length() != 0)
					{
						result += ",tradeID:" + strTradeID;
					}
					String strOrderType = (String) arg1.get("OrderType");
					if (strOrderType != null && strOrderType.trim().length() != 0)
					{
						result += ",ORDERTYPE:" + strOrderType;
					}
					
					// Payload is ok#<Paycode>#<OrderId>, and PayHandler passes its second and
					// third fields to verifyOrder; a missing key concatenates as the text null,
					// e.g. ok#null#123.
					msg.obj = "ok#" + strPaycode + "#" + strOrderd;
					msg.sendToTarget();
				}
			}
			else
			{
				// With no detail map the success payload keeps three fields, both set to 00000, so
				// the split in PayHandler still finds indexes 1 and 2.
				msg.obj = "ok#" + "00000" + "#" + "00000";
				msg.sendToTarget();
			}
			activity.dismissProgress();

		}
		else
		{
			result = "订购结果："+Purchase.getReason(status);
			// The error payload keeps the three-field shape, but PayHandler acts only when the
			// first field is ok, so nothing is verified; the activity is then finished.
			msg.obj="error#00000#00000";
			
			msg.sendToTarget();
			activity.dismissProgress();
			activity.finish();
		}
		
		System.out.println(result);
	}

	@Override
	public final void onInitFinish(int status)
	{
		Log.d(tag, "Init finish, status code = " + status);
		String result = Purchase.getReason(status);
		Message msg = handler.obtainMessage(10000);
		msg.obj = "初始化结果：" + result;
		msg.sendToTarget();
		
		
	}

	@Override
	public final void onQueryFinish(int status, HashMap arg1)
	{
		Log.d(tag, "license finish, status code = " + status);
		activity.dismissProgress();
	}

	@Override
	public final void onUnsubscribeFinish(int status)
	{
		String result = "退订结果：" + Purchase.getReason(status);
		System.out.println(result);
		activity.dismissProgress();
	}
}
