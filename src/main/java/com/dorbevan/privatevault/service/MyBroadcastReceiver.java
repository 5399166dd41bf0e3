/*
 * Handles the service's end-of-work broadcast. When numCallbacks is 0 it forwards a dialog request
 * through LocalBroadcastManager to a visible images or videos screen, or else posts a completion
 * notification. After that, on every broadcast, it stops BackGroundServiceAIDL and kills the app's
 * background-service process. Other code sets the two static flags to say which screen is showing.
 */
package com.dorbevan.privatevault.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private boolean serviceWorkingForImages = false;

    public static boolean isInVideosActivity;

    public static boolean isInImagesActivity;
    private String channelID = "PV";
    private String channelName = "PrivateVault";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The default -1 applies when the extra is absent; only 0 enters the dialog or
        // notification branch, so a broadcast without extras goes straight to stopping.
        int numCallbacks = intent.getIntExtra("numCallbacks", -1);
        String notificationTitle = intent.getStringExtra("notificationTitle");
        String notificationMessage = intent.getStringExtra("notificationMessage");
        if (numCallbacks == 0) {
            serviceWorkingForImages = intent.getBooleanExtra("serviceRunningForImages", false);
            // Images with the images screen showing, or non-images with the videos screen showing,
            // get a dialog with the title and message. Every other case posts a notification.
            if ((serviceWorkingForImages)&&isInImagesActivity) {
                serviceWorkingForImages = false;
                final Intent completeDialogIntent = new Intent();
                completeDialogIntent.setAction("dialogBroadcast");
                completeDialogIntent.putExtra("dialogTitle", notificationTitle);
                completeDialogIntent.putExtra("dialogMessage", notificationMessage);
                LocalBroadcastManager.getInstance(context).sendBroadcast(completeDialogIntent);

            } else if ((!serviceWorkingForImages) &&isInVideosActivity){
                final Intent completeDialogIntent = new Intent();
                completeDialogIntent.setAction("dialogBroadcast");
                completeDialogIntent.putExtra("dialogTitle", notificationTitle);
                completeDialogIntent.putExtra("dialogMessage", notificationMessage);
                LocalBroadcastManager.getInstance(context).sendBroadcast(completeDialogIntent);

            }else{
                serviceWorkingForImages = false;
                showDownLoadComplete(context, notificationTitle, notificationMessage);

            }
        }
        // Runs whatever numCallbacks holds.
        Intent serviceIntent = new Intent(context, BackGroundServiceAIDL.class);
        context.stopService(serviceIntent);


        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Finds the process whose name matches, sends SIGKILL to its pid, then asks
        // ActivityManager to kill background processes under that name.
        for (ActivityManager.RunningAppProcessInfo runningProcess : m.getRunningAppProcesses()) {
            Log.d("----Process----", runningProcess.processName);
            if (runningProcess.processName.equals("com.dorbevan.privatevault:BackGroundService")) {
                Process.sendSignal(runningProcess.pid, Process.SIGNAL_KILL);
                m.killBackgroundProcesses("com.dorbevan.privatevault:BackGroundService");

            }
        }

    }

    /**
     * Uses id 1, the same id as the services' completion notifications, so it replaces one of
     * those. If the channel already exists, creating it again with high importance does not change
     * its importance.
     */
    void showDownLoadComplete(Context context, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText("You can view files now")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(1, builder.build());
    }
}
