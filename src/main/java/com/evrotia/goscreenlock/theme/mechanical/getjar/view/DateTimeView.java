/*
 * Builds a digital clock inside a RelativeLayout from a background image, four digit images, an
 * AM/PM icon, a date text and a weekday text. Each refresh removes these children, recreates them,
 * and places them with RelativeLayout rules that point at each other by view id (101, 102, 201,
 * 202, 203, 301, 302). A TimeTicker thread posts a message every minute to DateTimeHandler, which
 * calls updateTime and then updateDate on the handler's thread. The visible flag gates both
 * updates, so hidden clocks are not rebuilt.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.mechanical.getjar.DisplayUtil;
import com.evrotia.goscreenlock.theme.mechanical.getjar.R;
import com.evrotia.goscreenlock.theme.mechanical.getjar.RootView;

import java.util.Calendar;
import java.util.Date;

public class DateTimeView extends RelativeLayout {
	
	/**
	 * When false, updateTime and updateDate return without doing anything; only setTimeVisible
	 * changes it.
	 */
	private boolean visible = true;
	Context context = null;                 //上下文环境
	/**
	 * Computed once, at construction, from the screen height; a screen 800 px high gives 800 / 42
	 * = 19.
	 */
	private int topOffset = DisplayUtil.screenHeight / 42;                    //上边距
	/**
	 * The width and height of this bitmap drive the margins of every digit and text view built
	 * below.
	 */
	private Bitmap background = null;       //时钟背景图片
	private TextView dateView = null;       //日期控件
	private TextView weekView = null;       //星期控件
	private ImageView hourTens = null;      //时钟十位数字
	private ImageView hourOnes = null;      //时钟个位数字
	private ImageView minuteTens = null;    //分钟十位数字
	private ImageView minuteOnes = null;    //分钟个位数字
	private ImageView ampmView = null;      //上午或下午图标控件
	private ImageView backgroundView = null;//背景控件
	/**
	 * The width rules in initViews set these flags: below 400 is small, above 500 is large, and
	 * 400 to 500 is neither.
	 */
	private boolean isSmallScreen = false;  //是否为小屏幕
	private boolean isLargeScreen = false;  //是否为大屏幕
	/**
	 * Created by startTimer. stopTimer and release call interrupt on it with no null check, so
	 * startTimer must have run before either of them.
	 */
	private Thread timerThread = null;      //定时器线程
	/**
	 * Built during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the view. TimeTicker's messages are handled there.
	 */
	Handler handler = new DateTimeHandler(this);
	
	public DateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DateTimeView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Adds the horizontally centered background first and then builds the time views before the
	 * date views. The date and weekday rules refer to ids 202 and 203, which updateTime assigns.
	 */
	private void initViews(Context context) {
		this.context = context;
		background = BitmapFactory.decodeResource(getResources(), R.drawable.date_bg);
		
		if (DisplayUtil.screenWidth < 400) {
			isSmallScreen = true;
		} else if (DisplayUtil.screenWidth > 500) {
			isLargeScreen = true;
		}
		
		backgroundView = new ImageView(context);
		
		LayoutParams bgrLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		bgrLayoutParams.topMargin=topOffset;
		bgrLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		backgroundView.setLayoutParams(bgrLayoutParams);
		backgroundView.setImageBitmap(background);
		addView(backgroundView);
		
		//设置时间
		updateTime();
		//设置日期
		updateDate(context);
	}
	
	//更新日期
	final void updateDate(Context context) {
		// Recreates the date text (id 301) and the weekday text (id 302) on every call. Each old
		// view is removed first so that repeated ticks replace children instead of stacking them.
		if (visible) {
			removeView(dateView);
			dateView = new TextView(this.context);
			LayoutParams dateLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// A negative margin lifts the date slightly above the top of the AM/PM icon (id 203).
			// A background 200 px high gives -5.
			dateLayoutParams.topMargin= -background.getHeight() / 40;
			dateLayoutParams.addRule(RelativeLayout.ALIGN_TOP,203);
			// In 12-hour mode (time24 == 0) the date is left-aligned with the weekday text.
			// Otherwise it is left-aligned with the minute-ones digit.
			if (RootView.time24 == 0) {
				dateLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,302);
			} else {
				dateLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,202);
			}
			dateView.setLayoutParams(dateLayoutParams);
			
			
			String dateStr = formatDate(context);

			dateView.setText(dateStr);
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			dateView.setTextColor(0xfffefefe);
			dateView.setId(301);
			addView(dateView);
			
			removeView(weekView);
			weekView = new TextView(this.context);
			LayoutParams weekLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			// The weekday sits to the right of the minute-ones digit and is bottom-aligned with
			// it. The gap is 1/28 of the background width, so 280 px gives 10.
			weekLayoutParams.leftMargin= background.getWidth() / 28;
			weekLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 202);
			weekLayoutParams.addRule(RelativeLayout.RIGHT_OF, 202);
			weekView.setLayoutParams(weekLayoutParams);
			
			//当前日期的星期
			String week = "";
		    String[] sWeekC = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		    String[] sWeekE = {"Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat."};
		    int iWeek = 0;
		    Date date = new Date();
		    Calendar instance = Calendar.getInstance();
		    instance.setTime(date);
		    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes arrays
		    // that start at Sunday. Wednesday is 4, which gives index 3 and "Wed.".
		    iWeek = instance.get(Calendar.DAY_OF_WEEK)-1;
		    if( iWeek < 0 )
		    	iWeek = 0;
		    // The Chinese weekday names are used only when DisplayUtil.isChineseLocale reports a
		    // Chinese locale.
		    week = DisplayUtil.isChineseLocale(this.context) ? sWeekC[iWeek] : sWeekE[iWeek];
		    
			weekView.setText(week);
			weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			weekView.setTextColor(0xfffefefe);
			weekView.setId(302);
			addView(weekView);
		}
	}
	
	//格式化日期
	private static String formatDate(Context context) {
		// A null or "default" RootView.dateFormat becomes "dd/MM/yyyy". Any other value is passed
		// unchanged to DisplayUtil.formatDate.
		String formatType = RootView.dateFormat;
		//如果日期类型为null则日期为默认类型
		if (formatType == null) {
			formatType = "dd/MM/yyyy";
		//如果日期类型不为null并且等于字符串"default"，则日期为默认类型
		} else if (formatType.equals("default")) {
			formatType = "dd/MM/yyyy";
		}
		//返回一个格式化后的日期字符串形式
		return DisplayUtil.formatDate(formatType, context);
	}
	
	//更新时间
	final void updateTime() {
		
		// Rebuilds the hour digits (101, 102), the minute digits (201, 202) and the AM/PM icon
		// (203). Only the hour-tens view gets absolute margins. Every other view chains off it
		// with ALIGN_TOP 101 and RIGHT_OF, so moving that one view moves the whole row.
		if (visible) {
			Date todayDate = new Date();
			//获取日历实例
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(todayDate);
			//小时的十位
			String hourTenImg = null;
			//小时的个位
			String hourOneImg = null;
			//小时
			String hour = "";
			//如果是12小时格式
			if (RootView.time24 == 0) {
				// Calendar.HOUR runs from 0 to 11; a 12-hour clock shows 0 as 12, so noon and
				// midnight show as 12. HOUR_OF_DAY runs from 0 to 23.
				int hour12 = calendar.get(Calendar.HOUR);
				hour = String.valueOf(hour12 == 0 ? 12 : hour12);
			//如果是24小时格式
			} else {
				hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			}
			// A single digit gets a leading zero image. Hour 7 selects the images named "hour_0"
			// and "hour_7", while hour 15 selects "hour_1" and "hour_5". DisplayUtil.getDrawableId
			// resolves each name.
			if (hour.length() < 2) {
				//抽取从指定索引位置开始到结束的子字符串
				hourOneImg = hour.substring(0);
				hourTenImg = "0";
			} else {
				//如果小时超过10，则抽取字符串中的前后部分分别作为“十位”和“个位”
				hourTenImg = hour.substring(0, 1);
				hourOneImg = hour.substring(1);
			}
			
			// The digits start 1/8 of the background height below the background's own top margin.
			int digitTop = background.getHeight() / 8;
			removeView(hourTens);
			hourTens = new ImageView(context);
			LayoutParams hourTensLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			hourTensLayoutParams.topMargin = digitTop + this.topOffset;
			// Centers the background horizontally and then steps 1/18 of its width inward. On a
			// screen 480 wide with a background 360 wide, this gives 60 + 20 = 80.
			hourTensLayoutParams.leftMargin=(DisplayUtil.screenWidth - background.getWidth())/2+ background.getWidth() / 18;
			hourTens.setLayoutParams(hourTensLayoutParams);
			hourTens.setBackgroundResource(DisplayUtil.getDrawableId(context, "hour_"+hourTenImg));
			hourTens.setId(101);
			addView(hourTens);
			
			removeView(hourOnes);
			hourOnes = new ImageView(context);
			LayoutParams hourOnesLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			hourOnesLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 101);
			hourOnesLayoutParams.addRule(RelativeLayout.RIGHT_OF, 101);
			hourOnes.setLayoutParams(hourOnesLayoutParams);
			hourOnes.setBackgroundResource(DisplayUtil.getDrawableId(context, "hour_"+hourOneImg));
			hourOnes.setId(102);
			addView(hourOnes);
			
			// Minutes split the same way as hours, so 5 selects "min_0" and "min_5".
			String minute = String.valueOf(calendar.get(Calendar.MINUTE));
			//分钟十位
			String minuteTenImg = null;
			//分钟个位
			String minuteOneImg = null;
			if (minute.length() < 2) {
				minuteTenImg = "0";
				minuteOneImg = minute.substring(0);
			} else {
				minuteTenImg = minute.substring(0, 1);
				minuteOneImg  = minute.substring(1);
			}
			
			removeView(minuteTens);
			minuteTens = new ImageView(context);
			LayoutParams minuteTensLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Separates the hour pair from the minute pair by 1/30 of the background width.
			minuteTensLayoutParams.leftMargin= background.getWidth() / 30;
			minuteTensLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 101);
			minuteTensLayoutParams.addRule(RelativeLayout.RIGHT_OF, 102);
			minuteTens.setLayoutParams(minuteTensLayoutParams);
			//设置资源图片
			minuteTens.setBackgroundDrawable(getResources().getDrawable(DisplayUtil.getDrawableId(context, "min_"+minuteTenImg)));
			minuteTens.setId(201);
			addView(minuteTens);
			
			removeView(minuteOnes);
			minuteOnes = new ImageView(context);
			LayoutParams minuteOneLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			minuteOneLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 101);
			minuteOneLayoutParams.addRule(RelativeLayout.RIGHT_OF, 201);
			minuteOnes.setLayoutParams(minuteOneLayoutParams);
			
			
			minuteOnes.setBackgroundDrawable(getResources().getDrawable(DisplayUtil.getDrawableId(context, "min_"+minuteOneImg)));
			
			minuteOnes.setId(202);
			addView(minuteOnes);
			
			removeView(ampmView);
			ampmView = new ImageView(context);
			
			LayoutParams ampmLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The icon is bottom-aligned with the hour-ones digit and left-aligned with the
			// minute-tens digit. An AM_PM value of 0 selects the AM image.
			ampmLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 102);
			ampmLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 201);
			ampmView.setLayoutParams(ampmLayoutParams);
			ampmView.setBackgroundResource(calendar.get(Calendar.AM_PM) == 0 ? R.drawable.time_am : R.drawable.time_pm);
			ampmView.setId(203);
			addView(ampmView);
			//如果是12小时格式，上下午标识可见
			if (RootView.time24 == 0) {
				ampmView.setVisibility(View.VISIBLE);
			//如果是24小时格式，上下午标识不可见
			} else {
				ampmView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	//启动定时器，定时刷新时间
	public final void startTimer() {
		// Every call starts a new thread and overwrites the reference. stopTimer and release can
		// then reach only the most recent thread.
		timerThread = new Thread(new TimeTicker(this));
		
		timerThread.start();
	}
	
	//设置时间的显示与否
	public final void setTimeVisible(boolean visible) {
		
		// Only toggles the children that already exist; the background stays visible. While the
		// flag is false, ticks skip the rebuild, so the hidden views remain as they were until the
		// flag turns true again.
		this.visible = visible;
		if (visible){
			if( dateView != null )
				dateView.setVisibility(View.VISIBLE);
			if( weekView != null )
				weekView.setVisibility(View.VISIBLE);
			if( hourTens != null )
				hourTens.setVisibility(View.VISIBLE);
			if( hourOnes != null )
				hourOnes.setVisibility(View.VISIBLE);
			if( minuteTens != null )
				minuteTens.setVisibility(View.VISIBLE);
			if( minuteOnes != null )
				minuteOnes.setVisibility(View.VISIBLE);
			if( ampmView != null )
				ampmView.setVisibility(View.VISIBLE);
		}else{
			if( dateView != null )
				dateView.setVisibility(View.INVISIBLE);
			if( weekView != null )
				weekView.setVisibility(View.INVISIBLE);
			if( hourTens != null )
				hourTens.setVisibility(View.INVISIBLE);
			if( hourOnes != null )
				hourOnes.setVisibility(View.INVISIBLE);
			if( minuteTens != null )
				minuteTens.setVisibility(View.INVISIBLE);
			if( minuteOnes != null )
				minuteOnes.setVisibility(View.INVISIBLE);
			if( ampmView != null )
				ampmView.setVisibility(View.INVISIBLE);
		}
	}
	
	//关闭定时器，停止刷新时间
	public final void stopTimer() {
		// Interrupting ends TimeTicker's loop.
		timerThread.interrupt();
	}
	
	//刷新日期
	public final void refreshDate() {
		// Updates the existing date text in place without recreating it. It does nothing until
		// updateDate has built dateView, and it leaves the weekday untouched.
		if (dateView != null) {
			String dateStr = formatDate(context);
			dateView.setText(dateStr);
		}
	}
	
	//释放时钟资源
	public final void release() {
		// Stops the ticker, drops the text references and removes every child, including the
		// background.
		timerThread.interrupt();
		if (dateView != null) {
			dateView = null;
		}
		if (weekView != null) {
			weekView = null;
		}
		removeAllViews();
	}
}
