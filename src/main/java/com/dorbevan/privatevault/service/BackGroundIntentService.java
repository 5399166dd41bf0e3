/*
 * Copies a list of files into a vault directory on the IntentService worker thread, handling one
 * start intent at a time. onHandleIntent reads the file list, the image/video flag and the target
 * directory into fields. showDownLoadComplete, copyFile and sendImportCompletedToActivity then
 * read those fields, so they hold only the current request. Progress shows as notification 0 and
 * the foreground notice as id 1. At the end the service either broadcasts to the matching details
 * screen or posts a completion or failure notice that opens that screen.
 */
package com.dorbevan.privatevault.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

public class BackGroundIntentService extends IntentService {

    /**
     * Set by showDownloading and later used to cancel the progress notification, so
     * showDownloading must run first.
     */
    NotificationManager manager;
    ArrayList<String> mListURI = new ArrayList<>();
    boolean isFromImages = false;
    String dirPath;
    /**
     * Local broadcast actions, one per media kind, that tell the details screen the import is
     * done.
     */
    String imageBroadCast = "importCompleted", videoBroadCast = "importCompletedVideos";

    /**
     * The system creates the service through this no-argument constructor; the name labels its
     * worker thread.
     */
    public BackGroundIntentService() {
        super("BackGroundService");
    }

    public BackGroundIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The intent must carry "imageUrlList", as its size is read below with no null check. A
        // missing "IsImages" means videos.
        mListURI = intent.getStringArrayListExtra("imageUrlList");
        isFromImages = intent.getBooleanExtra("IsImages", false);
        dirPath = intent.getStringExtra("dirPath");
        showDownloading();
        // Files are copied one at a time. A failed copy is logged and toasted, and the loop moves
        // on to the next file.
        boolean copiedAll = true;
        for (int i = 0; i < mListURI.size(); i++) {
            Log.d("------Data------", mListURI.get(i));
            final boolean copied = copyFile(mListURI.get(i), dirPath);
            // &= keeps copiedAll false once any file fails: results true, false, true give false.
            copiedAll &= copied;
            // Each pass posts the foreground notification under id 1 again; with an empty list it
            // is never posted.
            startForegroundSericeMethod();
            // onHandleIntent runs on a worker thread, so the toast is posted to the main looper;
            // the Runnable captures the final copied.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), copied ? "Copied File" : "Copy Failed", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // When the matching details screen is in front, it gets the broadcast instead of a
        // completion notification, unless a copy failed. The progress notification (id 0) is
        // cancelled either way. The notice takes foreground id 1, so it is detached to outlive
        // the service. IntentService stops the service itself once its queue is empty.
        if (isFromImages) {
            if (copiedAll && ImageDirectoryDetails.isInFrontActivity()) {
                sendImportCompletedToActivity();
                hideProgressNotification(manager, this, 0);
                stopForeground(false);
            } else {
                hideProgressNotification(manager, this, 0);
                showDownLoadComplete(copiedAll);
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            }
        } else {
            if (copiedAll && VideoDirectoryDetails.isInFrontActivity()) {
                sendImportCompletedToActivity();
                hideProgressNotification(manager, this, 0);
                stopForeground(false);
            } else {
                hideProgressNotification(manager, this, 0);
                showDownLoadComplete(copiedAll);
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            }
        }
    }

    /**
     * Creates channel "PV" on Android 8 and later, where a notification needs a channel. Then it
     * makes the service foreground under id 1 with an ongoing notice carrying a 128 by 128 scaled
     * copy of the demo drawable.
     */
    private void startForegroundSericeMethod() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("PV", "PrivateVault", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notifications = new NotificationCompat.Builder(this, "PV")
                .setContentTitle("Truiton Music Player")
                .setTicker("Truiton Music Player")
                .setContentText("My Music")
                .setSmallIcon(R.drawable.demo)
                .setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false))
                .setOngoing(true).build();
        startForeground(1,
                notifications);
    }

    /**
     * Posts the indeterminate "Importing Files" progress as notification 0 and stores the manager
     * in the field. Creating an existing channel again adds nothing new.
     */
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

    /**
     * Only the manager and id are used: cancel removes that notification if it is still showing.
     */
    private void hideProgressNotification(final NotificationManager manager, final Context context, final int notificationId) {
        manager.cancel(notificationId);
    }

    /**
     * The text is chosen by copied, and a tap opens the image or video details screen with
     * dirPath. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer notice
     * replaces its dirPath extra.
     */
    void showDownLoadComplete(boolean copied) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PV").setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(copied ? "Import Complete" : "Import Failed")
                .setAutoCancel(true)
                .setContentText(copied ? "You can view files now" : "Some files could not be imported");
        Intent resultIntent = new Intent(this, isFromImages ? ImageDirectoryDetails.class : VideoDirectoryDetails.class);
        resultIntent.putExtra("dirPath", dirPath);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is the foreground notification's id, so this notice takes its place.
        mNotifyMgr.notify(1, builder.build());
    }

    /**
     * outputPath is joined to the file name with no separator, so it must end in one. For example,
     * "/vault/" with an image copy at 1234 ms gives "/vault/1234.jpg" (a video "/vault/1234.mp4"),
     * or "/vault/1235.jpg" when that name is taken. Returns true once the copy is complete.
     */
    private boolean copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // If mkdirs fails, opening the output stream below throws, which ends in return false.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath);
            // The extension follows the media kind, not the source file's own extension.
            String ext = isFromImages ? ".jpg" : ".mp4";
            long time = System.currentTimeMillis();
            while (new File(outputPath + time + ext).exists()) time++;
            out = new FileOutputStream(outputPath + time + ext);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. Only the bytes read are written, so a short last
            // chunk adds no padding.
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
            return -1;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

    /**
     * Chooses the action by isFromImages, so it must run after onHandleIntent has set that field.
     */
    private void sendImportCompletedToActivity() {
        if (isFromImages) {
            sendLocalBroadcast(new Intent(imageBroadCast));
        } else {
            sendLocalBroadcast(new Intent(videoBroadCast));
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("----Service Destroy", "---------");
    }
}
