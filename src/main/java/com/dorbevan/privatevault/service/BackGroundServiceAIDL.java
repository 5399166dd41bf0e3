/*
 * Runs a file job for bound clients inside a foreground service. onBind reads the source paths,
 * destination prefix, image-or-video flag and job type from the intent and shows an ongoing
 * notification; the client's registerCallBack then starts the work. Import, export and move copy
 * each source into the destination under a timestamp name on an AsyncTask, recording failures in
 * notCopied; a move then deletes the sources that copied, and delete tries to remove every source.
 * At the end the first registered callback gets fromService, and doRestOfWorkInEnd either signals
 * the open directory screen or sends a result broadcast to MyBroadcastReceiver and stops the
 * service.
 */
package com.dorbevan.privatevault.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbevan.privatevault.IMyAidlInterface;
import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetailsNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The fields below are written by onBind and read from the binder stub, the main thread and
 * AsyncTask background threads.
 */
public class BackGroundServiceAIDL extends Service {

    private static final String TAG = "BackGroundServiceAIDL";
    /**
     * Last callback passed to registerCallBack. fromActivity unregisters it, and the tasks check
     * it to decide whether to call fromActivityProcess.
     */
    IMyAidlInterfaceCallBack callBack;
    /**
     * Preference key read and written by isRunning, getIsRunningPref and setIsRunningPref.
     */
    String PREF_IS_RUNNING;

    /**
     * Directory id from the "dirID" extra, or -1 when that extra is absent.
     */
    int dirId;
    /**
     * One channel id serves every notification here. On Android O and later a notification needs
     * its channel to exist, so each notify path creates the channel first.
     */
    private String channelID = "PV";
    private String channelName = "PrivateVault";

    NotificationManager manager;

    /**
     * Source file paths from the "imageUrlList" extra. Its size also picks singular or plural
     * wording in the end message.
     */
    ArrayList<String> mListURI = new ArrayList<>();
    // sources whose copy failed: a move keeps them, and the end reports the job as failed
    ArrayList<String> notCopied = new ArrayList<>();
    /**
     * Destination prefix. copyFile appends file names straight onto it, so without a trailing
     * separator the files land beside the directory rather than in it.
     */
    String dirPath;
    String deletePath;
    DbHelperClass dbHelperClass = new DbHelperClass(this);
    boolean isFromImages = false;
    boolean running = false;

    /**
     * Set by initShared; getIsRunningPref and setIsRunningPref need it to have run first.
     */
    SharedPreferences myPrefs;

    /**
     * Actions for the local completion broadcast; sendImportCompletedToActivity picks one of them
     * by isFromImages.
     */
    String imageBroadCast = "importCompleted";
    String videoBroadCast = "importCompletedVideos";

    /**
     * Callback count seen by the last fromActivityProcess, or -1 until that runs. It is passed on
     * in the serviceEnds broadcast.
     */
    private int numCallbacks = -1;

    ImageDirectoryDetails imageDirectoryDetails;
    VideoDirectoryDetailsNew videoDirectoryDetails;

    /**
     * Index into title, title_continious and messages, so it must be 0 to 3. The -1 default from
     * onBind would throw ArrayIndexOutOfBoundsException when the foreground notification is built.
     */
    int type;
    /**
     * Chooses the destination phrase in the end message. It is compared with the
     * ImageDirectoryDetails.MESSAGE_TYPE constants for videos as well.
     */
    int typeMessage;

    /**
     * Notifies only the first registered callback, through fromService. beginBroadcast must be
     * matched by finishBroadcast, and the finally block does that even when the remote call
     * throws. With no callbacks N is 0, so nothing is called, but numCallbacks still records 0.
     */
    public void fromActivityProcess() {
        Log.d("AIDL service", "fromActivity1");
        Log.d("AIDL service", "Now to call onServiceFinished");
        try {
            int N = mCallbacks.beginBroadcast();
            System.out.println("************ N is **********" + N);
            numCallbacks = N;
            if (N != 0) {
                mCallbacks.getBroadcastItem(0).fromService();
            }
            Log.d("AIDL service", "finish BroadCast");
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Posts an indeterminate, ongoing progress notification under id 0, separate from the
     * foreground notification's id 1. It also sets the manager field that showDownLoadComplete
     * uses.
     */
    void showDownloading() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
        builder.setContentTitle("Importing Files")
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setOngoing(true)
                .setProgress(0, 0, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(0, builder.build());
    }

    /**
     * Cancels by id alone; the other parameters play no part.
     */
    private void hideProgressNotification(final NotificationManager manager, final Context context, final int notificationID) {
        manager.cancel(notificationID);
    }

    /**
     * Posts a tap-to-open completion notification under id 1, the same id as the foreground
     * notification, so it replaces that notification's content. It relies on the manager field
     * being set, which onBind does.
     */
    void showDownLoadComplete() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelID);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Import Complete")
                .setAutoCancel(true)
                .setContentText("You can view files now")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent notificationIntent;
        // Tapping the notification opens the image or video screen for dirPath.
        if (isFromImages) {
            notificationIntent = new Intent(this, ImageDirectoryDetails.class);
        } else {
            notificationIntent = new Intent(this, VideoDirectoryDetailsNew.class);
        }
        notificationIntent.putExtra("dirPath", dirPath);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and replaces its extras with the new dirPath.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(1, builder.build());

    }

    /**
     * Same notification as showDownLoadComplete but without a tap action. It fetches its own
     * NotificationManager, so it does not depend on the manager field.
     */
    void showExportComplete() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Import Complete")
                .setAutoCancel(true)
                .setContentText("You can view files now")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(1, builder.build());
    }

    /**
     * Picks the ending by whether the matching directory screen is in front. If it is, the service
     * only leaves the foreground and is not stopped here. Otherwise it sends an explicit
     * serviceEnds broadcast to MyBroadcastReceiver with a title and message, then stops itself.
     */
    void doRestOfWorkInEnd() {
        if (isFromImages) {
            if (ImageDirectoryDetails.isInFrontActivity()) {
                sendImportCompletedToActivity();
                stopForeground(true);
            } else {
                Intent intent = new Intent(this, MyBroadcastReceiver.class);
                intent.setAction("serviceEnds");
                intent.putExtra("numCallbacks", numCallbacks);
                intent.putExtra("serviceRunningForImages", true);
                // For example, type 0 gives "Import Successful" with no failures, or "Import
                // Failed" when notCopied has any entry.
                intent.putExtra("notificationTitle", title[type] + (notCopied.isEmpty() ? " Successful" : " Failed"));
                String message = "";
                // More than one source selects plural wording; one source or none selects
                // singular.
                if (mListURI.size() > 1) {
                    if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                        message = "Your photos have been successfully " + messages[type] + " to Private Vault";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                        message = "Your photos have been successfully " + messages[type] + " to Gallery";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                        message = "Your photos have been successfully " + messages[type] + " from Private Vault";
                    } else {
                        message = "Your photos have been successfully " + messages[type];
                    }

                } else {
                    if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                        message = "Your photo has been successfully " + messages[type] + " to Private Vault";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                        message = "Your photo has been successfully " + messages[type] + " to Gallery";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                        message = "Your photo has been successfully " + messages[type] + " from Private Vault";
                    } else {
                        message = "Your photo has been successfully " + messages[type];
                    }
                }
                // Any failure replaces the detailed text, for example "Some files could not be
                // moved" for type 2.
                intent.putExtra("notificationMessage", notCopied.isEmpty() ? message : "Some files could not be " + messages[type]);
                sendBroadcast(intent);
                stopSelf();
            }
        } else {
            // Unlike the image branch, no local broadcast is sent here.
            if (VideoDirectoryDetailsNew.isInFrontActivity()) {
                stopForeground(true);
            } else {
                Intent intent = new Intent(this, MyBroadcastReceiver.class);
                intent.setAction("serviceEnds");
                intent.putExtra("numCallbacks", numCallbacks);
                intent.putExtra("serviceRunningForImages", false);
                intent.putExtra("notificationTitle", title[type] + (notCopied.isEmpty() ? " Successful" : " Failed"));
                String message = "";
                if (mListURI.size() > 1) {
                    if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                        message = "Your videos have been successfully " + messages[type] + " to Private Vault";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                        message = "Your videos have been successfully " + messages[type] + " to Gallery";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                        message = "Your videos have been successfully " + messages[type] + " from Private Vault";
                    } else {
                        message = "Your videos have been successfully " + messages[type];
                    }

                } else {
                    if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                        message = "Your video has been successfully " + messages[type] + " to Private Vault";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                        message = "Your video has been successfully " + messages[type] + " to Gallery";
                    } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                        message = "Your video has been successfully " + messages[type] + " from Private Vault";
                    } else {
                        message = "Your video has been successfully " + messages[type];
                    }
                }
                intent.putExtra("notificationMessage", notCopied.isEmpty() ? message : "Some files could not be " + messages[type]);
                sendBroadcast(intent);
                stopSelf();
                // A bound service stays alive until its clients unbind, even after stopSelf and
                // stopService.
                stopService(new Intent(this, BackGroundServiceAIDL.class));
            }
        }
    }

    /**
     * Parallel arrays indexed by type: 0 import, 1 export, 2 move, 3 delete.
     */
    private String[] title = {"Import", "Export", "Move", "Delete"};
    private String[] title_continious = {"Importing", "Exporting", "Moving", "Deleting"};
    private String[] messages = {"imported", "exported", "moved", "deleted"};

    /** Returns true once the copy is complete under its final name, false when it failed. */
    private boolean copyFile(String inputPath, String outputPath) {
        // Both streams start as null, so the finally block closes only what was opened. The
        // success path nulls them after closing so they are not closed twice.
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // outputPath itself is created as a directory, while the final file name is appended
            // to it as a plain string.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            // The extension is everything after the last dot, for example "a/b.photo.png" gives
            // ".png".
            String ext = "." + getExtfilename(inputPath);
            long time = System.currentTimeMillis();
            while (new File(outputPath + time + ext).exists()) time++;
            String outPath = outputPath + time + ext;
            // Every copy passes through the same tmp.jpg in the destination, whatever its real
            // extension.
            String tmpPath = outputPath + "tmp.jpg";
            if (isFromImages) {
                out = new FileOutputStream(tmpPath);
            } else {
                out = new FileOutputStream(tmpPath);
            }
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            // copy goes to a temporary file first, then is renamed to its final name
            File tmp = new File(tmpPath);
            File outFile = new File(outPath);
            // The result of renameTo is not checked; success is judged by whether the final file
            // exists afterwards.
            if (tmp.exists()) {
                tmp.renameTo(outFile);
            }
            scanCopiedFile(outPath);
            return outFile.exists();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", String.valueOf(fnfe1.getMessage()));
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
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media store indexes the
     * copy.
     */
    private void scanCopiedFile(String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * A local broadcast reaches only receivers registered in this app's process.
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
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every job parameter arrives in the bind intent. Missing int extras default to -1, and a
        // missing list leaves mListURI null.
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mListURI = intent.getStringArrayListExtra("imageUrlList");
        isFromImages = intent.getBooleanExtra("IsImages", false);
        dirPath = intent.getStringExtra("dirPath");
        deletePath = intent.getStringExtra("deletePath");
        type = intent.getIntExtra("type", -1);
        typeMessage = intent.getIntExtra("typeMessage", -1);
        dirId = intent.getIntExtra("dirID", -1);
        // The service goes foreground at bind time, and the work waits for registerCallBack.
        startForegroundSericeMethod();
        return stub;
    }

    /**
     * Creates the channel on O and later, then shows an ongoing indeterminate notification under
     * id 1, titled for example "Moving" for type 2.
     */
    private void startForegroundSericeMethod() {
        BitmapFactory.decodeResource(this.getResources(),
                R.drawable.demo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "PrivateVault", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID)
                .setContentTitle(title_continious[type])
                .setContentText("")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker("")
                .setProgress(0, 0, true)
                .setOngoing(true);

        Notification notification = notificationBuilder.build();
        startForeground(1, notification);
    }

    /**
     * Deletes just the single path: File.delete does not recurse and fails on a non-empty
     * directory. Missing paths are ignored, and a failed delete is only printed, so callers cannot
     * tell it failed.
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
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole path is
     * returned.
     */
    String getExtfilename(String filePath) {
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    /**
     * Reads the default shared preferences, a different store from the "PrivateVault" file behind
     * getIsRunningPref.
     */
    public boolean isRunning(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        return prefs.getBoolean(PREF_IS_RUNNING, false);
    }

    /**
     * Sets only the in-memory flag; no preference is written.
     */
    void setRunning(boolean value) {
        running = value;
    }

    /**
     * Must run before getIsRunningPref or setIsRunningPref, since both use myPrefs.
     */
    void initShared() {
        myPrefs = getSharedPreferences("PrivateVault", MODE_MULTI_PROCESS);
    }

    public boolean getIsRunningPref() {
        return myPrefs.getBoolean(PREF_IS_RUNNING, false);
    }

    /**
     * commit writes synchronously and blocks until the value is stored.
     */
    public void setIsRunningPref(boolean isRunning) {
        myPrefs.edit().putBoolean(PREF_IS_RUNNING, isRunning).commit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, but only if it
        // was started; binding alone does not count as started.
        return Service.START_STICKY;
    }


    /**
     * RemoteCallbackList drops entries whose client process dies.
     */
    final RemoteCallbackList<IMyAidlInterfaceCallBack> mCallbacks
            = new RemoteCallbackList<IMyAidlInterfaceCallBack>();

    IMyAidlInterface.Stub stub = new IMyAidlInterface.Stub() {

        @Override
        public void fromActivity() throws RemoteException {
            // Unregisters only the most recently registered callback, the one held in callBack.
            mCallbacks.unregister(callBack);
        }

        @Override
        public void registerCallBack(IMyAidlInterfaceCallBack cb) throws RemoteException {
            // A null callback starts no work.
            if (cb != null) {
                Log.d("--AIDL service-----", "registerCallBack registering");
                callBack = cb;
                // Each non-null registration starts a new task over the same mListURI and
                // notCopied, so registering twice runs the job twice.
                mCallbacks.register(callBack);
                // Import, export and move all begin with the copy task, and a move's deletion
                // follows in its onPostExecute. An unknown type registers the callback but starts
                // nothing.
                if (type == Constants.IMPORT || type == Constants.EXPORT) {
                    new ExecuteImportingFiles().execute();
                } else if (type == Constants.MOVE) {
                    new ExecuteImportingFiles().execute();
                } else if (type == Constants.DELETE) {
                    new DeleteFilesAsync().execute();
                }

            }
        }
    };

    /**
     * Copies every source in mListURI into dirPath on a background thread.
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
            // Returns the last index handled, for example 2 for three sources, or -1 for an empty
            // list.
            int count = -1;
            for (int i = 0; i < mListURI.size(); i++) {
                Log.d("------Data------", mListURI.get(i));
                // A failed copy is recorded so that a move will not delete that source and the end
                // message reports failure.
                if (!copyFile(mListURI.get(i), dirPath)) notCopied.add(mListURI.get(i));
                count = i;
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // A move chains into deletion, and that task runs the ending itself.
            if (type == Constants.MOVE) {
                new DeleteFilesAsync().execute();
            } else {
                // fromService is sent only if a callback was registered; the ending runs either
                // way.
                if (callBack != null) {
                    fromActivityProcess();
                    doRestOfWorkInEnd();
                } else {
                    doRestOfWorkInEnd();
                }
            }
        }
    }

    /**
     * Deletes sources on a background thread, either for a delete job or as the second half of a
     * move.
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
            Log.d("** Deleting files **", "****** In background ******");
            for (int i = 0; i < mListURI.size(); i++) {
                // Sources whose copy failed are kept, so a move does not delete a file that was
                // not copied.
                if (!notCopied.contains(mListURI.get(i))) deleteRecursive(mListURI.get(i));
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Same ending as the copy task.
            if (callBack != null) {
                fromActivityProcess();
                doRestOfWorkInEnd();
            } else {
                doRestOfWorkInEnd();
            }
        }
    }
}
