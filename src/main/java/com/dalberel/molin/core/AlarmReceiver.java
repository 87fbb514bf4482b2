/*
 * Shows the daily notification through a new NotificationHelper each time a broadcast reaches this
 * receiver.
 */
package com.dalberel.molin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper helper = new NotificationHelper();
        helper.showDailyNotification(context);
    }
}
