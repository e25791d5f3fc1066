/*
 * Stand-in for the Alipay payment, a billing service that can't be had here: it takes no money
 * and so adds no coins.
 */
package com.bririren.pay;

import android.app.Activity;
import android.util.Log;

public class AlipayPayer {
    private final Activity activity;

    public AlipayPayer(Activity activity) {
        this.activity = activity;
    }

    public void pay(int amount, String mail) {
        Log.v("AlipayPayer", "unpaid: " + amount + " for " + mail);
    }
}
