/*
 * Draws a lock-screen machine made of top and bottom halves, phone, SMS and unlock icons on
 * backgrounds, an optional pulsing charging icon, and seven vapor frames. The user drags one icon.
 * Releasing it over the drop zone on the machine bottom launches phone or SMS through AppLauncher,
 * or broadcasts an unlock intent. Two background threads supply animation state that onDraw reads:
 * VaporRunnable raises vapor progress and ChargeRunnable swings chargeLevel between 0 and 100.
 * Both request redraws through postInvalidate. Every position is computed once from the screen
 * size held by DisplayUtil.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.mechanical.getjar.AppLauncher;
import com.evrotia.goscreenlock.theme.mechanical.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.mechanical.getjar.R;
import com.evrotia.goscreenlock.theme.mechanical.getjar.RootView;
import com.evrotia.goscreenlock.theme.mechanical.getjar.model.VaporFrame;

public final class StatusPanel extends View {

	private Context context = null;
	//用于消除锯齿
	private DrawFilter drawFilter = null;
	//模式
	private int mode = 0;
	
	private int offset = 0;
	
	private Paint vaporPaint = null;
	private Paint framePaint = null;
	//未接来电和未读短信个数的画笔
	private Paint countPaint = null;
	//未接来电个数
	private int callCount = 0;
	//未读短信个数
	private int smsCount = 0;
	/**
	 * Holds seven frames. Frame 0 is always drawn fully opaque, while frames 1 to 6 fade in as
	 * VaporRunnable raises their progress.
	 */
	VaporFrame vapors[] = null;
	/**
	 * chargeLevel is a percentage from 0 to 100 that ChargeRunnable changes in steps of 5.
	 * chargeStep (+1 or -1) is its current direction and keeps its value between thread runs. Both
	 * fields are written on the charge thread and read in onDraw.
	 */
	int chargeLevel = 0;
	int chargeStep = 0;
	
	private Bitmap machineTop = null;
	private Bitmap machineBottom = null;
	private Bitmap phoneSmsBg = null;
	private Bitmap phoneIcon = null;
	private Bitmap smsIcon = null;
	private Bitmap unlockIcon = null;
	private Bitmap unlockBg = null;
	private Bitmap chargingIcon = null;
	
	/**
	 * Icon centers are kept in screen coordinates, the same space as the touch coordinates after
	 * the status-bar shift in onTouchEvent.
	 */
	private float phoneCenterY = 0;
	private float phoneCenterX = 0;
	private float smsCenterY = 0;
	private float smsCenterX = 0;
	private float unlockCenterY = 0;
	private float unlockCenterX = 0;
	private float bottomY = 0;
	
	
	/**
	 * Drag offsets are added to the icons' drawn positions and reset to 0 on ACTION_UP.
	 */
	private float phoneDragX = 0;
	private float phoneDragY = 0;
	private float smsDragX = 0;
	private float smsDragY = 0;
	private float unlockDragX = 0;
	private float unlockDragY = 0;
	
	private float touchDownX = 0;
	private float touchDownY = 0;
	
	private boolean isSmallScreen = false;
	private boolean isAnimating = false;
	private boolean isCharging = false;
	
	private boolean phoneTouched = false;
	private boolean smsTouched = false;
	private boolean unlockTouched = false;
	
	//是否为解锁区域
	private boolean inUnlockZone = false;
	
	/**
	 * Limits vibration to once per entry into the drop zone. It is cleared when the finger moves
	 * out.
	 */
	private boolean vibrated = false;
	//是否拖动
	private boolean dragging = false;
	//水汽的线程
	private Thread vaporThread = null;
	//充电的线程
	private Thread chargeThread = null;
	
	public StatusPanel(Context context) {
		super(context);
		this.context = context;
		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		vaporPaint = new Paint();
		framePaint = new Paint();
		countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		countPaint.setColor(Color.WHITE);
		countPaint.setFakeBoldText(true);
		countPaint.setTextAlign(Paint.Align.RIGHT);
		countPaint.setTextSize(24 * DisplayUtil.density);
		countPaint.setShadowLayer(3, 0, 0, Color.BLACK);
		// This small-screen threshold (380) differs from the one in DateTimeView (400).
		if( DisplayUtil.screenWidth < 380 ){
			isSmallScreen = true;
		}
		
		// The array must have length 7 before createVapors runs, because its loop is sized by
		// vapors.length.
		vapors = new VaporFrame[7];
		vapors = createVapors();
		
		machineTop = BitmapFactory.decodeResource(getResources(),
				R.drawable.machine_top);
		
		machineBottom = BitmapFactory.decodeResource(getResources(),
				R.drawable.machine_bottom);
		
		phoneSmsBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.phonesms_bg);
		
		phoneIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone);
		
		smsIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.sms);
		
		unlockIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.unlock);
		
		unlockBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.unlock_bg);
		
		chargingIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.charging);
		
		
		// On a 480 x 800 screen the phone center is about (86, 374), at 240 - 480/3.117 and
		// 800/2.14. The SMS center mirrors it on the right.
		phoneCenterY = (float)(DisplayUtil.screenHeight/2.14);
		phoneCenterX = (float)(DisplayUtil.screenWidth/2 - DisplayUtil.screenWidth/3.117);
		
		smsCenterY = (float)(DisplayUtil.screenHeight/2.11);
		smsCenterX = (float)(DisplayUtil.screenWidth/2+ DisplayUtil.screenWidth/3.057);
		
		unlockCenterX = DisplayUtil.screenWidth/2;
		unlockCenterY = (float)(DisplayUtil.screenHeight/3.077);
		
		// The bottom half overlaps the top half. With a top bitmap 500 high, it starts at y 410,
		// or about 345 on small screens.
		bottomY = machineTop.getHeight()/1.22f;
		if( isSmallScreen ){
			bottomY = machineTop.getHeight()/1.45f;
		}
	}
	
	//创建水汽
	private VaporFrame[] createVapors() {
		// Loads drawables named "vapor1" to "vapor7" into indexes 0 to 6 with progress 0, filling
		// and returning the same array.
		for( int index = 1; index <= vapors.length; index ++ ){
			vapors[index-1] = new VaporFrame();
			vapors[index-1].bitmap = BitmapFactory.decodeResource(getResources(),
					DisplayUtil.getDrawableId(context, "vapor"+index));
			vapors[index-1].progress = 0;
		}
		return vapors;
	}

	//回收所有资源
	public final void recycle(){
		// Both threads are interrupted without null checks, so startVapor and startCharge must
		// have run first. onDraw reads these bitmaps, so the view must not be drawn after this.
		vaporThread.interrupt();
		chargeThread.interrupt();
		machineTop = null;
		machineBottom = null;
		phoneSmsBg = null;
		phoneIcon = null;
		smsIcon = null;
		unlockIcon = null;
		unlockBg = null;
		chargingIcon = null;
	}
	
	//设置偏移量
	public final void setOffset(int offset) {
		this.offset = offset;
		invalidate();
	}
	
	//充电图标可见
	public final void showCharging() {
		isCharging = true;
		
		invalidate();
	}
	
	//设置模式
	public final void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}
	
	//充电图标隐藏
	public final void hideCharging() {
		isCharging = false;
		
		invalidate();
	}

	//更新未接来电个数
	public final void updateCall(int count) {
		callCount = count;
		invalidate();
	}
	
	//更新未读短信个数
	public final void updateSMS(int count) {
		smsCount = count;
		invalidate();
	}
	
	// Draws a count above 0 in the top right corner of an icon drawn at (left, top).
	private void drawCount(Canvas canvas, int count, Bitmap icon, float left, float top) {
		if( count > 0 ){
			canvas.drawText(String.valueOf(count), left + icon.getWidth(), top + countPaint.getTextSize(), countPaint);
		}
	}
	
	//水汽线程停止
	public final void stopVapor(){
		vaporThread.interrupt();
	}
	
	//水汽线程启动
	public final void startVapor(){
		// Each call starts a new thread. Progress values are never reset, so
		// frames already at 100 stay fully opaque.
		vaporThread = new Thread(new VaporRunnable(this));
		
		vaporThread.start();
	}
	
	//充电线程停止
	public final void stopCharge(){
		if( chargeThread != null && !chargeThread.isInterrupted()  ){
			chargeThread.interrupt();
		}
	}
	
	//充电线程启动
	public final void startCharge(){
		chargeThread = new Thread(new ChargeRunnable(this));
	
		chargeThread.start();
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		// Draws from back to front: machine halves, charging icon, icon backgrounds, icons with
		// their drag offsets, and the vapor frames last, so the vapor overlays everything else.
		canvas.setDrawFilter(drawFilter);
		
		//机器上上半部分
		canvas.drawBitmap(machineTop, (DisplayUtil.screenWidth-machineTop.getWidth())/2, 0, null);

		//机器上下半部分
		canvas.drawBitmap(machineBottom, (DisplayUtil.screenWidth-machineBottom.getWidth())/2, bottomY, null);
		
		// While dragging, the charging icon is fully opaque to mark the drop target. Otherwise its
		// alpha follows chargeLevel, so a level of 40 gives 40 * 255 / 100 = 102.
		if( isCharging || dragging ){
			if( !dragging ){
				framePaint.setAlpha(chargeLevel*255/100);
			}
			else
				framePaint.setAlpha(255);
			
			canvas.drawBitmap(chargingIcon, (DisplayUtil.screenWidth-chargingIcon.getWidth())/2, bottomY, framePaint);
		}
		
		canvas.drawBitmap(phoneSmsBg, phoneCenterX - phoneSmsBg.getWidth()/2, phoneCenterY - phoneSmsBg.getHeight()/2, null);
		
		//打电话的图标
		canvas.drawBitmap(phoneIcon, phoneCenterX - phoneIcon.getWidth()/2 + phoneDragX, phoneCenterY - phoneIcon.getHeight()/2+ phoneDragY, null);
		
		canvas.drawBitmap(phoneSmsBg, smsCenterX - phoneSmsBg.getWidth()/2, smsCenterY - phoneSmsBg.getHeight()/2, null);
		//短信的图标
		canvas.drawBitmap(smsIcon, smsCenterX - smsIcon.getWidth()/2 + smsDragX, smsCenterY - smsIcon.getHeight()/2 + smsDragY, null);
		
		//未接来电和未读短信个数
		drawCount(canvas, callCount, phoneIcon, phoneCenterX - phoneIcon.getWidth()/2 + phoneDragX, phoneCenterY - phoneIcon.getHeight()/2 + phoneDragY);
		drawCount(canvas, smsCount, smsIcon, smsCenterX - smsIcon.getWidth()/2 + smsDragX, smsCenterY - smsIcon.getHeight()/2 + smsDragY);
		
		//解锁的背景图标
		canvas.drawBitmap(unlockBg, unlockCenterX - unlockBg.getWidth()/2, unlockCenterY - unlockBg.getHeight()/2, null);
		//解锁的图标
		canvas.drawBitmap(unlockIcon, unlockCenterX - unlockIcon.getWidth()/2 + unlockDragX, unlockCenterY - unlockIcon.getHeight()/2 + unlockDragY, null);
		
		// Vapor frames are centered horizontally and bottom-aligned with the machine bottom
		// bitmap. A progress of 50 gives an alpha of 127.
		for( int index = 0; index < vapors.length; index ++ ){
			if( index==0 ){
				vaporPaint.setAlpha(255);
			}
			else
				vaporPaint.setAlpha((int)(vapors[index].progress*255/100));
			canvas.drawBitmap(vapors[index].bitmap, (DisplayUtil.screenWidth-vapors[index].bitmap.getWidth())/2,
					bottomY+machineBottom.getHeight() - vapors[index].bitmap.getHeight(), vaporPaint);
		}
		
		
		super.onDraw(canvas);
	}

	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are shifted up by the status-bar height, unless
		// RootView.fullScreen is set, to match the screen-based centers.
		boolean isTouched = false;
		if (context != null) {
			int statusHeight = 0;
			if (!RootView.fullScreen) {
				statusHeight = DisplayUtil.getStatusBarHeight(context);
			}
		
			float x = event.getRawX();
			float y = event.getRawY() - statusHeight;
			
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				// Releasing a drag while charging restarts the two animations that ACTION_MOVE
				// stopped, stopping them first in case the finger never moved.
				if( isCharging && dragging  ){
					stopCharge();
					stopVapor();
					startCharge();
					startVapor();
				}
				Log.i("TEST",x + " --------------------------------- "+ y);
				// Which action runs depends only on the icon grabbed on ACTION_DOWN, not on where
				// the finger is released.
				if( inUnlockZone ){
					if( phoneTouched ){
						AppLauncher.launch(context, "phone");
					}
					else if( smsTouched ){
						AppLauncher.launch(context, "sms");
					}
					else if( unlockTouched ){
						Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
						intent.putExtra("theme", context.getPackageName());
						context.sendBroadcast(intent);
					}
				}
				touchDownX = 0;
				touchDownY = 0;
				phoneDragX = 0;
				phoneDragY = 0;
				smsDragX = 0;
				smsDragY = 0;
				unlockDragX = 0;
				unlockDragY = 0;
				phoneTouched = false;
				smsTouched = false;
				unlockTouched = false;
				inUnlockZone = false;
				vibrated = false;
				dragging = false;
				invalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				// A touch hits an icon when it lies within half the icon's width and height of the
				// icon's center. Phone is checked first, then SMS, then unlock, so the first match
				// wins if icons overlap.
				if(Math.abs(x-phoneCenterX) <= phoneIcon.getWidth()/2 
						&& (Math.abs(y-phoneCenterY) <= phoneIcon.getHeight()/2 )){
					isTouched = true;
					phoneTouched = true;
					dragging = true;
				}
				else if(Math.abs(x-smsCenterX) <= smsIcon.getWidth()/2  && 
						(Math.abs(y-smsCenterY) <= smsIcon.getHeight()/2)){
					isTouched = true;
					smsTouched = true;
					dragging = true;
				}
				else if(Math.abs(x-unlockCenterX) <= unlockIcon.getWidth()/2  && 
						(Math.abs(y-unlockCenterY) <= unlockIcon.getHeight()/2)){
					isTouched = true;
					unlockTouched = true;
					dragging = true;
				}
				
				if( isTouched ){
					touchDownX = x;
					touchDownY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if( dragging ){
					// Starting a drag while charging halts both animation threads. vaporThread
					// must already exist here.
					if( isCharging ){
						stopCharge();
						vaporThread.interrupt();
					}
					if( phoneTouched ){
						// The offset is the current position minus the down position. A down at
						// (86, 374) followed by a move to (240, 600) gives (154, 226).
						phoneDragX = x - touchDownX;
						phoneDragY = y - touchDownY;
					}
					else if( smsTouched ){
						smsDragX = x - touchDownX;
						smsDragY = y - touchDownY;
					}
					else if( unlockTouched ){
						unlockDragX = x - touchDownX;
						unlockDragY = y - touchDownY;
					}
					
					// The drop zone lies within half the charging icon's width of the screen
					// center. Vertically it spans from bottomY + width/4.53 to bottomY +
					// width/1.77, using the bottom bitmap's width. With bottomY 410 and a width of
					// 453, y must be between 510 and about 666.
					if( Math.abs(x - DisplayUtil.screenWidth/2) <= chargingIcon.getWidth()/2 && 
							y > bottomY + machineBottom.getWidth()/4.53 && y < bottomY + machineBottom.getWidth()/1.77 ){
						inUnlockZone = true;
						// When RootView.quakeEnabled is set, the device vibrates once on entry.
						// The pattern {0, 50} means no delay and then 50 ms, and -1 means no
						// repeat.
						if( RootView.quakeEnabled && !vibrated ){
							vibrated = true;
							Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(new long[]{0,50}, -1);
						}
					}
					else{
						inUnlockZone = false;
						vibrated = false;
					}
					
					invalidate();
				}
				break;
			}
			// Every event is reported as consumed once context is set, so MOVE and UP keep
			// arriving after any DOWN.
			isTouched = true;
		}
		return isTouched;
	}
}
