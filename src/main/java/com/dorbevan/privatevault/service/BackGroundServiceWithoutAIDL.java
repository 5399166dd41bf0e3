/*
 * Runs one file job, an import, export, move or delete of image or video paths, in a foreground
 * service that clients reach through an AIDL stub. onStartCommand stores the request from its
 * intent and enters the foreground with a progress notification, but work starts only when a
 * client binds and calls registerCallBack. That call launches ExecuteImportingFiles, which copies
 * each path through copyFile and records failures in notCopied, or DeleteFilesAsync; for MOVE the
 * copy chains into deletion. Both paths end in doRestOfWorkInEnd, which tells a visible screen or
 * posts a completion notification and stops the service. The request lives in shared fields, so a
 * start must come before registerCallBack.
 */
package com.dorbevan.privatevault.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbevan.privatevault.IMyAidlInterface;
import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetailsNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackGroundServiceWithoutAIDL extends Service {

    /**
     * dirPath is the copy target and also the folder the import notification opens.
     */
    String dirPath, deletePath;
    /**
     * Source paths from the latest start, read by both tasks while they run.
     */
    ArrayList<String> mListURI = new ArrayList<>();
    // sources whose copy failed: a move keeps them, and the end reports the job as failed
    ArrayList<String> notCopied = new ArrayList<>();
    boolean isFromImages = false;
    String imageBroadCast = "importCompleted";
    String videoBroadCast = "importCompletedVideos";
    NotificationManager manager;
    ImageDirectoryDetails imageDirectoryDetails;
    VideoDirectoryDetailsNew videoDirectoryDetails;
    /**
     * Last callback registered; mCallbacks holds the same object for broadcasts.
     */
    IMyAidlInterfaceCallBack callBack;
    /**
     * Job code from the intent's type extra, or -1 when that extra is absent.
     */
    int type;
    /**
     * RemoteCallbackList drops callbacks whose process has died. Each beginBroadcast must be
     * paired with finishBroadcast.
     */
    final RemoteCallbackList<IMyAidlInterfaceCallBack> mCallbacks = new RemoteCallbackList<IMyAidlInterfaceCallBack>();
    private String channelID = "PV";
    private String channelName = "PrivateVault";

    /**
     * beginBroadcast returns how many callbacks are registered, and only the one at index 0 is
     * called. finishBroadcast sits in finally so it runs even when the count is 0 or the remote
     * call throws.
     */
    public void fromActivityProcess() {
        Log.d("AIDL service", "fromActivity1");
        Log.d("AIDL service", "Now to call onServiceFinished");
        try {
            if (mCallbacks.beginBroadcast() != 0) {
                mCallbacks.getBroadcastItem(0).fromService();
            }
            Log.d("AIDL service", "finish BroadCast");
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            mCallbacks.finishBroadcast();
        }
    }
    IMyAidlInterface.Stub stub = new IMyAidlInterface.Stub() {
        @Override
        public void registerCallBack(IMyAidlInterfaceCallBack cb) throws RemoteException {
            // A null callback is ignored, so no work starts. Each non-null registration starts a
            // new task on the stored request, so registering twice runs the job twice.
            if (cb != null) {
                Log.d("--AIDL service-----", "registerCallBack registering");
                callBack = cb;
                mCallbacks.register(callBack);
                // IMPORT, EXPORT and MOVE all copy. MOVE deletes the copied sources once copying
                // ends.
                if (type == Constants.IMPORT || type == Constants.EXPORT) {
                    new ExecuteImportingFiles().execute();
                } else if (type == Constants.MOVE) {
                    new ExecuteImportingFiles().execute();
                } else if (type == Constants.DELETE) {
                    new DeleteFilesAsync().execute();
                }

            }
        }

        @Override
        public void fromActivity() throws RemoteException {
        }

    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so no request.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // manager must be set before startForegroundSericeMethod, which creates the channel
        // through it.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mListURI = intent.getStringArrayListExtra("imageUrlList");
        // Cleared on each start so failures from an earlier job neither keep this job's sources
        // from deletion nor mark it failed.
        notCopied.clear();
        isFromImages = intent.getBooleanExtra("IsImages", false);
        dirPath = intent.getStringExtra("dirPath");
        deletePath = intent.getStringExtra("deletePath");
        type = intent.getIntExtra("type", -1);
        startForegroundSericeMethod();
        // START_STICKY brings a restart with a null intent after a kill, which the check above
        // stops.
        return START_STICKY;
    }

    void showDownloading() {
        NotificationCompat.Builder mBuilder = null;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this, channelID);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        mBuilder.setContentTitle("Importing Files")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOngoing(true)
                .setProgress(0, 0, true);


        manager.notify(0, mBuilder.build());
    }

    private void hideProgressNotification(final NotificationManager manager, final Context mContext, final int notificationId) {
        manager.cancel(notificationId);

    }

    /**
     * Used for IMPORT. The title and text depend on whether notCopied is empty. PRIORITY_HIGH acts
     * only below O; from O onwards the channel's importance governs. A tap opens the image or
     * video directory screen at dirPath through one reused PendingIntent with request code 0.
     */
    void showDownLoadComplete() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(notCopied.isEmpty() ? "Import Complete" : "Import Failed")
                .setAutoCancel(true)
                .setContentText(notCopied.isEmpty() ? "You can view files now" : "Some files could not be copied")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        Intent resultIntent = null;
        if (isFromImages) {
            resultIntent = new Intent(this, ImageDirectoryDetails.class);
        } else {
            resultIntent = new Intent(this, VideoDirectoryDetailsNew.class);
        }
        resultIntent.putExtra("dirPath", dirPath);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        // Builds the notification and issues it.
        manager.notify(1, builder.build());
    }

    /**
     * Used for EXPORT, MOVE and DELETE and has no tap action. For DELETE nothing is copied, so
     * notCopied stays empty after the clear in onStartCommand and the success text always shows.
     */
    void showExportComplete() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(notCopied.isEmpty() ? "Import Complete" : "Import Failed")
                .setAutoCancel(true)
                .setContentText(notCopied.isEmpty() ? "You can view files now" : "Some files could not be copied")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        // Builds the notification and issues it.
        mNotifyMgr.notify(1, builder.build());

    }

    /**
     * Runs once per operation on the main thread, after copying or, for MOVE and DELETE, after
     * deleting. For images with the image screen in front, the foreground notification goes and
     * the service stops, as for videos.
     */
    void doRestOfWorkInEnd() {
        if (isFromImages) {
            if (ImageDirectoryDetails.isInFrontActivity()) {
                sendImportCompletedToActivity();
                // The completion notifications reuse id 1, the foreground notification's id. Here
                // stopForeground(true) removes it, and no completion notification follows.
                stopForeground(true);
                stopSelf();
            } else {
                stopSelf();
                // stopForeground(false) keeps id 1 posted, and the completion notification then
                // replaces it under the same id.
                stopForeground(false);
                if (type == Constants.IMPORT) {
                    showDownLoadComplete();
                } else {
                    showExportComplete();
                }
            }
        } else {
            // With the video screen in front, only the foreground notification is removed; nothing
            // is broadcast from here.
            if (VideoDirectoryDetailsNew.isInFrontActivity()) {
                stopForeground(true);
            } else {
                // Explicit broadcast to MyBroadcastReceiver. It carries no numCallbacks extra, so
                // the receiver reads -1, skips its dialog and notification branch and only stops
                // the other service and its process.
                Intent intent = new Intent(this, MyBroadcastReceiver.class);
                intent.setAction("serviceEnds");
                sendBroadcast(intent);
                stopForeground(true);
                if (type == Constants.IMPORT) {
                    showDownLoadComplete();
                } else {
                    showExportComplete();
                }
            }
            // The Handler binds to the looper of the thread running this, the main thread when
            // called from onPostExecute, and stops the service 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 500);

        }
    }

    /**
     * The suffix follows isFromImages: .jpg for images, .mp4 otherwise; the millisecond name steps
     * past names in use. destinationPath must end with a separator. Errors are only logged and
     * make it return false, and the next file is tried.
     */
    private boolean copyFile(String path, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destinationFolder = new File(destinationPath);
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            in = new FileInputStream(path);
            // Example: with time 1000 and "/a/b/1000.mp4" already present, the loop moves to 1001;
            // the name checked and the name opened use the same suffix.
            long time = System.currentTimeMillis();
            while (new File(destinationPath + time + (isFromImages ? ".jpg" : ".mp4")).exists()) time++;
            if (isFromImages) {
                out = new FileOutputStream(destinationPath + time + ".jpg");
            } else {
                out = new FileOutputStream(destinationPath + time + ".mp4");
            }
            // 1 KB chunks; only len bytes are written each time, so the last partial chunk is not
            // padded.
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
     * Local broadcast, so only receivers registered in this process see it.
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
        Log.d("-------Destroyed------", "------------");

        Toast.makeText(getApplicationContext(), "Destroyed", Toast.LENGTH_LONG).show();
        // Notifications are not cancelled here, so a completion notification stays posted after
        // the service ends.
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding starts no work; the client must then call registerCallBack on this stub.
        return stub;
    }

    /**
     * Foreground id 1 is the same id the completion notifications use later. The channel is
     * created through manager, so onStartCommand sets manager first.
     */
    private void startForegroundSericeMethod() {
        BitmapFactory.decodeResource(getResources(),
                R.drawable.demo);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelID);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        mBuilder.setContentTitle("Importing Files")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setProgress(0, 0, true)
                .setOngoing(true);
        Notification notification =
                mBuilder.build();
        startForeground(1,
                notification);
    }

    /**
     * Deletes only this one path. File.delete removes a directory only when it is empty, so a
     * non-empty folder stays and "not Deleted" is printed. A missing path prints nothing.
     */
    public void deleteRecursive(String path) {
        File fileOrDirectory = new File(path);
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.delete()) {
                System.out.println("file Deleted :" + fileOrDirectory.getPath());
            } else {
                System.out.println("file not Deleted :" + fileOrDirectory.getPath());
            }

        }

    }

    /**
     * Deletes every path in mListURI but those in notCopied. For MOVE these are the copy sources,
     * so a source whose copy failed stays.
     */
    class DeleteFilesAsync extends AsyncTask<Void, Integer, Integer> {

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
            for (int i = 0; i < mListURI.size(); i++) {
                // contains compares strings exactly, so a failed source is kept only when spelled
                // as in mListURI. For DELETE notCopied is empty and every path is tried.
                if (!notCopied.contains(mListURI.get(i))) deleteRecursive(mListURI.get(i));
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // On the main thread, so the Handler in doRestOfWorkInEnd binds to the main looper.
            doRestOfWorkInEnd();
        }
    }

    /**
     * Copies every path in mListURI to dirPath, reading the shared fields while it runs.
     */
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
            int finalCount = -1;


            for (int i = 0; i < mListURI.size(); i++) {
                Log.d("------Data------", mListURI.get(i));
                // A failure is recorded and the loop goes on, so the move's delete step skips that
                // source and the notification shows "Import Failed".
                if (!copyFile(mListURI.get(i), dirPath)) notCopied.add(mListURI.get(i));
                // Ends as the last index, so four paths give 3 and an empty list gives -1;
                // onPostExecute does not use it.
                finalCount = i;
            }
            return finalCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // MOVE deletes only after every copy is done, and the delete task then calls
            // doRestOfWorkInEnd. Other types end here.
            if (type == Constants.MOVE) {
                new DeleteFilesAsync().execute();
            } else {
                doRestOfWorkInEnd();
            }

        }
    }
}
