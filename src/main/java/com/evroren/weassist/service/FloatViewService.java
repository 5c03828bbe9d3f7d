/*
 * Foreground service that drives the floating ball and menu held by the FloatWindow singleton.
 * onCreate fetches that instance, registers with RxBus and moves the service to the foreground
 * with a notification. Each onStartCommand stores the requested show flag in FloatWindow and then
 * refreshes the ball and the menu. onDestroy clears the flag, refreshes both again and unregisters
 * from RxBus. Binding is not supported, so the service can only be started.
 */
package com.evroren.weassist.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.hwangjr.rxbus.RxBus;
import com.evroren.framework.utils.Logger;
import com.evroren.weassist.widget.floating.FloatWindow;

/*****************************************************************************
 * 悬浮球窗口服务
 */
public class FloatViewService extends Service {

    static final String TAG = FloatViewService.class.getSimpleName();
    private FloatWindow floatWindow;

    /**
     * Builds the ongoing notification. The channel is created only on Android 8.0 (API 26) and
     * later, where NotificationChannel exists; older versions ignore the channel id given to the
     * builder.
     */
    private Notification buildNotification() {
        final String CHANNEL_ID = "notification_channel_id_01";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, "通知",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("一般通知");
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(false);
            if (notificationManager != null) {
                // Re-creating an existing channel id only updates its name and description, so
                // calling this on every onCreate still leaves a single channel.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle("微商工具箱");
        builder.setContentText("微商工具箱正在为您提供辅助服务");
        builder.setSmallIcon(android.R.drawable.stat_notify_more);
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate");
        floatWindow = FloatWindow.getInstance(this);
        RxBus.get().register(this);
        // Notification id 1 keeps this notification on screen for as long as the service stays in
        // the foreground.
        startForeground(1, buildNotification());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        FloatWindow floatWindow = FloatWindow.getInstance(this);
        // The flag is cleared first, so the refreshes that follow act on a cleared flag as the
        // service goes away.
        floatWindow.clearShowFlag();
        floatWindow.refreshFloatBall();
        floatWindow.refreshFloatMenu();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // The ball and the menu both show when the intent is null (as on a system restart) or
        // carries no "show_flag" extra.
        int showFlag = FloatWindow.FLAG_BALL | FloatWindow.FLAG_MENU;
        if (extras != null) {
            showFlag = extras.getInt("show_flag", FloatWindow.FLAG_BALL | FloatWindow.FLAG_MENU);
        }
        // The flag is stored before the refresh calls so that they act on the new value.
        floatWindow.setShowFlag(showFlag);
        floatWindow.refreshFloatBall();
        floatWindow.refreshFloatMenu();

        // sticky: after the system ends it, it starts again with a null intent (the default flag above)
        return START_STICKY;
    }
}
