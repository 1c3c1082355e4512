package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
