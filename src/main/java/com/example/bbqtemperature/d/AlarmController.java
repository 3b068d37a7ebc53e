/*
 * Keeps the on/off state of 13 alarm slots, ids 0 to 12, in one shared instance. startAlarm marks
 * a slot and starts PlayBellService to play the sound. cancelAlarm broadcasts the cancel and stops
 * the sound only when the last active slot goes off. cancelAllAlarms broadcasts refreshes, stops
 * the sound and clears every slot. showAlarm picks a notification or an activity depending on
 * whether the app is in the background, then starts the alarm for the probe.
 */
package com.example.bbqtemperature.d;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.bbqtemperature.activity.AlarmActivity;
import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.util.AppUtils2;
import com.example.bbqtemperature.service.BbqThermometer;
import com.example.bbqtemperature.service.PlayBellService;
import com.example.bbqtemperature.view.TimeWarnActivity;

import java.util.ArrayList;
import java.util.List;

import qlnet.com.easybbq.R;

public class AlarmController {
    /**
     * Created by the first getInstance call and returned to every later call.
     */
    private static AlarmController instance;
    /**
     * Comes from the first getInstance call; every intent, service start and broadcast here uses
     * it.
     */
    private static Context appContext = null;
    private BbqThermometer thermometer;

    private boolean alarmActive0 = false;
    private boolean alarmActive1 = false;
    private boolean alarmActive2 = false;
    private boolean alarmActive3 = false;
    private boolean alarmActive4 = false;
    private boolean alarmActive5 = false;
    private boolean alarmActive6 = false;
    private boolean alarmActive7 = false;
    private boolean alarmActive8 = false;
    private boolean alarmActive9 = false;
    private boolean alarmActive10 = false;
    private boolean alarmActive11 = false;
    private boolean alarmActive12 = false;
    /**
     * Used as the badge number and as the request code of the content PendingIntent; it grows by
     * one for each notification built.
     */
    public static int notificationId = 1;

    /**
     * One entry per alarm id, so id works as the index; an id outside 0 to 12 makes get or set
     * throw IndexOutOfBoundsException.
     */
    private List<Boolean> alarmStates;

    /**
     * Fills the list with 13 entries that all start as false.
     */
    private AlarmController(Context context) {
        appContext = context;
        thermometer = BbqThermometer.getInstance();
        alarmStates = new ArrayList<>();
        alarmStates.add(alarmActive0);
        alarmStates.add(alarmActive1);
        alarmStates.add(alarmActive2);
        alarmStates.add(alarmActive3);
        alarmStates.add(alarmActive4);
        alarmStates.add(alarmActive5);
        alarmStates.add(alarmActive6);
        alarmStates.add(alarmActive7);
        alarmStates.add(alarmActive8);
        alarmStates.add(alarmActive9);
        alarmStates.add(alarmActive10);
        alarmStates.add(alarmActive11);
        alarmStates.add(alarmActive12);
    }

    /**
     * 返回唯一实例
     * @param context 应用
     * @return 实例
     */
    public static AlarmController getInstance(Context context) {
        // The context passed to any later call is ignored, because the instance already holds the
        // first one.
        if (instance == null) {
            instance = new AlarmController(context);
        }
        return instance;
    }

    /**
     * 开启报警
     * @param id 报警编号
     */
    public void startAlarm(int id) {
        // Marks the slot before the sound starts. Starting an already running service only
        // delivers another start request to it, so several alarms share one sound.
        alarmStates.set(id, true);
        Intent intent = new Intent(appContext, PlayBellService.class);
        appContext.startService(intent);
        Log.i("AlarmManager", "startAlarm: " + id + "   " + alarmStates.get(1));
    }

    /**
     * 取消特定id的报警
     * @param id 报警编号
     */
    public void cancelAlarm(int id) {
        // Computed before the slot is cleared at the end of the method, because isLastActiveAlarm
        // returns false for a slot that is already off.
        boolean isLast = isLastActiveAlarm(id);
        // Cancelling a slot that is already off sends no broadcast and, because isLast is then
        // false, leaves the sound running.
        if (isAlarmActive(id)) {
            Intent intent = new Intent("com.example.bbqtemperature.CANCLE_ALARM");
            intent.putExtra("INTENT_ALARM_TYPE", id);
            appContext.sendBroadcast(intent);
        }
        // For example, with alarms 1 and 3 active, cancelling 1 keeps the sound on and cancelling
        // 3 afterwards stops it.
        if (isLast) {
            Intent intent = new Intent(appContext, PlayBellService.class);
            appContext.stopService(intent);
        }
        alarmStates.set(id, false);
    }

    /**
     * 取消所有报警
     */
    public void cancelAllAlarms() {
        Log.i("AlarmManager", "cancelAllAlarm: ");
        // 通知服务刷新
        Intent notifyServiceIntent = new Intent("com.example.bbqtemperature.REFRESH_SER");
        appContext.sendBroadcast(notifyServiceIntent);

        // Must run before the loop below clears the slots, since it sends a refresh only for the
        // slots that are still active.
        refreshAlarmTimes();

        // 取消声音
        Intent intent = new Intent(appContext, PlayBellService.class);
        appContext.stopService(intent);

        // 移除所有活跃报警
        Intent intent2 = new Intent("com.example.bbqtemperature.CANCEL_ALL_ALARM");
        appContext.sendBroadcast(intent2);

        // Sets each entry in place, so the list keeps its 13 slots.
        for (int i = 0; i < alarmStates.size(); i++) {
            alarmStates.set(i, false);
        }
    }

    /**
     * Returns true as soon as it finds one active slot.
     */
    public boolean hasActiveAlarm() {
        for (boolean active : alarmStates) {
            if (active) {
                return true;
            }
        }
        return false;
    }

    public boolean isAlarmActive(int id) {
        return alarmStates.get(id);
    }

    /**
     * For example, with slots 2 and 5 active the result is 2.
     */
    public int countActiveAlarms() {
        int totalActive = 0;
        for (boolean active : alarmStates) {
            if (active == true) {
                totalActive++;
            }
        }
        return totalActive;
    }

    /**
     * True only when id is active and every other slot is off.
     */
    private boolean isLastActiveAlarm(int id) {
        if (!alarmStates.get(id)) {
            return false;
        }
        for (int i = 0; i < alarmStates.size(); i++) {
            if (i != id) {
                if (alarmStates.get(i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * In the background the alert is a notification. In the foreground an activity is started:
     * AlarmActivity when thermometer.isForeground() is true, otherwise TimeWarnActivity with the
     * entity attached. In both cases startAlarm(probe) runs afterwards and starts the sound.
     */
    public void showAlarm(ProbeInfo entity, Context context, int probe) {
        boolean appInBackground = AppUtils2.isAppInBackground(context);
        if (appInBackground) {
            Log.e("TAG", "后台运行");
            sendNotification(entity, context);
        } else {
            Log.e("TAG", "前台运行");
            Intent intent = new Intent();
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (thermometer.isForeground()) {
                intent.setClass(context, AlarmActivity.class);
            } else {
                intent.setClass(context, TimeWarnActivity.class);
                // ProbeInfo can only go into this putExtra overload because it is Parcelable or
                // Serializable.
                intent.putExtra("INTENT_ALARM_ENTITY", entity);
            }
            context.startActivity(intent);
        }
        startAlarm(probe);
    }


    /**
     * 发送报警通知
     */
    private void sendNotification(ProbeInfo entity, Context context) {
        Log.e("TAG", "调用发送通知的方法了");
        String title;
        // Type 0 uses the title alone; any other type adds the channel, so channel 2 with title
        // Done gives Probe# 2 Done.
        if (entity.getType() == 0) {
            title = entity.getTitle();
        } else {
            title = "Probe# " + entity.getChannel() + " " + entity.getTitle();
        }

        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_icon_80);
        // Dismissing the notification broadcasts NOTIFYCATION_FINISH through the delete intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(entity.getHint())
                .setAutoCancel(true)
                .setLargeIcon(largeBitmap)
                .setNumber(notificationId)
                .setDefaults(2)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 12, new Intent("com.example.bbqtemperature.NOTIFYCATION_FINISH"), 0));
        Intent itt = new Intent(context, AlarmActivity.class);
        PendingIntent pendingintent = PendingIntent.getActivity(context, notificationId, itt, 0);
        builder.setContentIntent(pendingintent);// 在Build里送入PendingIntent

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);//获取通知管理器对象
        Notification notification = builder.getNotification();
        // The counter moves on only when the builder returned a notification.
        if (notification != null) {
            notificationId++;
        }
        // Every alarm notification uses the fixed id 12, so a new one replaces the one already
        // shown.
        notificationManager.notify(12, notification);
        // The bitmap is not used after notify, so its memory is freed here.
        largeBitmap.recycle();
    }

    /**
     * 通知刷新各个活跃报警的报警时间
     */
    private void refreshAlarmTimes() {
        Log.i("AlarmManager", "intoCoolingTime: ");
        // Each send carries its own copy of the intent, so each keeps its INTENT_DATA_ID. Only ids
        // 1 to 6 are refreshed.
        Intent intent = new Intent("com.example.bbqtemperature.REFRESH_ALARM_TIME");
        if (instance.isAlarmActive(1)) {
            // The copy also carries the previous id extra, but putExtra overwrites it; with 1 and
            // 3 active, the second broadcast carries 3.
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 1);
            appContext.sendBroadcast(intent);
        }
        if (instance.isAlarmActive(2)) {
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 2);
            appContext.sendBroadcast(intent);
        }

        if (instance.isAlarmActive(3)) {
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 3);
            appContext.sendBroadcast(intent);
        }
        if (instance.isAlarmActive(4)) {
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 4);
            appContext.sendBroadcast(intent);
        }
        if (instance.isAlarmActive(5)) {
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 5);
            appContext.sendBroadcast(intent);
        }
        if (instance.isAlarmActive(6)) {
            intent = new Intent(intent).putExtra("INTENT_DATA_ID", 6);
            appContext.sendBroadcast(intent);
        }
    }
}
