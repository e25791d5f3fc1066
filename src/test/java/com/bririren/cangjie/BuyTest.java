/*
 * Drives the buy screen, main_buy, reached from Main's third tab, through each way of paying, and
 * checks the coins afterwards. The app's flagP, set before the screen is built, decides which pay
 * buttons show. An amount below 5 is refused with a dialog. The plan buttons set flagN, show a
 * progress dialog and open mmPay5g, which posts the order to the server and stores coins only when
 * the server reports that order paid. UnionPay offers its plugin. Coins are checked in three
 * places that must agree: the engine database, the app's download state and Main's label.
 */
package com.bririren.cangjie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririren.unpay.UnionPay;

import java.util.ArrayList;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTestBase {


    /**
     * flagP is set before the screen is built so its button visibility follows it. The idle lets
     * tab 3's page show before the view tagged with the screen's class name is clicked. Clearing
     * the started activities leaves only what the buy screen opens later for next() and
     * getNextStartedActivity.
     */
    private static main_buy openBuy(Main main, int flagP) {
        app().setFlagP(flagP);
        main.findViewById(R.id.main_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getWindow().getDecorView().findViewWithTag("com.bririren.cangjie.main_buy").performClick();
        main_buy buy = next(main, main_buy.class);
        shadowOf(buy).clearNextStartedActivities();
        return buy;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches text that contains the given string,
     * ignoring case, and the first match is clicked; with no match get(0) throws.
     */
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Idles the main looper so work posted by the button's handler runs before the test goes on.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pay(main_buy buy, int button, String amount) {
        ((EditText) buy.findViewById(R.id.buy_prix)).setText(amount);
        buy.findViewById(button).performClick();
    }

    /**
     * Reads the stored coins straight from the engine database, opening and closing it each time.
     */
    private static int g1() {
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        int g = db.getG1();
        db.close();
        return g;
    }

    /**
     * The label is the prefix 金币： followed by the count; for 20 coins it reads 金币：20.
     */
    private static void assertCoins(Main main, int coins) {
        assertEquals(coins, g1());
        assertEquals(coins, app().getDownloadState());
        assertEquals("金币：" + coins, ((TextView) main.findViewById(R.id.main_coins)).getText().toString());
    }

    @Test
    public void planButtonsFollowFlagPAndUnregisteredUserIsSentBack() {
        Main main = registeredMain("");
        int[] ids = {R.id.buyBtn, R.id.mmpayBtn1, R.id.mmpayBtn2, R.id.mmpayBtn3, R.id.buyshare_info, R.id.upayBtn};
        // A button shows exactly when flagP is at least its entry here. For example, at flagP 2
        // buyBtn and the four mm views show but upayBtn stays hidden; at flagP 0 none of them
        // show.
        int[] from = {1, 2, 2, 2, 2, 3};
        for (int p = 0; p <= 3; p++) {
            main_buy buy = openBuy(main, p);
            for (int i = 0; i < ids.length; i++) {
                assertEquals("flagP " + p + " view " + i, p >= from[i], buy.findViewById(ids[i]).getVisibility() == View.VISIBLE);
            }
        }
        // An empty mail makes the user unregistered, and the buy screen then finishes as soon as
        // it opens.
        engineState(1, "", 20, "");
        assertTrue(openBuy(startFrom(Main.class), 3).isFinishing());
    }

    @Test
    public void amountOfFourOrLessIsRefusedMoreGoesToAlipayOrUnionPay() {
        Main main = registeredMain("");
        main_buy buy = openBuy(main, 3);
        for (int button : new int[] {R.id.buyBtn, R.id.upayBtn}) {
            // 4.9 is refused on both buttons; the dialog's text is text_nomin followed by two
            // newlines, and its OK button closes it.
            pay(buy, button, "4.9");
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(buy.getString(R.string.text_nomin) + "\n\n", ((TextView) alert.findViewById(R.id.infos)).getText().toString());
            alert.findViewById(R.id.info_positivebtn).performClick();
            assertFalse(alert.isShowing());
        }
        assertNull(shadowOf(buy).getNextStartedActivity());
        // An amount of 10 on buyBtn opens no activity and leaves the coins at 20.
        pay(buy, R.id.buyBtn, "10");
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertCoins(main, 20);
        pay(buy, R.id.upayBtn, "5");
        // After a UnionPay amount of 5, getRootDir reads back 5 and UnionPay opens.
        assertEquals(5, app().getRootDir());
        assertEquals(UnionPay.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The button's flagN is 0, 1 or 2 for plan buttons 1 to 3 in these tests. The idle lets
     * mmPay5g finish its start work before the caller checks it.
     */
    private static mmPay5g plan(main_buy buy, int button, int flagN) {
        buy.findViewById(button).performClick();
        assertEquals(flagN, app().getFlagN());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        mmPay5g pay = next(buy, mmPay5g.class);
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    @Test
    public void unpaidPlanClosesTheScreenAndKeepsCoins() {
        Main main = registeredMain("");
        // No order is queued with Purchase.payNextOrder here, and the screen finishes with the
        // coins still at 20.
        assertTrue(plan(openBuy(main, 2), R.id.mmpayBtn1, 0).isFinishing());
        assertCoins(main, 20);
    }

    @Test
    public void paidPlanIsVerifiedByTheServerBeforeCoinsAreStored() throws Exception {
        startServer();
        Main main = registeredMain("");
        main_buy buy = openBuy(main, 2);
        // Clears posts made while Main started, so index 0 below is this purchase's post.
        server.posts.clear();
        Purchase.payNextOrder("A1");
        mmPay5g pay = plan(buy, R.id.mmpayBtn2, 1);
        Map<String, String> post = server.posts.get(0);
        // The four fields are joined into one string so that a single assertion checks the whole
        // request.
        assertEquals("mmpay A1 YOUR_PAYCODE_02 1", post.get("action") + " " + post.get("orderID") + " " + post.get("paycode") + " " + post.get("paykey"));
        // The server has not marked A1 paid, so the screen stays open and no coins are stored
        // until the user presses back.
        assertFalse(pay.isFinishing());
        assertCoins(main, 20);
        click(pay, pay.getString(R.string.btn_back));
        assertTrue(pay.isFinishing());

        Purchase.payNextOrder("A2");
        // The server marks A2 as paid with 70, so after the purchase the coins become 70 in all
        // three places and both screens finish.
        server.payOrder("A2", 70);
        pay = plan(buy, R.id.mmpayBtn3, 2);
        assertEquals("YOUR_PAYCODE_03", server.posts.get(1).get("paycode"));
        assertCoins(main, 70);
        assertTrue(pay.isFinishing() && buy.isFinishing());
    }

    /**
     * Pays 10 through UnionPay, then polls up to 200 times at 25 ms, about 5 s, until the latest
     * alert is no longer the progress dialog.
     */
    private UnionPay unionPay(main_buy buy) throws InterruptedException {
        pay(buy, R.id.upayBtn, "10");
        UnionPay up = next(buy, UnionPay.class);
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return up;
    }

    @Test
    public void unionPayOffersThePluginAndEachButtonDoesWhatItSays() throws Exception {
        startServer();
        Main main = registeredMain("");
        main_buy buy = openBuy(main, 3);
        UnionPay up = unionPay(buy);
        // The server must hold a pay id for order 000000000001.
        assertNotNull(server.payIdOf("000000000001"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ask).getMessage().toString());
        assertEquals("安装", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // Install opens the market page for the plugin, and both the dialog and the screen are
        // checked after it.
        assertEquals("market://details?id=com.unionpay.uppay", shadowOf(up).getNextStartedActivity().getDataString());
        assertFalse(ask.isShowing() || up.isFinishing());
        click(up, up.getString(R.string.btn_back));
        assertTrue(up.isFinishing());

        up = unionPay(buy);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel finishes UnionPay and leaves the coins at 20.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(up.isFinishing());
        assertCoins(main, 20);
    }

    @Test
    public void exitBuyReadsTheStoredCoinsBack() {
        Main main = registeredMain("");
        main_buy buy = openBuy(main, 2);
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        // The coins are changed in the database alone; pressing back must read 35 back into the
        // app state and Main's label.
        db.setG1(35);
        db.close();
        click(buy, buy.getString(R.string.btn_back));
        assertCoins(main, 35);
        assertTrue(buy.isFinishing());
    }
}
