/*
 * Copies a list of files into a vault directory as a started foreground service, running one
 * AsyncTask per start request. onStartCommand shows progress notification 0, reads the intent into
 * fields and goes foreground under id 1. ExecuteImportingFiles snapshots those fields and copies
 * each file with copyFile. Then, on the main thread, it stores a "completed" flag in preferences
 * and either broadcasts to the visible screen or posts a completion or failure notice. Each task
 * stops only its own start id.
 */
package com.dorbevan.privatevault.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbevan.privatevault.PrivateVaultApp;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackGroundService extends Service {
    /**
     * Set by showDownloading, which onStartCommand calls first, and read when a task ends and in
     * onDestroy.
     */
    NotificationManager manager;
    ArrayList<String> mListURI = new ArrayList<>();
    boolean isFromImages = false;
    String dirPath;
    ImageDirectoryDetails imageDirectoryDetails;
    VideoDirectoryDetails videoDirectoryDetails;
    /**
     * Local broadcast actions for image and video imports.
     */
    String imageBroadCast = "importCompleted", videoBroadCast = "importCompletedVideos";

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means no client can bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The progress notice is posted before the null check. Even a restart with a null intent
        // shows it until the service is destroyed, when onDestroy cancels it.
        showDownloading();
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // "imageUrlList" must be present, as the task reads its size with no null check. A missing
        // "IsImages" means videos.
        mListURI = intent.getStringArrayListExtra("imageUrlList");
        isFromImages = intent.getBooleanExtra("IsImages", false);
        dirPath = intent.getStringExtra("dirPath");
        // Foreground status under id 1 is set before the task starts, as the task's end path stops
        // or detaches it.
        startForegroundSericeMethod();
        // execute() runs tasks one at a time on AsyncTask's serial executor, so a second start's
        // import waits for the first to finish.
        new ExecuteImportingFiles(startId).execute();
        // START_STICKY asks the system to recreate the service after its process is killed; such a
        // restart delivers a null intent, which ends the service above, as its import is lost.
        return START_STICKY;
    }

    void showDownloading() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("PV", "PrivateVault", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PV");

        builder.setContentTitle("Importing Files")
                .setContentText("").setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOngoing(true).setProgress(0, 0, true);
        manager.notify(0, builder.build());
    }

    private void hideProgressNotification(final NotificationManager manager, final Context context, final int notificationId) {
        manager.cancel(notificationId);
    }

    /**
     * The image flag and dirPath come as parameters, not fields, so a task reports its own request
     * even after a later start has changed the fields. Request code 0 with FLAG_UPDATE_CURRENT
     * reuses one PendingIntent, so the newest notice's dirPath replaces the older one's.
     */
    void showDownLoadComplete(boolean isFromImages, String dirPath, boolean copied) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PV").setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(copied ? "Import Complete" : "Import Failed")
                .setAutoCancel(true)
                .setContentText(copied ? "You can view files now" : "Some files could not be imported");
        Intent resultIntent;
        if (isFromImages) {
            resultIntent = new Intent(this, ImageDirectoryDetails.class);
        } else {
            resultIntent = new Intent(this, VideoDirectoryDetails.class);
        }
        resultIntent.putExtra("dirPath", dirPath);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is shared with the foreground notice, which this one replaces.
        mNotifyMgr.notify(1, builder.build());
    }

    /**
     * Returns true once the copy is complete. Videos are named ".mp4", images ".jpg".
     */
    private boolean copyFile(String inputPath, String outputPath, boolean isFromImages) {

        InputStream in = null;
        OutputStream out = null;

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath);
            // outputPath is joined to the name with no separator, so it must end in one.
            String ext = isFromImages ? ".jpg" : ".mp4";
            // Starting from the current milliseconds, the name counts up until it is free: with
            // "5000.jpg" taken, 5000 gives "5001.jpg".
            long time = System.currentTimeMillis();
            while (new File(outputPath + time + ext).exists()) time++;
            out = new FileOutputStream(outputPath + time + ext);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", String.valueOf(fnfe1.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        } finally {
            // Streams closed on success are closed again here. A second close on these file
            // streams has no effect, and close errors are ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    class ExecuteImportingFiles extends AsyncTask<Void, Integer, Integer> {
        // This start's own request: a later start changes the service's fields, not these.
        final ArrayList<String> mListURI = BackGroundService.this.mListURI;
        final boolean isFromImages = BackGroundService.this.isFromImages;
        final String dirPath = BackGroundService.this.dirPath;
        final int startId;
        /**
         * Cleared by any failed copy in doInBackground and read in onPostExecute. AsyncTask makes
         * the background write visible there.
         */
        boolean copied = true;

        ExecuteImportingFiles(int startId) {
            this.startId = startId;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // j ends as the last index, or -1 for an empty list, which also leaves copied true.
            // onPostExecute does not read the returned value.
            int j = -1;
            for (int i = 0; i < mListURI.size(); i++) {
                Log.d("------Data------", mListURI.get(i));
                // A failed file does not stop the loop; the remaining files are still copied.
                if (!copyFile(mListURI.get(i), dirPath, isFromImages)) {
                    copied = false;
                }
                j = i;
            }
            return j;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // onPostExecute runs on the main thread. commit() writes "completed" (1, or 0 when a
            // copy failed) synchronously, so the value is stored before the service stops.
            SharedPreferences sharedPreferences = getSharedPreferences("PV", MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("completed", copied ? 1 : 0);
            editor.commit();
            // Images check the details screen and videos PrivateVaultApp's visibility flag; either
            // screen in front gets the broadcast that refreshes its list. A failed copy gets the
            // failure notice instead. stopSelf(startId) leaves a later start's import running.
            if (isFromImages) {
                if (copied && ImageDirectoryDetails.isInFrontActivity()) {
                    sendImportCompletedToActivity(isFromImages);
                    hideProgressNotification(manager, BackGroundService.this, 0);
                    stopForeground(false);
                    stopSelf(startId);
                } else {
                    // Detaching leaves notification 1 showing after the service ends.
                    // showDownLoadComplete then posts under the same id 1, replacing it with the
                    // completion notice.
                    hideProgressNotification(manager, BackGroundService.this, 0);
                    stopSelf(startId);
                    ServiceCompat.stopForeground(BackGroundService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                    showDownLoadComplete(isFromImages, dirPath, copied);
                }
            } else {
                if (copied && PrivateVaultApp.isInterestingActivityVisible()) {
                    sendImportCompletedToActivity(isFromImages);
                    hideProgressNotification(manager, BackGroundService.this, 0);
                    stopForeground(false);
                    stopSelf(startId);
                } else {
                    hideProgressNotification(manager, BackGroundService.this, 0);
                    stopSelf(startId);
                    ServiceCompat.stopForeground(BackGroundService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                    showDownLoadComplete(isFromImages, dirPath, copied);
                }
            }
        }
    }

    /**
     * The action is chosen from the flag passed in, so each task broadcasts for its own media
     * kind.
     */
    private void sendImportCompletedToActivity(boolean isFromImages) {
        if (isFromImages) {
            sendLocalBroadcast(new Intent(imageBroadCast));
        } else {
            sendLocalBroadcast(new Intent(videoBroadCast));
        }
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(getApplicationContext(), "Destroyed", Toast.LENGTH_LONG).show();
        // Cancels progress notice 0 once more, which covers the null-intent start that stops
        // before any task ends.
        hideProgressNotification(manager, this, 0);
    }

    /**
     * Creates channel "PV" on Android 8 and later. Then it goes foreground under id 1 with a bare
     * notice carrying only the download icon.
     */
    private void startForegroundSericeMethod() {
        BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("PV", "PrivateVault", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notifications = new NotificationCompat.Builder(this, "PV")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .build();
        startForeground(1,
                notifications);
    }

    /**
     * Compares myPackage with the package of the top activity in the most recent running task.
     */
    public boolean isForeground(String myPackage) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = manager.getRunningTasks(1).get(0).topActivity;
        return componentInfo.getPackageName().equals(myPackage);
    }
}
