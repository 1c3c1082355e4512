/*
 * Static display and resource helpers, along with display values cached in shared static fields.
 * The fields hold defaults of 480x800, density 1 and status bar 0 until initDensity and
 * getStatusBarHeight overwrite them; loaded is not set here.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;

public final class DisplayUtil {
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static int statusBarHeight = 0;
    public static float density = 1.0f;
    public static boolean loaded = false;
    
    /**
     * Looks the drawable up by the full "package:drawable/name" form, so the type and package
     * arguments are null; getIdentifier returns 0 when no such drawable exists.
     */
    public static int getDrawableId (Context context, String drawableName) {
        return context.getResources().getIdentifier(context.getPackageName() + 
            ":drawable/" + drawableName, null, null);
    }

    public static String formatDate(String format, Context context) {
        return DateFormatter.format(format, new Date(), context).toString();
    }

    public static void initDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the internal dimension id by reflection and caches its pixel size; on any failure it
     * returns the previously cached value, which starts at 0.
     */
    public static int getStatusBarHeight(Context context) {
        // 获取status_bar_height资源的ID
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return statusBarHeight;
    }

    /**
     * Matches zh_CN or zh_TW exactly, so other Chinese variants such as zh_HK return false.
     */
    public static boolean isChineseLocale(Context context) {
        return context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE) ||
        context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE);
    }
}
