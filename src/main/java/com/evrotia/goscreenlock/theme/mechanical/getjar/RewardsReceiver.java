/*
 * Receives purchase results as a ResultReceiver and exchanges price data with a remote pricing
 * endpoint. setClientId stores the client id and starts a worker thread with stars and price of 0.
 * A successful purchase starts another worker with 1 and 1, stores a purchased flag and broadcasts
 * "success"; a close broadcasts "close". requestPrice sends a "||"-separated payload through
 * XorCipher in an HTTP POST and copies source and price from the JSON reply into public fields.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费结果接收
 */
public class RewardsReceiver extends ResultReceiver {
	//价格服务器地址
	public static String priceUrl = "http://pricing.example/store/webcontent/function/GetjarPrice.jsp";
	
	private Context context = null;	//执行环境
	
	private SharedPreferences prefs = null;
	public int source = 1;
	private String clientId = null;
	public int price = 0;
	public RewardsReceiver(Context context) {
		// A null Handler makes onReceiveResult run directly on whichever thread delivers the
		// result.
		super(null);
		this.context=context;
	}
	
	/**
	 * Each call starts a new thread, so several requests can be running at the same time.
	 */
	private void fetchPriceAsync(int stars, int price) {
		new Thread(new RewardsRunnable(this, stars, price)).start();
	}
	
	private void broadcastState(String state)
	{
		Intent intent = new Intent("com.evrotia.goscreenlock.action.getJarResponse");
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}
	
	private static String encodePayload(String str) {
		String result = null;
		byte[] encodedbytes= null;
		
		if (str != null) {
			// XorCipher returns Base64 text, which is then passed through a UTF-8 byte round trip.
			str=XorCipher.xorEncrypt(str, "");
			try {
				encodedbytes = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		try {
			result = new String(encodedbytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public final void requestPrice(int stars,int price)
	{
		StringBuffer sbData = new StringBuffer();
		CountryCodeUtil.getLocaleCode(context);
		// The payload fields, in order, are client id, SIM country code, package name, stars and
		// price, each separated by "||".
		sbData.append(clientId).append("||")
			.append(CountryCodeUtil.getSimCountryCode(context)).append("||").append(context.getPackageName()).append("||").append(stars)
			.append("||").append(price);

		String sData = sbData.toString();
		Log.i("TEST","data:"+sData);
		String encodedPayload = encodePayload(sData);
		try {
			StringEntity entity = new StringEntity(encodedPayload, "UTF-8");
			HttpPost httpPost = new HttpPost(priceUrl);
			httpPost.setEntity(entity);
			// Both the connection and read timeouts are 8000 milliseconds, so a stalled request
			// ends with an exception instead of holding the thread indefinitely.
			httpPost.getParams().setParameter("http.connection.timeout", 8000);
			
			httpPost.getParams().setParameter("http.socket.timeout", 8000);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpPost);
			Log.i("TEST","=================="+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 请求成功
				HttpEntity resEnt = httpResponse.getEntity();
				if (resEnt != null) {
					String strResult = EntityUtils.toString(resEnt,"UTF-8");
					Log.i("TEST","=================="+strResult);
					JSONObject jsonObject=new JSONObject(strResult);
					// If either key is missing, source falls back to 1 and price keeps its
					// previous value.
					try {
						source=jsonObject.getInt("source");
						this.price=jsonObject.getInt("price");
					} catch (JSONException e) {
						source=1;
						e.printStackTrace();
					}
					
					Log.i("TEST",this.price+" : "+source);
				}else
				{
					// A reply with no entity resets price to 0; a non-200 status leaves both
					// fields as they were.
					this.price=0;
				}
			}
			
		} catch (Exception e) {
			// Any failure, including network errors and unparseable JSON, resets price to 0 while
			// source keeps its value.
			this.price=0;
			e.printStackTrace();
		}
	}
	
	public final void setClientId(String clientId)
	{
		this.clientId=clientId;
		this.fetchPriceAsync(0, 0);
	}
	
	
	
	//计费请求回调消息
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Every value in the bundle is inspected, so one result that carries several responses
			// can trigger several branches.
			for (String key : resultData.keySet()) {
				Object value = resultData.get(key);

				if (value instanceof PurchaseSucceededResponse)
				{
					Log.i("TEST","PurchaseSucceededResponse");
					this.fetchPriceAsync(1, 1);
					prefs = context.getSharedPreferences(
							context.getPackageName(),
							Context.MODE_WORLD_READABLE);
					SharedPreferences.Editor ed = prefs.edit();

					ed.putBoolean("purchased", true);
					// commit writes synchronously, so the flag is stored before the success
					// broadcast goes out.
					ed.commit();
					broadcastState("success");
				}
				else if (value instanceof BlacklistedResponse)
				{
					Log.i("TEST","BlacklistedResponse");
				}
				else if (value instanceof CloseResponse)
				{
					Log.i("TEST","CloseResponse");
					broadcastState("close");
				}
			}
	}


}
