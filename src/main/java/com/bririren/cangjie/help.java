/*
 * Portrait activity that shows a help page in a WebView with JavaScript enabled, loading the
 * address chosen by ShareVars.serverUrl. On 160 dpi screens at least 800 pixels tall it positions
 * the title by hand; exit_help, which takes the clicked View, finishes the activity.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class help extends Activity
{	 
	  
	
	 private WebView webView=null;
     /**
      * Static, so every instance shares it; each onCreate overwrites it with the current display
      * metrics.
      */
     private  static DisplayMetrics metrics=null;
     private int screenWidth,screenHeight,screenDensity;
     private String helpUrl=ShareVars.serverUrl("http://www.vendor.example/help/index.asp", "/help/index.asp");
     //确定退出
     public void exit_help(View view){
    	finish(); 
 	 }  	
  
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  setContentView(R.layout.help);
	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	  // 获取屏幕分辨率宽度和高度，densityDpi
	  metrics = new DisplayMetrics();   
	  getWindowManager().getDefaultDisplay().getMetrics(metrics);   
	  screenWidth=metrics.widthPixels;
	  screenHeight=metrics.heightPixels; 
	  screenDensity=metrics.densityDpi;
	  //在160dpi的大屏上调整标题的左边距
	  if (screenDensity==160&&screenHeight>799)
	   {
		  	LinearLayout.LayoutParams helpthparams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
		    TextView title =(TextView)findViewById(R.id.help_title);
		    title.setGravity(Gravity.CENTER);
		    TextPaint tp =title.getPaint();
		    // Half the screen width minus half the title's measured width, less 70 pixels; e.g.
		    // width 800 and a title 201.7 px wide give 400 - 201/2 - 70 = 400 - 100 - 70 = 230,
		    // since the cast to int happens before the integer halving.
		    helpthparams.leftMargin=screenWidth/2-(int)tp.measureText(getResources().getString(R.string.help_title))/2-70;
		    title.setLayoutParams(helpthparams);
		  
	   }
      
	    webView = (WebView) findViewById(R.id.wv1);
		
		/* 让 WebView 能够执行 javascript */  
		webView.getSettings().setJavaScriptEnabled(true);  
		/* 设置显示的网页内容*/  
		webView.loadUrl(helpUrl);  
	        
	 }
	  
	}
