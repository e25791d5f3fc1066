/*
 * Shows the device information screen. It locks the screen to portrait, shows the device code from
 * the ShareVars application object, and, when that object reports status 1, shows the stored mail
 * address and hides the registration hint and button. On 160 dpi screens at least 800 pixels tall,
 * it positions the title by hand. One button handler opens main_reg, and the other just closes
 * this screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class main_tab_infos extends Activity {
	// 屏幕参数
	private static DisplayMetrics		displayMetrics = null;
	/**
	 * Screen width in pixels, used only for the title offset.
	 */
	private int							screenWidth	   = 0;
	private int							screenHeight   = 0;
	private int                         densityDpi     = 0;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_infos);
        
        // 固定屏幕为Portrait模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // 获取当前分辨率
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		densityDpi = displayMetrics.densityDpi;
		
		/*** 设置居中 ***/
		if(densityDpi==160 && screenHeight>799) {
			LinearLayout.LayoutParams btnParams = 
		              new LinearLayout.LayoutParams(
		              LinearLayout.LayoutParams.WRAP_CONTENT,
		              LinearLayout.LayoutParams.WRAP_CONTENT);
			
	    	TextView tvlogo = (TextView)findViewById(R.id.infos_title);
	    	tvlogo.setGravity(Gravity.CENTER);
	    	TextPaint tp= tvlogo.getPaint();
	    	int logoWidth = (int)tp.measureText(getResources().getString(R.string.main_tab_infos_title));
	    	// Places the title's left edge half its measured width to the left of screen centre,
	    	// then 70 pixels further left. For a 480-pixel screen and a 200-pixel title, the
	    	// margin is 240 - 100 - 70 = 70.
	    	btnParams.leftMargin = screenWidth/2-logoWidth/2-70;
		    tvlogo.setLayoutParams(btnParams);
		}
        
        // 设备码
        ((TextView)findViewById(R.id.infos_pcode)).setText( getResources().getString(R.string.main_tab_infos_pcode) + ((ShareVars)this.getApplication()).getDeviceCode() );
        
        if(((ShareVars)this.getApplication()).getStatus() == 1) {
        	((TextView)findViewById(R.id.infos_mail)).setText( getResources().getString(R.string.main_tab_infos_mail) + ((ShareVars)this.getApplication()).getUserMail() );
        	((TextView)findViewById(R.id.infos_reginfo)).setVisibility(View.GONE);
        	((Button)findViewById(R.id.infos_regBtn)).setVisibility(View.GONE);
        }
    }
    
    // 注册按钮
    public void inforegAction(View v) {
    	Intent intentreg = new Intent();
		intentreg.setClass(main_tab_infos.this, main_reg.class);
    	startActivity(intentreg);
    	// This screen is finished after main_reg starts, so going back from there does not return
    	// here.
    	finish();
    }
    
    public void exit_infos(View v) {
    	finish();
    }
}
