/*
 * Runs an in-app purchase through the Purchase SDK and confirms it with the app's server. onCreate
 * derives the working key from the key field, picks paykey and paycode from the ShareVars flag and
 * reads the quantity from the "data" preferences. It then sets up the Purchase object with a
 * PurchaseListener wrapping a PayHandler, and shows its own progress dialog in place of
 * main_buy's. order places the order, and verifyOrder posts the result to the server; on an "ok"
 * reply it stores the returned count as g1, updates the coin display and closes both this screen
 * and main_buy. order and verifyOrder rely on state set in onCreate, so they must not run before
 * it.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class mmPay5g extends Activity {
	
    private String paycode;                                         // 支付代码
    private String paykey;                                          // 支付标识
    private Context context;                                        // mm上下文
    /**
     * onCreate replaces this with a shorter key built from its slices, and verifyOrder uses that
     * derived form.
     */
    private String key   = "PAYMENT_URL_KEY_PLACEHOLDER_000";
    private int productNum = 1;                                     // 产品购买数量
    
    /**
     * Static so that code outside this activity can reach the SDK object once onCreate has set it.
     */
    public static Purchase purchase;
    private PurchaseListener callback;
    
    private ProgressDialog progressDialog;                          // 显示等待
    
    /**
     * Set at the end of onCreate so other classes can call back into the live activity; no code
     * here clears it.
     */
    public static mmPay5g instance = null;
	
    private String getPaycode(String defaultStr) {
        // A paycode saved under "Paycode" takes precedence over the per-flag default passed in.
        SharedPreferences settings = this.getSharedPreferences("data", 0);
        return settings.getString("Paycode", defaultStr);
    }
    
    public final void order() {
        // context and callback are set in onCreate, so calling this earlier passes nulls to the
        // SDK.
        purchase.order(context, paycode, productNum, "BririRenCE", callback);
    }
    
    /**
     * 校验订单
     */
    public final void verifyOrder(String orderPaycode, String orderId) {
        HttpClient    httpClient;
        HttpPost      httpPost;
        // 验证订单
        httpClient = new DefaultHttpClient();
        // The fixed hex string is decrypted with the derived key, and the result together with
        // "/api" goes through ShareVars.serverUrl to build the request target.
        httpPost   = new HttpPost(ShareVars.serverUrl(AesUtil.decrypt("A59F756EF920907C7D8ECB758C2183E9E3DD4EF8C1433E8FC3006994182D9AA65EDBF92230B38206C4427151C7FF8DE9", key), "/api"));
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("action", "mmpay"));
            // 客户端语言
            nameValuePairs.add(new BasicNameValuePair("lang", "cj"));
            // 获取邮箱
            nameValuePairs.add(new BasicNameValuePair("mail", ((ShareVars)mmPay5g.this.getApplication()).getUserMail()));
            // 获取设备码
            nameValuePairs.add(new BasicNameValuePair("pcode", ((ShareVars)mmPay5g.this.getApplication()).getDeviceCode()));
            // 交易ID
            nameValuePairs.add(new BasicNameValuePair("orderID", orderId));
            // 支付代码
            nameValuePairs.add(new BasicNameValuePair("paycode", orderPaycode));
            // 支付标识
            nameValuePairs.add(new BasicNameValuePair("paykey", paykey));
            
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                // 获取HTTP返回内容
                String tmp = EntityUtils.toString(response.getEntity());
                // The reply is split on #, so a reply such as "ok#x#25" gives infos[2] = "25",
                // which becomes the new g1. The reply needs at least three fields with a numeric
                // third one; otherwise an unchecked exception escapes this method.
                String[] infos = tmp.split("\\"+ "#");
                if(infos[0].equals("ok")) {
                	// 保存服务器返回的g1值
        			CommonDb commondb = CommonDb.getInstance();
        			// The shared CommonDb is opened on the engine file under the root directory
        			// just for this write and closed straight after.
        			commondb.openDatabase(((ShareVars)getApplication()).getRootDirPath() + "engine");
        			commondb.setG1( Integer.valueOf(infos[2]) );
        			commondb.close();
        			
        			// 设置到Application
        			((ShareVars)mmPay5g.this.getApplication()).setDownloadState( Integer.valueOf( infos[2] ).intValue() );
        			// 显示当前金币数量
        			Main.instance.updateCoinDisplay();
        			// 关闭
        			mmPay5g.this.finish();
        			// main_buy.instance, like Main.instance above, must be non-null here, or a
        			// NullPointerException is thrown.
        			main_buy.instance.finish();
                }
            } else {
                // 客户端出错信息
                String tmp = "Error Response: " + response.getStatusLine().toString();
                // Any status other than 200 closes this screen without changing any stored value.
                mmPay5g.this.finish();
            }
        } catch (ClientProtocolException ex) {
            // Network failures only print a trace and leave the activity open.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void dismissProgress() {
        // Does nothing when no dialog exists or it is already hidden.
        if(null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    public void exit_mmpay(View view) {
    	// 显示当前金币数量
		Main.instance.updateCoinDisplay();
		// 关闭
		mmPay5g.this.finish();
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mmpay5g);
		
		// 固定屏幕为Portrait模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        /*** 生成key ***/
		String keysrc = key;
		// Each slice is read from keysrc, the original value, because key is overwritten step by
		// step. Five slices come from the start and four are counted from the end, giving 18
		// characters that are then lowercased.
		key = key.substring(1, 2);
		key += keysrc.substring(3, 5);
		key += keysrc.substring(7, 12);
		key += keysrc.substring(13, 15);
		key += keysrc.substring(16, 17);
		key += keysrc.substring(keysrc.length()-12, keysrc.length()-8);
		key += keysrc.substring(keysrc.length()-7,  keysrc.length()-6);
		key += keysrc.substring(keysrc.length()-5, keysrc.length()-4);
		key += keysrc.substring(keysrc.length()-2, keysrc.length()-1);
		key = key.toLowerCase();
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("请稍候...");
        
        context = this;
        
        // 支付结果处理
        PayHandler handler = new PayHandler(this);
        
        // 获取购买数量
    	SharedPreferences settings = mmPay5g.this.getSharedPreferences("data", 0);
    	// Falls back to buying one item when "ProductNUM" was never saved.
    	this.productNum = settings.getInt("ProductNUM", 1);
    	
        // 判断权限
        if(((ShareVars)this.getApplication()).getFlagN()==1) {
        	// Flag 1 pays with paykey "1" and flag 2 with "2"; any other flag value uses "0". Each
        	// case has its own default paycode.
        	paykey  = "1";
        	paycode = getPaycode("YOUR_PAYCODE_02");
        }else if(((ShareVars)this.getApplication()).getFlagN()==2) {
        	paykey  = "2";
        	paycode = getPaycode("YOUR_PAYCODE_03");
        }else {
        	paykey  = "0";
        	paycode = getPaycode("YOUR_PAYCODE_01");
        }
        
        callback = new PurchaseListener(this, handler);
        
        purchase = Purchase.getInstance();
        try {
            // 设置appid和appkey
            purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Both setAppInfo and init only log a failure, so the activity still opens if the SDK
        // rejects either call.
        try {
            purchase.init(context, callback);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // main_buy's progress dialog is dismissed and this activity's own dialog takes over; it
        // stays up until dismissProgress is called.
        main_buy.instance.dismissProgress();
    	if(progressDialog == null) {
	    	progressDialog = new ProgressDialog(mmPay5g.this);
	        progressDialog.setIndeterminate(true);
	        progressDialog.setMessage("请稍候.....");
    	}
    	// The isShowing check avoids calling show on a dialog that is already visible.
    	if(!progressDialog   .isShowing()) {
    		progressDialog.show(); 
    	}
        
        instance = this;
	}
}
