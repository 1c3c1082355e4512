/*
 * Holds one vapor animation frame: its bitmap and a progress from 0 to 100 that onDraw turns into
 * alpha.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar.model;

import android.graphics.Bitmap;

public final class VaporFrame {
	public float progress; //进度
	public Bitmap bitmap;  //水汽帧图片
}
