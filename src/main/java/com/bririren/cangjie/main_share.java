/*
 * Lets the user send a note by mail. sendAction checks the typed address with the same pattern as
 * registration, then passes an ACTION_SEND intent with the recipient, a subject from resources and
 * the memo text to a chooser. When the address does not match, it shows an error dialog instead.
 * onCreate only applies the title layout adjustment.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class main_share extends Activity {
	//Screen metrics
	private static DisplayMetrics screenMetrics;
	private int screenWidth;
	private int screenHeight;
	private int screenDensity;

    public void exit_share(View view){
    	finish();
    }
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_share);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    //Get phone parms
	    screenMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;
        screenHeight = screenMetrics.heightPixels;
        screenDensity = screenMetrics.densityDpi;

        // On 160 dpi screens at least 800 pixels tall, the title's left margin is set by hand:
        // half the width minus half the measured title width minus 70 pixels.
        if((screenDensity==160) && (screenHeight>799)){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 
			
			TextView textView = (TextView)findViewById(R.id.share_title);
		    textView.setGravity(Gravity.CENTER);						
			TextPaint tp2 = textView.getPaint();
			params.leftMargin = (screenWidth/2) - (int)tp2.measureText(getResources().getString(R.string.main_share_title))/2 - 70;
			textView.setLayoutParams(params);			
        }
	} 
	
	public void sendAction(View view){
		EditText eText = (EditText)findViewById(R.id.share_mail);
    	// An empty field does nothing; the text is compared after toString.
    	if (! eText.getText().toString().equals("")){
    		Pattern pattern = Pattern.compile
    			        ("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]" +
    			         "*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    		Matcher matcher = pattern.matcher(eText.getText());

			if (matcher.matches()){
				// A text/plain SEND intent; EXTRA_EMAIL takes a String array, here holding the one
				// typed address.
				Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
			    mailIntent.setType("text/plain");
			    String[] mailTo = {eText.getText().toString()};
			    String subject = getResources().getString(R.string.main_share_mailsubject);
			    EditText eText2 = (EditText)findViewById(R.id.share_memo);
			    String mailContent = eText2.getText().toString();
			    mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailTo);
			    mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
			    mailIntent.putExtra(android.content.Intent.EXTRA_TEXT,mailContent);
			    // The chooser lets the user pick the mail app and is titled with the send string.
			    startActivity(Intent.createChooser(mailIntent, getResources().getString(R.string.main_share_send)));
			}
			else{
				String msg = getResources().getString(R.string.text_mailerror);						      
		    	// For a non-matching address, the dialog gets the alert title and mail-error text;
		    	// its positive listener receives this activity and the dialog.
		    	CustomDialog bld = new CustomDialog(main_share.this);
		    	bld.setTitle(getResources().getString(R.string.text_alertdialog_title));
		        bld.setMessage(msg+"\n\n");
		    	bld.setPositiveListener(new ShareDismissListener(main_share.this,bld));
			}
    	}
	}
}
