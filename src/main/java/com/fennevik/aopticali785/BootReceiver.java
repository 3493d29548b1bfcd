package com.fennevik.aopticali785;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Leadbolt.AdController;

/**
 * Runs on boot broadcast and asks the ad library for a notification ad.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * This gets called when device boots up. The method creates an Adcontroller and calls loadNotification
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // construct AdController with current context and your app id
         AdController mycontroller = new AdController(context,"LEADBOLT_NOTIFICATION_APP_ID");
         // use loadNotification method of AdController to bring the ad
         // it may happen that the ad would not open due to a network error, or some other unideal condition
         mycontroller.loadNotification();
    }
}
