/*
 * Root layout of a lock screen: a status panel and a date/time view stacked in a FrameLayout over
 * a background drawable. The host drives it in a set order. onStart applies the settings bundle,
 * onResume and onPause start and stop the panel animations and the clock timer, and onMonitor
 * pushes call, SMS and battery events. onDestroy releases the children. Some settings are held in
 * public static fields so they can be reached without a reference to this view, and every touch is
 * consumed.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.mechanical.getjar.view.DateTimeView;
import com.evrotia.goscreenlock.theme.mechanical.getjar.view.StatusPanel;

public class RootView extends FrameLayout {
	public static boolean fullScreen=false;
	public static boolean quakeEnabled=true;
	
	public static String dateFormat="default";
	
	public static int time24=0;
	
	private boolean displayDate=true;
	
	private DisplayMetrics displayMetrics = null;

	private Context context=null; //执行环境
	
	//屏幕分辩率参数
	private int screenWidth=480, screenHeight=800;
	
	private FrameLayout.LayoutParams layoutParams=null;
	
	private int reservedA=0,reservedB=0;
	
	private int callState=0; //通话状态
	private int smsState=0;  //短信状态
	private int batteryState=0; //电池状态
	private int batteryLevel=0; //电池电量
	
	private int lockBackground=0; //屏幕背景
	
	private DateTimeView dateTimeView=null;

	private StatusPanel statusPanel=null;
	
	/**
	 * 构造
	 * @param context
	 */
	public RootView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 构造
	 * @param context
	 * @param attrs
	 */
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}



	private void refreshBattery()
	{
		if(statusPanel!=null)
		{
			StatusPanel panel = statusPanel;
		}
	}
	
	/**
	 * 更新电池状态
	 * @param state
	 */
	private void updateBatteryState(int state) {
		// Only state 1 shows the charging indicator; 0, 2 and 3 hide it, and any other value
		// leaves the indicator as it is.
		switch (state) {
		case 0: {
			if (statusPanel != null)
			{
				statusPanel.hideCharging();
			}
			break;
		}
		case 1: {
			if (statusPanel != null)
			{
				statusPanel.showCharging();
			}
			break;
		}
		case 2: {
			if (statusPanel != null)
			{
				statusPanel.hideCharging();
			}
			break;
		}
		case 3: {
			if (statusPanel != null)
			{
				statusPanel.hideCharging();
			}
			break;
		}
		}
	}
	
	/**
	 * 视图初始化
	 * @param context
	 */
	private void initViews(Context context)
	{
		this.context=context;
		
		displayMetrics=context.getResources().getDisplayMetrics();
		
		// The real display size replaces the 480x800 defaults and is copied into DisplayUtil's
		// static fields before initDensity is called.
		this.screenWidth=displayMetrics.widthPixels;
		this.screenHeight=displayMetrics.heightPixels;
		
		DisplayUtil.screenWidth=this.screenWidth;
		DisplayUtil.screenHeight=this.screenHeight;

		DisplayUtil.initDensity(context);
		
		//设置背景
		setBackgroundResource(R.drawable.bg);
		
		//状态栏
		statusPanel=new StatusPanel(this.context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		statusPanel.setLayoutParams(layoutParams);
		this.addView(statusPanel);
		
		
		//时间日期显示
		dateTimeView=new DateTimeView(context);
		FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER_HORIZONTAL);
		dateTimeView.setLayoutParams(layoutParams2);
		
		// This view is added after the status panel, so FrameLayout draws it on top of the panel.
		this.addView(dateTimeView);
	}
	
	/**
	 * 销毁
	 */
	public void onDestroy()
	{
		displayMetrics=null;
		layoutParams=null;
		if(dateTimeView!=null)
		{
			dateTimeView.release();
		}
		if (statusPanel != null) {
			statusPanel.recycle();
		}
		// The children release their own resources first; then the views are detached and the
		// context reference is dropped.
		removeAllViews();
		context=null;
	}
	
	
	/**
	 * 监控
	 * @param bundle
	 */
	public void onMonitor(Bundle bundle)
	{
		if(bundle!=null)
		{
			String cType=bundle.getString("type");
			int cParam=bundle.getInt("param");
			
			// The type string picks which stored counter the param updates; any type other than
			// these four is ignored.
			if(cType.equals("call"))
			{
				callState=cParam;
				updateCall(callState);
			}
			else if(cType.equals("sms"))
			{
				smsState=cParam;
				updateSMS(smsState);
			}
			else if(cType.equals("batterystate"))
			{
				batteryState=cParam;
				updateBatteryState(batteryState);
			}
			else if(cType.equals("batterylevel"))
			{
				batteryLevel=cParam;
				refreshBattery();
			}
		}
	}
	
	/**
	 * 暂停
	 */
	public void onPause()
	{
		Log.i("TEST","onPause");
		// There are no null checks here because every constructor creates both children through
		// initViews.
		dateTimeView.stopTimer();
		statusPanel.stopCharge();
		statusPanel.stopVapor();
	}
	
	/**
	 * 恢复
	 */
	public void onResume()
	{
		// Clears DisplayUtil.loaded and reapplies the stored call and SMS counts, which onStart
		// reads without pushing them to the panel.
		DisplayUtil.loaded=false;
		updateCall(callState);
		updateSMS(smsState);
		Log.i("TEST","onresume");
		this.invalidate();
		
		dateTimeView.startTimer();
		statusPanel.startCharge();
		statusPanel.startVapor();
	}
	
	/**
	 * 启动
	 * @param bundle
	 */
	public void onStart(Bundle bundle)
	{
		// A null bundle leaves every setting at its current value.
		if(bundle!=null)
		{
			displayDate=bundle.getBoolean("isdisplaydate");
			dateFormat=bundle.getString("dateformat");
			bundle.getBoolean("islocksound");
			bundle.getBoolean("isunlocksound");
			quakeEnabled=bundle.getBoolean("isquake");
			bundle.getString("name");
			time24=bundle.getInt("istime24");
			callState=bundle.getInt("call");	//未接来电个数
			smsState=bundle.getInt("sms");		//未读短信个数
			batteryState=bundle.getInt("batterystate");
			batteryLevel=bundle.getInt("batterylevel");

			lockBackground = bundle.getInt("lockbg");
			fullScreen = bundle.getBoolean("isfullscreen");

			// 背景
			updateBG(lockBackground);
			
			if(dateTimeView!=null)
			{
				dateTimeView.refreshDate();
				dateTimeView.setTimeVisible(displayDate);
			}
			if(statusPanel!=null)
			{
				updateBatteryState(batteryState);
				refreshBattery();
			}
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches this view, so nothing behind it
		// receives the touch.
		return true;
	}
	
	public void updateBG(int lockBackground) {
		// Zero selects the built-in background, and any other value clears the background
		// entirely.
		if (lockBackground == 0) {
			setBackgroundResource(R.drawable.bg);
		} else {
			setBackgroundDrawable(null);
		}
	}
	
	public void updateCall(int state)
	{
		if(statusPanel!=null)
		{
			statusPanel.updateCall(state);
		}
	}
	public void updateSMS(int state)
	{
		if(statusPanel!=null)
		{
			statusPanel.updateSMS(state);
		}
	}
	
}
