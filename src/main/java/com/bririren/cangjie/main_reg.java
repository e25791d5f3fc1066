/*
 * Registers the user with a remote service. onCreate derives the decryption key from cipherKey and
 * adjusts the title. regAction then validates the typed mail, picks a device code and posts a form
 * to the server address decrypted from encodedServerUrl. The reply is matched against fixed
 * strings and an "ok#..." format. Success writes the account into the engine database through
 * CommonDb and into ShareVars, refreshes Main.instance and finishes; other replies show a message
 * dialog or start ExitErr. onCreate must run before regAction, because the derived key replaces
 * cipherKey.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class main_reg extends Activity {
	/**
	 * Replaced in onCreate by a derived 18-character lowercase key; only the derived value is used
	 * to decrypt.
	 */
	private String cipherKey = "CIPHER_KEY_PLACEHOLDER_00000000";
	/**
	 * Hex-encoded ciphertext of the server address, decrypted with the derived key in regAction.
	 */
	private String encodedServerUrl = "A59F756EF920907C7D8ECB758C2183E9E3DD4EF8C1433E8FC3006994182D9AA65EDBF92230B38206C4427151C7FF8DE9";

	//Screen metrics
	private static DisplayMetrics screenMetrics;
	private int screenWidth;
	private int screenHeight;
	private int screenDensity;
	
	/**
	 * Builds a CustomDialog with the alert title and the message followed by two line breaks; the
	 * positive listener receives this activity and the dialog.
	 */
	private void showMessage(String message){
		CustomDialog bld = new CustomDialog(main_reg.this);
    	bld.setTitle(getResources().getString(R.string.text_alertdialog_title));
        bld.setMessage(message+"\n\n");
    	bld.setPositiveListener(new MainRegDismissListener(main_reg.this,bld));
	}
    
    public void exit_reg(View view){
    	finish();
    }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_reg);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    //Compute cipherkey:
		String keydata = cipherKey;
		// Takes characters by index from the stored key: 1, 3–4, 7–11, 13–14 and 16, then
		// length−12 to −9, −7, −5 and −2. That gives 1+2+5+2+1+4+1+1+1 = 18 characters, which are
		// then lowercased. The stored key needs at least 17 characters for these ranges.
		keydata = keydata.substring(1, 2) + keydata.substring(3, 5);
		keydata = keydata + cipherKey.substring(7, 12);
		keydata = keydata + cipherKey.substring(13, 15);
		keydata = keydata + cipherKey.substring(16, 17);
		keydata = keydata + cipherKey.substring(cipherKey.length()-12, cipherKey.length()-8);
		keydata = keydata + cipherKey.substring(cipherKey.length()-7, cipherKey.length()-6);
		keydata = keydata + cipherKey.substring(cipherKey.length()-5, cipherKey.length()-4);
		keydata = keydata + cipherKey.substring(cipherKey.length()-2, cipherKey.length()-1);
		cipherKey = keydata.toLowerCase();
	    
	  //Get phone parms
	    screenMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;
        screenHeight = screenMetrics.heightPixels;
        screenDensity = screenMetrics.densityDpi;

        // Only on 160 dpi screens at least 800 pixels tall, the left margin is half the width
        // minus half the measured title width minus 70; e.g. width 480 and a 200 px title give 240
        // − 100 − 70 = 70.
        if((screenDensity==160) && (screenHeight>799)){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			TextView textView = (TextView)findViewById(R.id.reg_title);
		    textView.setGravity(Gravity.CENTER);						
			TextPaint tp2 = textView.getPaint();
			params.leftMargin = (screenWidth/2) - (int)tp2.measureText(getResources().getString(R.string.main_reg_title))/2 - 70;
			textView.setLayoutParams(params);			
        }
		
        //UPDATE USER INFO SECTION
	    TextView userInfo = (TextView)findViewById(R.id.reg_info);
	    // Any status other than 1 sets the info text to the registration prompt.
	    if(((ShareVars)getApplication()).getStatus() != 1){
	    	userInfo.setText(getResources().getString(R.string.text_main_reg_reginfo));
	    }
	}

    public void regAction(View view){
		EditText eText;
		
		//Send MAIL
		eText = (EditText)findViewById(R.id.reg_mail);
    	if (! eText.getText().equals("")){
    		Pattern pattern = Pattern.compile
    			        ("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]" +
    			         "*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    		Matcher matcher = pattern.matcher(eText.getText());

			if (matcher.matches()){
	    	
		    	String pcode = "";
		    	TelephonyManager telephoneMgr = null;
		    	//Get phone code
		    	try{
		    		// The subscriber id is tried first; if the call throws, pcode stays empty and
		    		// the length check below treats it as too short.
		    		telephoneMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);	
		    		pcode = telephoneMgr.getSubscriberId();
		    	}
		    	catch(Exception ex){
		    	}    
		    	// A null code, or one shorter than 5 characters, is replaced by the device's
		    	// ANDROID_ID setting.
		    	if(pcode == null){
		            pcode = Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		        }
		        else{
		        	if(pcode.length()<5){
		        		pcode = Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		        	}
		        }
	
				HttpResponse response;	
		    	HttpClient httpclient = new DefaultHttpClient();
		    	// The decrypted address goes through ShareVars.serverUrl with the "/api" path.
		    	HttpPost httppost = new HttpPost(ShareVars.serverUrl(AesUtil.decrypt(encodedServerUrl, cipherKey), "/api"));	
		
		    	try {
		                        	
		            // Add your data
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		            // Form fields: action "reg", the mail, pcode, the sharer field's text, vers
		            // (the app's versionName) and lang fixed to "cj".
		            nameValuePairs.add(new BasicNameValuePair("action","reg"));
		            nameValuePairs.add(new BasicNameValuePair("mail",eText.getText().toString()));
		            nameValuePairs.add(new BasicNameValuePair("pcode",pcode));
		            
		            EditText shareText = (EditText)findViewById(R.id.reg_sharer);
		            nameValuePairs.add(new BasicNameValuePair("sharer",shareText.getText().toString()));
		            
		            PackageManager manager = null;
		            PackageInfo info = null;
		            manager = getPackageManager();
	                info = manager.getPackageInfo(
	                        this.getPackageName(), 0);
	                nameValuePairs.add(new BasicNameValuePair("vers",info.versionName)); 
	                
	                nameValuePairs.add(new BasicNameValuePair("lang","cj"));
		            
		            // The body is sent URL-encoded; execute blocks until the server answers.
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		            response = httpclient.execute(httppost);
		
			        String responseBody;
			        // The engine database is opened for every 200 reply, used by the success
			        // branches and closed after the reply is handled.
			        CommonDb myDb = CommonDb.getInstance();
	        		myDb.openDatabase(((ShareVars)getApplication()).getRootDirPath() + "engine");
			        // Only a 200 status reads the body; any other status only logs the status
			        // line.
			        if(response.getStatusLine().getStatusCode() == 200){
			            responseBody = EntityUtils.toString(response.getEntity());
			        		 									
							// This reply stores a partial record (mail and pcode), sets download
							// state 10, mail, device id and status 1 in ShareVars, refreshes
							// Main's coin display and closes the activity.
							if(responseBody.equals("adokc5xdie")){	
			        			myDb.updateRecordPartial(eText.getText().toString(), pcode);
			        			((ShareVars)getApplication()).setDownloadState(10);
				            	((ShareVars)getApplication()).setUserMail(eText.getText().toString());
				            	((ShareVars)getApplication()).setDeviceId(pcode);
				            	((ShareVars)getApplication()).setStatus(1);
				            	Main.instance.updateCoinDisplay();
				            	finish();
			        		}
			        else if(responseBody.equals("ozex@00@sdee")){
			        	// This reply shows the mail-already-used message.
			        	String msg = getResources().getString(R.string.text_mailused);						      
						showMessage(msg);
			        }
			        
			        else if(responseBody.equals("oapc@01@sead")){
			        	// This reply shows the phone-error message.
			        	String msg = getResources().getString(R.string.text_phoneerror);						      
						showMessage(msg);
			        }
			        
			        else if(responseBody.equals("bcde@02@agde")){			            	
						// This reply starts ExitErr and calls setClosed(1) on the database; this
						// activity stays open.
						Intent intent = new Intent();					
						intent.setClass(main_reg.this,ExitErr.class);
						startActivity(intent);

						myDb.setClosed(1);
			        }			        
			        else{			        	
			        	String[] resPart = responseBody.split("\\#");
			        	if(resPart[0].equals("ok")){
				        				    	
			        	myDb.updateRecordFull(Integer.valueOf(resPart[2]), resPart[1].toString(), pcode,resPart[4].toString());	

			            ((ShareVars)getApplication()).setDownloadState(Integer.valueOf(resPart[2]));
			            ((ShareVars)getApplication()).setUserMail(resPart[1].toString());
			            ((ShareVars)getApplication()).setDeviceId(pcode);
			            ((ShareVars)getApplication()).setStatus(1);
	
			            // A flag string containing "901" sets install state 1 and one containing
			            // "902" sets shortcut state 1; both can apply.
			            if(resPart[4].contains("901")){
			            	((ShareVars)getApplication()).setInstallState(1);
			            }
			            if(resPart[4].contains("902")){
			            	((ShareVars)getApplication()).setShortcutState(1);
			            }			            
			            Main.instance.updateCoinDisplay();
			            // Main.instance must already exist; its coin display and item list are
			            // reloaded before this activity closes.
			            Main.instance.loadItemList();							    
			            	finish();
			        	}
			            else{
			            	// A reply whose first field is not "ok" shows the mail-error message.
			            	String msg = getResources().getString(R.string.text_mailerror);						      
							showMessage(msg);
			            }
			        }						    
			        }
			        else{
			            responseBody = "Error Response: " + response.getStatusLine().toString();
			        }
			        // Closed after every reply branch, including the ExitErr one.
			        myDb.close();
			        Log.v("TAG",responseBody);
		        
		
		    } catch (ClientProtocolException e) {
		        // Protocol, network and package lookup failures are only printed; no dialog
		        // appears.
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (NameNotFoundException e) {
		        e.printStackTrace();
		    }
    	    	
            }
            else{
            	// An address failing the pattern shows the mail-error dialog.
            	String msg = getResources().getString(R.string.text_mailerror);						      
		    	showMessage(msg);
            }
    	}
		}
}
