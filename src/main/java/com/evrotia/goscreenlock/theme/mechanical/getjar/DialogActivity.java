/*
 * Shows the purchase screen. onCreate builds the result receiver with the client id and asks the
 * billing SDK for a recommended price. When the price arrives through DialogPriceListener, a
 * dialog opens whose buy button leads to startPurchase. startPurchase runs on PurchaseRunnable's
 * thread and the price callback's thread is not fixed, so both post their UI work with
 * runOnUiThread.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.getjar.sdk.GetJarBilling;

/**
 * 购买界面，由锁屏程序启动
 */
public class DialogActivity extends Activity {
	RewardsReceiver purchaseHelper = null; //计费结果接收
	
	private GetJarBilling billing = null;
	
	private long recommendedPrice = 0; //推荐价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		purchaseHelper = new RewardsReceiver(this);
		purchaseHelper.setClientId(AppUtils.readUid(this));
		billing = new GetJarBilling();
		billing.getRecommendedPrice(new DialogPriceListener(this));
	}
	
	//显示推荐价格和购买按钮
	void onRecommendedPrice(final long amount) {
		recommendedPrice = amount;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BackKeyDialog dialog = new BackKeyDialog(DialogActivity.this, DialogActivity.this);
				dialog.setContentView(R.layout.price_dialog);
				((TextView) dialog.findViewById(R.id.price)).setText(getString(R.string.price, amount));
				dialog.findViewById(R.id.buy).setOnClickListener(new BuyClickListener(DialogActivity.this, dialog));
				dialog.show();
			}
		});
	}
	
	//开始购买，价格以服务器返回的为准
	void startPurchase() {
		// For example, a receiver price of 0 with a recommendation of 30 buys at 30, and any
		// positive receiver price wins over the recommendation.
		billing.purchase(purchaseHelper.price > 0 ? purchaseHelper.price : recommendedPrice, purchaseHelper);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
