/*
 * Purchase screen that, after a start-up status check, offers three billing buttons bound to plan
 * listeners, an Alipay payment and a UnionPay screen for an entered amount, and a share screen.
 * The ShareVars flag P decides which appear. The activity publishes itself in a static instance
 * field, and showProgress and dismissProgress work on its one progress dialog. Leaving via
 * exit_buy or onStop refreshes Main's coin display.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririren.pay.AlipayPayer;
import com.bririren.unpay.UnionPay;

public class main_buy extends Activity{  

	private static DisplayMetrics metrics=null;
    private int screenWidth,screenHeight,screenDensity;
    /**
     * Set in onCreate only when the start-up status is non-zero, so it may stay null or still
     * point at an earlier instance.
     */
    public static main_buy instance=null;
    //mmpay

    private Button mmPayButton1,mmPayButton2,mmPayButton3;
    //upay
    private ImageButton unionPayButton;
    private ImageButton buyButton;
    private TextView shareInfoView;
    //progress dialog boxメッセージボックス
    ProgressDialog progressDialog;
    
    /**
     * Created at construction with this activity, before onCreate runs; onCreate attaches them to
     * the three billing buttons.
     */
    View.OnClickListener mmPayListener1 = new BuyPlanOneListener (this);
    View.OnClickListener mmPayListener2 = new BuyPlanTwoListener (this);
    View.OnClickListener mmPayListener3 = new BuyPlanThreeListener (this);
    
    public main_buy()
    {
    	
    }    
    
	//显示等待框，未创建时先创建
	static void showProgress(main_buy activity)
	{
		// Static so other classes holding the activity can show the wait dialog; it reuses an
		// existing dialog and calls show only if it is not already showing.
		if(null == activity.progressDialog)
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setMessage("请稍候.....");
		}
		if(!activity.progressDialog.isShowing())
		{
			activity.progressDialog.show();
		}
	}
    
	//消息提醒框
	private void showAlert(String text) 
	{		
		text += "\n\n";
		CustomDialog customDialog = new CustomDialog(this);
	
		customDialog.setTitle(this.getResources().getString(R.string.text_alertdialog_title));
        customDialog.setMessage(text);
		// 构建对话框
		customDialog.setPositiveListener(new BuyDialogDismissListener (this,customDialog));
	}    


	public final void dismissProgress()
	{
		if(null !=progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	//buy
	public void buyAction(View view){
	    EditText prix_text=(EditText)findViewById(R.id.buy_prix);
    	// The amount is parsed as a float and truncated to int, so it must be at least 5: 4.9
    	// becomes 4 and gets an alert, 5.8 becomes 5 and pays 5. Text Float.valueOf cannot parse
    	// throws NumberFormatException, which is not caught here.
    	if(((int)(Float.valueOf(prix_text.getText().toString()).floatValue()))> 4)
    	{
    		AlipayPayer pay=new AlipayPayer(this);
    		pay.pay((int)(Float.valueOf(prix_text.getText().toString()).floatValue()), ((ShareVars) getApplication()).getUserMail());
    	}
    	else
    	{
    		showAlert(getResources().getString(R.string.text_nomin));
    	}
		
	}
	//permettre de partager programme de cette avec amis
	public void shareAction(View view){
		Intent intent = new Intent(this,main_share.class);
 		startActivity(intent);
	}	 
	//union pay
	public void unPayAction(View view) {
		EditText prix_text=(EditText)findViewById(R.id.buy_prix);
    	// Same threshold as buyAction; the truncated amount goes into ShareVars via setFlagQ
    	// before the UnionPay activity starts and is not put in the Intent.
    	if(((int)(Float.valueOf(prix_text.getText().toString()).floatValue()))> 4)
    	{
			((ShareVars) getApplication()).setFlagQ((int)(Float.valueOf(prix_text.getText().toString()).floatValue()));
    		Intent intent = new Intent(this,UnionPay.class);
			startActivity(intent);
    	}
    	else
    	{
    		showAlert(getResources().getString(R.string.text_nomin));
    	}
		
	}
	    
    //确定退出
    public void exit_buy(View view){
        CommonDb db =CommonDb.getInstance();
        db.openDatabase(((ShareVars) getApplication()).getRootDirPath()+"engine");
        ((ShareVars) getApplication()).setDownloadState(db.getG1());
        db.close();
        Main.instance.updateCoinDisplay();
    	finish();  
	 }   
 	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.main_buy);  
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
				  	LinearLayout.LayoutParams menuparams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
				    TextView title =(TextView)findViewById(R.id.buy_title);
				    title.setGravity(Gravity.CENTER);
				    TextPaint tp =title.getPaint();
				    // Same title placement as the help screen: half the screen width minus half
				    // the measured title width, less 70 pixels.
				    menuparams.leftMargin=screenWidth/2-(int)tp.measureText(getResources().getString(R.string.main_buy_title))/2-70;
				    title.setLayoutParams(menuparams);
				  
			   }
			  
		//如果未进入系统，重新引导软件
		 if(((ShareVars) getApplication()).getStatus()==0)
		 {
			 // A status of 0 closes the screen at once; the buttons are never wired and instance
			 // is not set.
			 finish();
		 }
		 else
		 {
		       
		        instance=this;
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("请稍候...");
				
				//商品ID1
				mmPayButton1 = (Button)findViewById(R.id.mmpayBtn1);
				mmPayButton1.setOnClickListener(mmPayListener1);
				
				//商品ID2
				mmPayButton2 = (Button)findViewById(R.id.mmpayBtn2);
				mmPayButton2.setOnClickListener(mmPayListener2);
				
				//商品ID3
				mmPayButton3 = (Button)findViewById(R.id.mmpayBtn3);
				mmPayButton3.setOnClickListener(mmPayListener3);
				
				unionPayButton = (ImageButton)findViewById(R.id.upayBtn);
				buyButton = (ImageButton)findViewById(R.id.buyBtn);
				
			    shareInfoView = (TextView) findViewById(R.id.buyshare_info);
			 
				
					// Flag P sets the visible routes: 0 or below hides everything; below 2 (e.g.
					// 1) shows only the buy button; below 3 (e.g. 2) adds the three billing
					// buttons and share info; 3 or more also shows the UnionPay button.
					if(((ShareVars) getApplication()).getFlagP()<=0)
					{
						mmPayButton1.setVisibility(View.GONE);
						mmPayButton2.setVisibility(View.GONE);
						mmPayButton3.setVisibility(View.GONE);
						unionPayButton.setVisibility(View.GONE);
						buyButton.setVisibility(View.GONE);
						shareInfoView.setVisibility(View.GONE);
					}
					else
					{
						buyButton.setVisibility(View.VISIBLE);
						if(((ShareVars) getApplication()).getFlagP()<2)
						{
							mmPayButton1.setVisibility(View.GONE);
							mmPayButton2.setVisibility(View.GONE);
							mmPayButton3.setVisibility(View.GONE);
							unionPayButton.setVisibility(View.GONE);
							shareInfoView.setVisibility(View.GONE);
						}
						else
						{
							mmPayButton1.setVisibility(View.VISIBLE);
							mmPayButton2.setVisibility(View.VISIBLE);
							mmPayButton3.setVisibility(View.VISIBLE);
							shareInfoView.setVisibility(View.VISIBLE);
							if(((ShareVars) getApplication()).getFlagP()<3)
							{
								unionPayButton.setVisibility(View.GONE);
							}
							else
							{
								unionPayButton.setVisibility(View.VISIBLE);
							}
						}
					}
		 }		
	}
    
    public void onStop()
    {
    	// Refreshes Main's coin display whenever this screen stops, not only through exit_buy;
    	// Main.instance must be set for this call.
    	Main.instance.updateCoinDisplay();
		super.onStop();
    }
   
}
