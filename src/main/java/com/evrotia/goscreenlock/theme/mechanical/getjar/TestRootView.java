/*
 * Activity that shows a RootView as its whole content, forwards its lifecycle calls to it, and
 * finishes when a broadcast with the unlock action arrives.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class TestRootView extends Activity{
	
	private BroadcastReceiver receiver=null;
	
	private RootView rootView=null;
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();   
	}
	
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=new RootView(this);
		setContentView(rootView);
		// The launching intent's extras become the settings; when there are no extras, onStart
		// changes nothing.
		rootView.onStart(getIntent().getExtras());
		//解锁广播关闭锁屏
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Registered here and unregistered in onDestroy, after the root view has been torn down.
		registerReceiver(receiver, new IntentFilter("com.evrotia.goscreenlock.unlock"));
	}
	
	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		rootView.onPause();
		super.onPause();
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		if(rootView!=null)
		{
			rootView.onDestroy();
			rootView=null;
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		rootView.onResume();
	}
}
