/*
 * Stand-in for the UnionPay payment plugin's entry point, which isn't on this host: it answers
 * as the plugin does when it is not installed.
 */
package com.d;

import android.app.Activity;

public class a {
    public static final int NOT_INSTALLED = -1;

    public static int a(Activity activity, String transactionNumber, String mode) {
        return NOT_INSTALLED;
    }
}
