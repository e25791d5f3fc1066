/*
 * Shows a five-page intro in portrait. A ViewPager is fed by TabPagerAdapter with five inflated
 * layouts and matching titles, and a row of five dot images sits beside a page_now indicator that
 * slides 20 pixels per page. onPageSelected swaps the dot images around the chosen page and
 * animates the indicator from the previous page, tracked in currentPage, to the new one.
 * startbutton clears the first-run flag in the engine database, then opens Main and closes this
 * screen.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

public class Viewpager extends Activity {

	private ViewPager pager;
	private PagerTitleStrip titleStrip;
	private ImageView page_now;
	
	ImageView page0;
	ImageView page1;
	ImageView page2;
	ImageView page3;
	ImageView page4;
	/**
	 * Index of the page shown last; the next indicator animation starts from currentPage*20.
	 */
	int currentPage=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.viewpager);
	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	// 找到ViewPager
	  pager = (ViewPager) findViewById(R.id.viewpager);
	  pager.setOnPageChangeListener(new MyOnPageChangeListener());
	// 找到ViewPagerTitle
	  titleStrip=(PagerTitleStrip) findViewById(R.id.pagertitle);
	// 找到ImageView
	  page_now = (ImageView)findViewById(R.id.page_now);
	  
	  page0=(ImageView) findViewById(R.id.page0);
	  page1=(ImageView) findViewById(R.id.page1);
	  page2=(ImageView) findViewById(R.id.page2);
	  page3=(ImageView) findViewById(R.id.page3);
	  page4=(ImageView) findViewById(R.id.page4);

	  LayoutInflater inflater = LayoutInflater.from(this);
	// 加载ViewPager的页面信息
	  final View view1 = inflater.inflate(R.layout.view1, null);
	  final View view2 = inflater.inflate(R.layout.view2, null);
	  final View view3 = inflater.inflate(R.layout.view3, null);
	  final View view4 = inflater.inflate(R.layout.view4, null);
	  final View view5 = inflater.inflate(R.layout.view5, null);

	// 准备要用来填充ViewPager的数据
	  final ArrayList<View> viewList = new ArrayList<View>();
	  viewList.add(view1);
	  viewList.add(view2);
	  viewList.add(view3);
	  viewList.add(view4);
	  viewList.add(view5);
	  
	// 准备要用来填充ViewPager的Title的数据
	  final ArrayList<String> pagertitle = new ArrayList<String>();
	  // One title per view, in the same order as viewList; the fifth page gets a blank title.
	  pagertitle.add("①");
	  pagertitle.add("②");
	  pagertitle.add("③");
	  pagertitle.add("④");
	  pagertitle.add(" ");

	  TabPagerAdapter adapter = new TabPagerAdapter(this,viewList, pagertitle);
	// 设置ViewPager的数据
	  pager.setAdapter(adapter);
	}
	
	public void startbutton(View v){
		CommonDb commondb = CommonDb.getInstance();
		String enginefile =
				((ShareVars)this.getApplication()).getRootDirPath()+"engine";
		commondb.openDatabase(enginefile);
		// resetIsFirst runs between openDatabase and close on the shared CommonDb instance.
		commondb.resetIsFirst();
		commondb.close();
		
		Intent myIntent=new Intent();
		myIntent.setClass(Viewpager.this,Main.class);
		startActivity(myIntent);
		// Finishing removes this screen from the back stack, so Back from Main does not return to
		// the intro.
		Viewpager.this.finish();
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
		Animation animation =null;
		switch(index){
			// Only the dots next to the selected page are set back to the plain image.
			case 0 :
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if(currentPage==index+1)
					animation = new TranslateAnimation((index+1)*20,index *20, 0, 0);
				break;
			case 1 :
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if(currentPage==index-1){
					// Coming forward from page 0 to page 1 slides the indicator from 0 to 20
					// pixels.
					animation = new TranslateAnimation((index-1)*20,index *20, 0, 0);
				}
				else if(currentPage==index+1){
					animation = new TranslateAnimation((index+1)*20,index *20, 0, 0);
				}
				break;
			case 2 :
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if(currentPage==index-1){
					animation = new TranslateAnimation((index-1)*20,index *20, 0, 0);
				}
				else if(currentPage==index+1){
					animation = new TranslateAnimation((index+1)*20,index *20, 0, 0);
				}
				break;
			case 3 :
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				page4.setImageDrawable(getResources().getDrawable(R.drawable.page));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if(currentPage==index-1){
					animation = new TranslateAnimation((index-1)*20,index *20, 0, 0);
				}
				else if(currentPage==index+1){
					animation = new TranslateAnimation((index+1)*20,index *20, 0, 0);
				}
				break;
			case 4 :
				page4.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				page3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				if(currentPage==index-1){
					animation = new TranslateAnimation((index-1)*20,index *20, 0, 0);
				}
				break;
		}
		// Reached when the previous page is not a neighbour; for example, a jump from page 0 to
		// page 3 slides from 0 to 60. The neighbour branches above give the same offsets, so every
		// selection moves from currentPage*20 to index*20.
		if(animation==null)
			animation = new TranslateAnimation(currentPage*20,index *20, 0, 0);
		// Updated only after the animation is built, because the start offset needs the old page.
		currentPage=index;
		// Keeps the indicator at its end position after the animation; both offsets count from the
		// view's laid-out place, which is why each start is recomputed from currentPage.
		animation.setFillAfter(true);
		animation.setDuration(300);
		page_now.startAnimation(animation);
		}
	}
}
