/*
 * Two static helpers for Android context work: one reads a short text identifier from a bundled
 * raw resource, and the other turns a named component off through the package manager.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;

public final class AppUtils
{
        /**
         * Reads the raw resource with a single read call into a 64-byte buffer, so at most 64
         * bytes are used; the bytes actually read are copied out, decoded with the platform
         * default charset and trimmed of surrounding whitespace.
         */
        public static String readUid(final Context context)
        {
                String sResult = null;
                final InputStream is = context.getResources().openRawResource(R.raw.uid);
                final byte[] buffer = new byte[64];
                final int length;
                try
                {
                        length = is.read(buffer);
                        final byte[] temp = new byte[length];
                        for (int i = 0; i < length; i++)
                        {
                                temp[i] = buffer[i];
                        }
                        sResult = new String(temp);
                        sResult = sResult.trim();
                } catch (IOException e)
                {
                        e.printStackTrace();
                        // A failed read falls back to the fixed identifier "200".
                        sResult = "200";
                } finally
                {
                        try
                        {
                                is.close();
                        } catch (IOException e)
                        {
                                e.printStackTrace();
                        }
                }
                return sResult;
        }

        public static void setComponentEnabled(final Context context, final String packageName,
                        final String className)
        {
                // The component is set to the disabled state whatever its current state, and
                // DONT_KILL_APP keeps the running process alive while the change is applied.
                final ComponentName componentName = new ComponentName(packageName, className);
                context.getPackageManager().setComponentEnabledSetting(
                                componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
        }
}
