/*
 * Copies a list of image or video files into a target folder from a started foreground service,
 * then reports the end. Each onStartCommand reads the source paths, the images flag and the folder
 * from its intent, posts an indeterminate progress notification (id 0), enters the foreground
 * under id 101 and starts an ExecuteImportingFiles task. The task copies each path through
 * copyFile on a worker thread. Back on the main thread it calls any listener set through
 * LocalBinder, then either broadcasts locally to a visible screen or posts a completion
 * notification (id 1), cancels id 0 and stops that start's id.
 */
package com.dorbevan.privatevault.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbevan.privatevault.PrivateVaultApp;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.interfaces.BoundServiceListener;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackGroundServiceBound extends Service {

    /**
     * Tag for the bind and rebind log lines only.
     */
    private static String LOG_TAG = "BoundService";
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * dirPath and isFromImages hold the most recent start's request, and every start overwrites
     * them. Tasks read isFromImages through copyFile and onPostExecute, and showDownLoadComplete
     * reads dirPath, so a later start changes the extension and the screen chosen for an earlier
     * task still running.
     */
    String dirPath;
    ArrayList<String> mListURI = new ArrayList<>();
    boolean isFromImages = false;
    /**
     * Local broadcast actions; a receiver must register for exactly these strings to hear that an
     * import ended.
     */
    String imageBroadCast = "importCompleted";
    String videoBroadCast = "importCompletedVideos";
    /**
     * Set by showDownloading on every start; onDestroy and onPostExecute cancel notification 0
     * through it.
     */
    NotificationManager manager;
    /**
     * Set through LocalBinder.setListener and null until then, so onPostExecute checks it before
     * calling.
     */
    BoundServiceListener mListener;
    /**
     * One channel id for every notification this service posts, so they all share one channel's
     * settings.
     */
    private String channelID = "PV";
    private String channelName = "PrivateVault";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showDownloading();
        // A sticky restart after the process was killed brings no intent, so no request. Only
        // after showDownloading, which sets the manager that onDestroy uses.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // imageUrlList holds the source paths, IsImages chooses images over videos and dirPath is
        // the target directory. Each start replaces them and launches another copy task, which
        // keeps its own list and directory.
        mListURI = intent.getStringArrayListExtra("imageUrlList");
        isFromImages = intent.getBooleanExtra("IsImages", false);
        dirPath = intent.getStringExtra("dirPath");
        startForegroundSericeMethod();
        // The task copies mListURI and dirPath into its own fields when it is constructed here on
        // the main thread, before a later start can replace them. startId lets it stop only this
        // start.
        new ExecuteImportingFiles(startId).execute();

        // START_STICKY asks the system to recreate the service after its process is killed; that
        // restart brings the null intent handled above.
        return START_STICKY;
    }

    /**
     * A channel must exist before posting on Android O and later, so it is created first.
     * setProgress(0, 0, true) gives an indeterminate bar with no maximum, and notify with id 0
     * replaces any earlier progress notification.
     */
    void showDownloading() {
        NotificationCompat.Builder mBuilder = null;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(this, channelID);
        mBuilder.setContentTitle("Importing Files")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOngoing(true)
                .setProgress(0, 0, true);


        manager.notify(0, mBuilder.build());
    }

    /**
     * Cancels one notification id on the given manager; every caller here passes 0, the progress
     * notification.
     */
    private void hideProgressNotification(final NotificationManager manager, final Context mContext, final int notificationId) {
        manager.cancel(notificationId);

    }

    /**
     * Posts id 1, replacing an earlier completion notification; failed picks the title and text. A
     * tap opens the image or video directory screen at dirPath. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and only refreshes its extras.
     */
    void showDownLoadComplete(boolean failed) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(failed ? "Import Failed" : "Import Complete")
                .setAutoCancel(true)
                .setContentText(failed ? "Some files could not be imported" : "You can view files now");

        Intent resultIntent = null;
        if (isFromImages) {
            resultIntent = new Intent(this, ImageDirectoryDetails.class);
        } else {
            resultIntent = new Intent(this, VideoDirectoryDetails.class);
        }
        resultIntent.putExtra("dirPath", dirPath);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(1, builder.build());
    }

    /**
     * Names the copy by the current time in milliseconds, stepped past names in use, plus .jpg for
     * images or .mp4 for videos. destinationPath is joined without a separator, so it must end
     * with one: "/a/b/" gives "/a/b/1234567890123.jpg". Errors are only logged and make it return
     * false, and the caller moves on to the next file.
     */
    private boolean copyFile(String path, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destinationFolder = new File(destinationPath);
            if (!destinationFolder.exists()) {
                // If mkdirs fails, opening the output stream below throws and the method returns
                // false.
                destinationFolder.mkdirs();
            }
            in = new FileInputStream(path);
            String ext = isFromImages ? ".jpg" : ".mp4";
            // Example: with time 1000 and "/a/b/1000.jpg" already present, the loop tries 1001 and
            // so on until a name is free.
            long time = System.currentTimeMillis();
            while (new File(destinationPath + time + ext).exists()) time++;
            out = new FileOutputStream(destinationPath + time + ext);
            // Reads 1 KB at a time; read returns -1 at end of stream, and only the len bytes read
            // are written, so a short last chunk is copied exactly.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException ex) {
            Log.e("tag", String.valueOf(ex.getMessage()));
        } catch (Exception e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                Log.e("tag", String.valueOf(e.getMessage()));
            }
        }
        return false;
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process.
     */
    private void sendImportCompletedToActivity() {
        if (isFromImages) {
            Intent completedIntent = new Intent(imageBroadCast);
            sendLocalBroadcast(completedIntent);
        } else {
            Intent completedIntent = new Intent(videoBroadCast);
            sendLocalBroadcast(completedIntent);
        }
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(getApplicationContext(), "Destroyed", Toast.LENGTH_LONG).show();
        // Cancels the progress notification through the manager that showDownloading set during
        // onStartCommand.
        hideProgressNotification(manager, this, 0);
    }

    /**
     * On O and later the channel is created before building. The large icon is the decoded
     * resource scaled to 128 by 128. Foreground id 101 is separate from the progress id 0, so
     * cancelling one leaves the other.
     */
    private void startForegroundSericeMethod() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.demo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(channelID, "PrivateVault");
        }
        Notification notification =
                new NotificationCompat.Builder(this, channelID)
                        .setContentTitle("Truiton Music Player")
                        .setTicker("Truiton Music Player")
                        .setContentText("My Music")
                        .setSmallIcon(R.drawable.demo)
                        .setLargeIcon(
                                Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setOngoing(true).build();
        startForeground(101,
                notification);
    }

    /**
     * Creating a channel whose id already exists does not change its importance, so repeated calls
     * are harmless. Returns channelId unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(LOG_TAG, "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(LOG_TAG, "in onUnbind");
        return true;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {

        /**
         * Only clients in the same process can use this, since it hands out the service object
         * itself.
         */
        public BackGroundServiceBound getService() {
            // Return this instance of the service so clients can call public methods
            return BackGroundServiceBound.this;
        }

        /**
         * One listener at a time; a new call replaces the old one, and every task that ends
         * afterwards calls it.
         */
        public void setListener(BoundServiceListener mListener) {
            BackGroundServiceBound.this.mListener = mListener;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** method for clients */
    public int getRandomNumber() {
        return 5;
    }

    class ExecuteImportingFiles extends AsyncTask<Void, Integer, Integer> {
        // This start's request, which a later start does not change, and whether a copy failed.
        final ArrayList<String> list = mListURI;
        final String folder = dirPath;
        final int startId;
        boolean failed;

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
            // Ends as the last index reached, so three paths give 2 and an empty list gives -1.
            // onPostExecute does not read it.
            int finalCount = -1;


            for (int i = 0; i < list.size(); i++) {
                Log.d("------Data------", list.get(i));
                // A failed copy only sets failed; the loop goes on, so one bad path does not stop
                // the others.
                if (!copyFile(list.get(i), folder)) failed = true;
                finalCount = i;

            }
            return finalCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (mListener != null) {
                mListener.finishedDownloading();
            }

            // A visible screen gets the local broadcast and no completion notification. Otherwise
            // the user gets notification 1 built with failed. Both cancel progress notification 0.
            // stopSelf(startId) stops the service only if no later start has arrived.
            if (isFromImages) {
                if (ImageDirectoryDetails.isInFrontActivity()) {
                    sendImportCompletedToActivity();
                    hideProgressNotification(manager, BackGroundServiceBound.this, 0);
                    // With false, notification 101 stays posted but is no longer tied to the
                    // foreground state.
                    stopForeground(false);
                    stopSelf(startId);

                } else {
                    hideProgressNotification(manager, BackGroundServiceBound.this, 0);
                    stopSelf(startId);
                    stopForeground(false);

                    showDownLoadComplete(failed);
                }
            } else {
                // Videos use the app-wide visibility check in place of the image screen's own
                // check.
                if (PrivateVaultApp.isInterestingActivityVisible()) {
                    sendImportCompletedToActivity();
                    hideProgressNotification(manager, BackGroundServiceBound.this, 0);
                    stopForeground(false);
                    stopSelf(startId);
                } else {
                    hideProgressNotification(manager, BackGroundServiceBound.this, 0);
                    stopSelf(startId);
                    stopForeground(false);
                    showDownLoadComplete(failed);
                }
            }

        }
    }
}
