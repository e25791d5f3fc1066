/*
 * Runs purchase callbacks on the handler's thread: code 10000 (posted after SDK init) hides the
 * wait dialog and places an order, and code 10001 splits a '#'-separated result and calls
 * verifyOrder only when the first field is ok.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class PayHandler extends Handler
{
	private mmPay5g activity;

	public PayHandler(Activity activity)
	{
		this.activity = (mmPay5g) activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what)
		{
		
			case 10000:
				activity.dismissProgress();
				activity.order();
				break;

			case 10001:
				
				String[] txt = ((String) msg.obj).split("\\#");
				if(txt[0].equals("ok")){
				String orderid = txt[1];
				String tradeid = txt[2];
				activity.verifyOrder(orderid, tradeid);
				}
				break;
			
			default:
				
			break;
		}
	}
}
