package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class AppLauncher {
    // "phone" opens the dialer and "sms" the messaging app, each as a new task.
    public static void launch(Context context, String app) {
        Intent intent = app.equals("phone") ? new Intent(Intent.ACTION_DIAL)
            : new Intent(Intent.ACTION_MAIN).setType("vnd.android-dir/mms-sms");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
