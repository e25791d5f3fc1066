/*
 * Runs a UnionPay purchase screen: onCreate derives a key, makes a random payId and builds a
 * purchase URL with the user's root dir, mail and payId, then shows a progress dialog and starts a
 * thread on this same object. run() downloads that URL's body and posts it through the Handler, so
 * handleMessage, on the main thread, closes the dialog and either passes a non-empty body to
 * com.d.a.a or shows an alert. onActivityResult reads the "pay_result" extra; on success it posts
 * the same payId to a server and, if the reply's first '#' field is empty, stores its third field
 * and closes this screen and main_buy.
 */
package com.bririren.unpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bririren.cangjie.Main;
import com.bririren.cangjie.R;
import com.bririren.cangjie.ShareVars;
import com.bririren.cangjie.AesUtil;
import com.bririren.cangjie.main_buy;
import com.bririren.cangjie.CommonDb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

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

public class UnionPay extends Activity implements Handler.Callback, Runnable {
	Context activity = null;
	int status = 0;
    private Handler handler = null;
	ProgressDialog progressDialog = null;
	/**
	 * Rewritten in onCreate by slicing and lowercasing before onActivityResult uses it to derive
	 * the success URL.
	 */
	private String payKey = "UNIONPAY_KEY_PLACEHOLDER_000000";
	/**
	 * Set once in onCreate and sent both in the purchase URL and in the success POST.
	 */
	private String payId = "";
	private String pluginMode = "";
	/**
	 * onCreate appends the query values to this base address.
	 */
	private String purchaseUrl = ShareVars.serverUrl("http://www.payserver.example/CN_new/unpay/purchase.asp", "/CN_new/unpay/purchase.asp");
	
	private View.OnClickListener clickListener = new BackClickListener(this);
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * Returns digits: five values, each in 97..122, are appended in decimal, giving 10 to 15
	 * characters, e.g. 104, 97 and 122 contribute "10497122".
	 */
	private static String randomLetters() {
		String ret = "";
		// The outer loop runs once, for j = 0 only.
		for (int j = 0; j <= 0; j++) {
			for(int i = 0; i < 5; i++) { 
			    int intVal; 
			    do { 
			        // The sum of two draws lies in 0..199 and is drawn again until it falls in
			        // 97..122, e.g. 42.3 + 61.9 truncates to 104 and is kept, while 150 is
			        // rejected.
			        intVal = (int) (RANDOM.nextDouble()*100 + RANDOM.nextDouble()*100); 
			    } while((intVal < 123 & intVal > 96) == false); 
			    ret += String.valueOf(intVal); 
			} 
		}
		return ret;
	}
	
	public void exit_mmpay(View v) {
		Main.instance.updateCoinDisplay();
		finish();
  	}
	
	/**
	 * Runs on the main thread because the Handler was created in onCreate; msg.obj is the body
	 * from run(), or null if the download threw.
	 */
	public boolean handleMessage(Message msg) {
		Log.e("unionpay", " " + msg.obj);
		// Dismissed first so every outcome, a failed download included, closes the dialog opened
		// in onCreate.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result and an empty body both take this branch.
		if(msg.obj == null || ((String)msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage("");
			builder.setNegativeButton("", new EmptyResultListener(this));
			builder.create().show();
		}
		else {
			// Return values 2 and -1 open the install prompt; any other value is only logged.
			int ret = com.d.a.a(UnionPay.this, (String) msg.obj, pluginMode);
			if (ret == 2 || ret == -1) {
				Log.e("unionpay", " plugin not found or need upgrade!!!");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("");
				builder.setMessage("\u5b8c\u6210\u8d2d\u4e70\u9700\u8981\u5b89\u88c5\u94f6\u8054\u652f\u4ed8\u63a7\u4ef6\uff0c\u662f\u5426\u5b89\u88c5\uff1f");
				builder.setNegativeButton("\u53d6\u6d88", new CancelListener(this));
				builder.setPositiveButton("\u5b89\u88c5", new InstallListener(this));
				builder.create().show();
			}
			Log.e("unionpay", ret + "");
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	/**
	 * A result with no Intent is ignored and the screen stays open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	    if (data == null) {  
	    	return;   
	    }  

	    String str = data.getExtras().getString("pay_result");  

	    // Fail and cancel both refresh the coin count on Main and close; success does so only
	    // after the server reply matches.
	    if (str.equalsIgnoreCase("fail")) {  
	    	Main.instance.updateCoinDisplay();
	    	finish();
	    } 
	    else if (str.equalsIgnoreCase("cancel")) {  
	    	Main.instance.updateCoinDisplay();
	    	finish();
	    } 
	    else if (str.equalsIgnoreCase("success")) {  
	    	HttpClient client = new DefaultHttpClient();
	    	// The POST address is derived from the rearranged payKey through AesUtil.decrypt, then
	    	// passed to ShareVars.serverUrl with "/api".
	    	HttpPost request = new HttpPost(ShareVars.serverUrl(AesUtil.decrypt("", payKey), "/api"));
			try {
				 List<NameValuePair> params = new ArrayList<NameValuePair> (2); 
				 params.add(new BasicNameValuePair("action", "getUnionPay"));
				 params.add(new BasicNameValuePair("lang", ""));
				 params.add(new BasicNameValuePair("mail", ((ShareVars)getApplication()).getUserMail()));
				 params.add(new BasicNameValuePair("payid", payId));
				 request.setEntity(new UrlEncodedFormEntity(params));
				 HttpResponse response = client.execute(request);
				 String result = null;
				 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					 result = EntityUtils.toString(response.getEntity());
					 // '#' is escaped because split takes a regex; the first field is compared and
					 // the third parsed as an integer.
					 String[] byteArray = result.split("\\#");
					 if (byteArray[0].equals(""))
					 { 
						 CommonDb db = CommonDb.getInstance();
						 db.openDatabase(((ShareVars)getApplication()).getRootDirPath() + "engine");
						 // The same number goes to the engine database as G1 and to the
						 // application's download state.
						 db.setG1(Integer.valueOf(byteArray[2]).intValue());
						 db.close();
						 
						 ((ShareVars)getApplication()).setDownloadState(Integer.valueOf(byteArray[2]).intValue());
						 
						Main.instance.updateCoinDisplay();
	    				finish();
	    				// Also closes the buy screen, reached through its static instance.
	    				main_buy.instance.finish();
						 } 
					 
				} else {
					result = "Error Response: "+response.getStatusLine().toString();
				}
				// On a non-200 status the logged text is the status line; a 200 reply whose first
				// field is not empty is only logged and leaves the screen open.
				Log.v("TAG", result);
				}
			 catch (ClientProtocolException e) {
				 e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} ;
	    }  
	  } 

	
	  protected void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);   
	    setContentView(R.layout.unionpay);   
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	    activity = this;
	    handler = new Handler(this);
	    
	    // keep only selected characters of the key
	    payKey = payKey.substring(1, 2) + payKey.substring(3, 5) + payKey.substring(7, 12) + payKey.substring(13, 15) + payKey.substring(16, 17) + payKey.substring(payKey.length() - 12, payKey.length() - 8) + payKey.substring(payKey.length() - 7, payKey.length() - 6) + payKey.substring(payKey.length() - 5, payKey.length() - 4) + payKey.substring(payKey.length() - 2, payKey.length() - 1);
	    
	    // The slices above keep 18 characters and need a key of at least 17 characters, or
	    // substring throws.
	    payKey = payKey.toLowerCase();
	    
	    payId = randomLetters();
		purchaseUrl = purchaseUrl + "" + ((ShareVars)getApplication()).getRootDir() + "&lang=cj&mail=" + ((ShareVars)getApplication()).getUserMail() + "&payid=" + payId;
	    Log.e("unionpay", " " + purchaseUrl);
	    // Indeterminate dialog, dismissed in handleMessage once run() posts its message.
	    progressDialog = ProgressDialog.show(activity, "", "", true);
	    (new Thread(this)).start();
	  }
	  
	  public void run() {
		  String result = null;
		  try {
		  	URL url = new URL(purchaseUrl);
		  	URLConnection conn = url.openConnection();
		  	// Only the connect timeout is set, 120000 ms or two minutes; reading has no timeout
		  	// here.
		  	conn.setConnectTimeout(120000);

		  	InputStream inStream = conn.getInputStream();

		  	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		  	int ichar;
		  	// Bytes are copied one at a time until end of stream; toString then decodes them with
		  	// the platform default charset.
		  	while ((ichar = inStream.read()) != -1) {
		  		outStream.write(ichar);
		  	}
		  	result = outStream.toString();
		  	inStream.close();
		  	outStream.close();
		  } catch (Exception e) {
		  	e.printStackTrace();
		  }
		  
		  // Sent even after an exception, with a null result, so handleMessage still runs and
		  // dismisses the dialog.
		  Message msg = handler.obtainMessage();
		  msg.obj = result;
		  handler.sendMessage(msg);
	  }
}
