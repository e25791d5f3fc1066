/*
 * On click, stores 1 in the ShareVars application flag, shows main_buy's progress, then launches
 * mmPay5g; setting the flag before startActivity puts it in place before that activity starts.
 */
package com.bririren.cangjie;

import android.content.Intent;
import android.view.View;

final class BuyPlanTwoListener implements View.OnClickListener {
    final main_buy buyActivity;

    BuyPlanTwoListener(final main_buy buyActivity) {
        this.buyActivity = buyActivity;
    }

    public final void onClick(final View v) {
        ((ShareVars)buyActivity.getApplication()).setFlagN(1);
        main_buy.showProgress(buyActivity);
        final Intent intent = new Intent(buyActivity, mmPay5g.class);
        buyActivity.startActivity(intent);
    }
}
