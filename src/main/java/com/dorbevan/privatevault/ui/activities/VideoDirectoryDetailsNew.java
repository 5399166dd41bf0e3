/*
 * Shows the videos stored in one vault folder as a two-column staggered grid and runs import,
 * export, move and delete jobs through a background AIDL service. The folder comes from the
 * launching intent, and getAllImagesFromDir rebuilds mImageList from the files on disk; the
 * adapter, the selection helpers and the dialogs all read and rewrite that same list. Selection
 * mode is switched by the edit icon and tracked in isBottomViewShown. An operation sets the target
 * paths and hands the file paths to allowImport, which starts and binds the service. The service's
 * callback leads to onServiceFinished, which shows the result, stops and unbinds the service, and
 * closing that result dialog rescans the folder.
 */
package com.dorbevan.privatevault.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.dorbevan.privatevault.IMyAidlInterface;
import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.adapter.VideoDirectoryAdapter2;
import com.dorbevan.privatevault.dbHelper.ImageDirectoryModel;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.gallery.Gallery;
import com.dorbevan.privatevault.service.BackGroundServiceAIDL;
import com.dorbevan.privatevault.service.MyBroadcastReceiver;
import com.dorbevan.privatevault.widget.ContentProviders.MyFileContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Receives its own toolbar and bottom-bar clicks plus the adapter's item and progress-dialog
 * callbacks; the shared-preference listener is implemented with an empty body.
 */
public class VideoDirectoryDetailsNew extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, VideoDirectoryAdapter2.OnClickListenerLayouts, VideoDirectoryAdapter2.HideDialog {


    /**
     * Holds whichever custom dialog was shown last; showProgressDialog, showDialog and
     * showStorageSpaceDialog each replace it, and the global-layout listener in getThumbnails
     * dismisses the current one.
     */
    Dialog dialog;
    /**
     * Static so isInFrontActivity can answer without an instance; set true in onResume and
     * onActivityResult, false in onPause.
     */
    static boolean isInFront;
    /**
     * Read once by bindUI for the toolbar title; onNewIntent does not update it.
     */
    String dirName;
    @BindView(R.id.activity_image_directory_details_llBottomView)
    LinearLayout llBottomView;
    @BindView(R.id.activity_image_directory_details_tvMove)
    TextView tvMove;
    @BindView(R.id.activity_image_directory_details_tvDelete)
    TextView tvDelete;
    @BindView(R.id.activity_image_directory_details_tvExport)
    TextView tvExport;
    @BindView(R.id.activity_image_directory_details_tvSelectedPicsNbr)
    TextView tvSelectedPic;
    @BindView(R.id.activity_image_directory_details_tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.tvDefaultText)
    TextView tvDefaultText;
    @BindView(R.id.ivDefaultImage)
    ImageView ivDefaultImage;
    @BindView(R.id.iv_toolbar_edit)
    ImageView ivEdit;

    @BindView(R.id.menu_red)
    FloatingActionMenu floatingMenu;
    @BindView(R.id.activity_images_directory_detailsFabGallery)
    FloatingActionButton fabAddGallery;
    @BindView(R.id.activity_images_directory_detailsFabCamera)
    FloatingActionButton fabAdd;

    @BindView(R.id.llNoImages)
    LinearLayout llNoImages;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    /**
     * Path reserved for the latest camera recording, kept so a cancelled or failed capture can
     * delete that file in onActivityResult.
     */
    private String cameraImagePath;
    MyConnection myConnection;
    private Messenger mBoundServiceMessenger;
    private boolean mServiceConnected = false;
    /**
     * Indices into title and simple_messages chosen by the bottom-bar buttons, so title[EXPORT] is
     * "Export" and title[DELETE] is "Delete".
     */
    private int EXPORT = 1, MOVE = 2, DELETE = 3;
    /**
     * Request code for the media picker; it has the same value as GALLERY, but one is compared
     * with request codes and the other with the action stored in onClick.
     */
    final int OPEN_MEDIA_PICKER = 1;
    /**
     * CAMERA serves both as the video-capture request code and as the action stored for permission
     * retries; the two PER_CODE values are only passed to requestPermissions.
     */
    private int CAMERA = 2, GALLERY = 1, GALLERY_PER_CODE = 23, CAMERA_PER_CODE = 24;
    /**
     * Options for getThumbnails: LOADING_FIRST_TIME builds a new adapter, REFRESHING only notifies
     * the existing one.
     */
    int LOADING_FIRST_TIME = 2, REFRESHING = 1;
    boolean selectAll = false, shouldHideProgress = false;
    /**
     * imageDirPath is the folder this screen shows; dirPath is the target of the current job and
     * is reset to imageDirPath after each job; deletePath is sent with every job but set only by
     * move and delete.
     */
    String deletePath, imageDirPath, sizeFilesAppended = null, sizeStorageAppended = null, sizeTypeString;
    /**
     * sizeOfSelectedFile accumulates bytes across getSizeOfFile calls, which is why
     * onActivityResult zeroes it first.
     */
    long availableStorageSize, sizeOfSelectedFile;
    /**
     * The two size ints hold the unit index written by bytesToHuman, 1 for bytes up to 7 for
     * exabytes, or -1 after the reset in onActivityResult; totalSelectedPics picks singular or
     * plural wording in onServiceFinished.
     */
    int action, selectedFilesSizeInt, storageSizeInt, totalSelectedPics;
    /**
     * Parallel word tables indexed by operation code: index 0 is the import wording, and 1 to 3
     * line up with EXPORT, MOVE and DELETE.
     */
    private String[] simple_messages = {"import", "export", "move", "delete"};
    private String[] title = {"Import", "Export", "Move", "Delete"};
    private String[] messages = {"imported", "exported", "moved", "deleted"};
    private String[] start_messages = {"Importing", "Exporting", "Moving", "Deleting"};
    /**
     * Channel id and name for the notification posted by showDownLoadComplete.
     */
    private String channelID = "PV";
    private String channelName = "PrivateVault";
    /**
     * GET_AVAILABLE_STORAGE_SIZE and GET_SELECT_FILES_SIZE tell bytesToHuman which pair of fields
     * to write; typeMessage keeps the message type given to allowImport for the final dialog text.
     */
    int dirId, typeMessage, GET_SELECT_FILES_SIZE = 2, GET_AVAILABLE_STORAGE_SIZE = 1;
    /**
     * Progress arc inside the dialog built by showProgressDialog; ThumbnailConversion advances it
     * from the UI thread.
     */
    ArcProgress donutProgress;
    ArrayList<ImageDirectoryModel> mImageList;
    ArrayList<PathModel> pathModels;
    String dirPath;
    boolean isBottomViewShown = false;
    VideoDirectoryAdapter2 mAdapter;
    /**
     * Item count recorded after the first load, -1 before it; onStart compares it with the current
     * file count to decide whether to rescan.
     */
    private int totalImagesInDirectory = -1;
    /**
     * Operation code of the running job, used as an index into messages and title when the job
     * finishes.
     */
    private int messageType = 0;

    /**
     * Local broadcasts with the action dialogBroadcast carry a title and a message that are shown
     * in the result dialog; the receiver is registered in onResume and removed in onPause, so
     * these only arrive while the screen is in the foreground.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("dialogTitle");
            String message = intent.getStringExtra("dialogMessage");
            showDialog(title, message);
        }
    };

    /**
     * Free bytes as available block count times block size, taken from the volume that holds the
     * external storage directory; onActivityResult compares this with the total size of the picked
     * files.
     */
    public long getAvailableInternalMemorySize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;

    }

    /**
     * Total bytes of the data directory's volume, computed as block count times block size.
     */
    public long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * Adds one file's length to sizeOfSelectedFile instead of returning it; File.length gives 0
     * for a path that does not exist, so such a path adds nothing.
     */
    void getSizeOfFile(String path) {
        File file = new File(path);
        long size = file.length();
        Log.d("-------SIZE------", size + "");
        sizeOfSelectedFile += size;
    }

    /**
     * Divides by 1024 at most twice, truncating each time, then inserts thousands separators.
     * Example: 1,048,575 bytes becomes 1023 after one division, stays in KB and prints as
     * "1,023KB"; 5,000,000 bytes becomes 4882 and then 4, giving "4MB". Sizes under 1024 get no
     * suffix, so 512 prints as "512".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // The first comma goes three digits from the right and the loop stops before index 0, so a
        // three-digit value such as 976 gets no comma.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Reuses this instance for another folder: it repeats the slash normalisation of
     * populateValuesFromBundle and rescans, keeping the old toolbar title; reloadList relies on
     * the adapter that onCreate already built.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (!bundle.getString("dirPath").endsWith("/")) {
                dirPath = bundle.getString("dirPath") + "/";
                imageDirPath = bundle.getString("dirPath") + "/";
            } else {
                dirPath = bundle.getString("dirPath");
                imageDirPath = bundle.getString("dirPath");
            }
            dirId = bundle.getInt("dirId");
        }
        reloadList();
    }

    /**
     * Up to two decimals with no trailing zeros, so 1.5 gives "1.5" and 2.0 gives "2".
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Formats size in binary units and, as a side effect, stores the string and a unit index in
     * the field pair chosen by type, plus sizeTypeString. Example: 1,572,864 bytes lies in the Mb
     * range, so with GET_SELECT_FILES_SIZE it stores "1.5 Mb" and index 3 and returns that string.
     * The range tests are independent ifs, and for any non-negative size exactly one of them
     * matches.
     */
    public String bytesToHuman(long size, int type) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;
        if (size < Kb) {
            sizeTypeString = "byte";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm(size) + " byte";
                storageSizeInt = 1;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm(size) + " byte";
                selectedFilesSizeInt = 1;
            }
        }
        if (size >= Kb && size < Mb) {
            sizeTypeString = "Kb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Kb) + " Kb";
                storageSizeInt = 2;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Kb) + " Kb";
                selectedFilesSizeInt = 2;
            }
        }
        if (size >= Mb && size < Gb) {
            sizeTypeString = "Mb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Mb) + " Mb";
                storageSizeInt = 3;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Mb) + " Mb";
                selectedFilesSizeInt = 3;
            }
        }
        if (size >= Gb && size < Tb) {
            sizeTypeString = "Gb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Gb) + " Gb";
                storageSizeInt = 4;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Gb) + " Gb";
                selectedFilesSizeInt = 4;
            }
        }
        if (size >= Tb && size < Pb) {
            sizeTypeString = "Tb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Tb) + " Tb";
                storageSizeInt = 5;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Tb) + " Tb";
                selectedFilesSizeInt = 5;
            }
        }
        if (size >= Pb && size < Eb) {
            sizeTypeString = "Pb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Pb) + " Pb";
                storageSizeInt = 6;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Pb) + " Pb";
                selectedFilesSizeInt = 6;
            }
        }
        if (size >= Eb) {
            sizeTypeString = "Eb";
            if (type == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / Eb) + " Eb";
                storageSizeInt = 7;
            } else if (type == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / Eb) + " Eb";
                selectedFilesSizeInt = 7;
            }
        }
        // Any type other than GET_AVAILABLE_STORAGE_SIZE returns the files string, whether or not
        // a branch above wrote it on this call.
        if (type == GET_AVAILABLE_STORAGE_SIZE) {
            return sizeStorageAppended;
        } else {
            return sizeFilesAppended;
        }

    }

    IMyAidlInterface mBoundServiceInterface;

    /**
     * In selection mode back acts like a tap on the edit icon and leaves selection mode instead of
     * closing; otherwise the screen finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (isBottomViewShown) {
            ivEdit.callOnClick();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * The order matters: the bundle supplies dirPath and dirName, bindUI creates mImageList and
     * uses dirName, setUpRecyclerView fills the list from dirPath, and showEditButton reads its
     * size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_directory_details);
        // Stored in a static field so the static getContext can return this activity.
        context = this;
        populateValuesFromBundle();
        bindUI();
        setUpRecyclerView();
        showEditButton();
    }

    /**
     * The edit icon appears only when the folder has items; an empty folder shows the placeholder
     * image and text instead.
     */
    private void showEditButton() {
        if (mImageList.size() > 0) {
            ivEdit.setVisibility(View.VISIBLE);
            llNoImages.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.default_videos).into(ivDefaultImage);
            tvDefaultText.setText("Add Some Videos");
            llNoImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paired with the unregister call in onPause; onResume calls this every time the screen
     * returns.
     */
    private void registerBroadCastReceiver() {
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mMessageReceiver, new IntentFilter("dialogBroadcast"));
    }

    /**
     * dirPath and imageDirPath start out equal and both end with '/'. A bundle with no dirPath
     * string makes endsWith throw, so callers that pass extras must include it.
     */
    private void populateValuesFromBundle() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!bundle.getString("dirPath").endsWith("/")) {
                dirPath = bundle.getString("dirPath") + "/";
                imageDirPath = bundle.getString("dirPath") + "/";
            } else {
                dirPath = bundle.getString("dirPath");
                imageDirPath = bundle.getString("dirPath");
            }
            dirId = bundle.getInt("dirId");
            dirName = bundle.getString("dirName");
        }
    }

    /**
     * The edit icon toggles selection mode. showBottomView runs before isBottomViewShown flips
     * because it reads the old value to decide which way to switch.
     */
    private void bindUI() {
        ButterKnife.bind(this);
        tvToolbarTitle.setText(dirName);
        mImageList = new ArrayList<>();
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomView();
                isBottomViewShown = !isBottomViewShown;
                if (isBottomViewShown) {
                    tvSelectAll.setText("Select All");
                } else {
                    // Leaving selection mode resets the Select All toggle and hides the count, so
                    // the next entry starts fresh.
                    selectAll = false;
                    tvSelectedPic.setVisibility(View.GONE);
                }
            }
        });
        tvSelectAll.setOnClickListener(this);
        tvExport.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        fabAdd.setOnClickListener(this);
        fabAdd.setLabelText("Take a video");
        fabAddGallery.setOnClickListener(this);

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches between the floating add menu and the bottom action bar; leaving clears any
     * selection first, and entering shows the current selected count.
     */
    private void showBottomView() {
        if (isBottomViewShown) {
            llBottomView.setVisibility(View.GONE);
            if (getIfAnyOneIsSelected()) {
                selectAllItems(false);
            }
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
            setSelectedPicNbr();
            llBottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the folder before the adapter is created so the grid starts with its items; the
     * two-column layout moves items between spans to close gaps. The recorded count becomes the
     * baseline that onStart checks.
     */
    private void setUpRecyclerView() {
        getAllImagesFromDir();
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        getThumbnails(LOADING_FIRST_TIME);
        totalImagesInDirectory = mImageList.size();
    }

    /**
     * REFRESHING needs an existing adapter; any other option, including LOADING_FIRST_TIME, builds
     * a new one over mImageList. The global-layout listener stays attached and dismisses the
     * current dialog on the first layout pass after shouldHideProgress is set, then clears the
     * flag so it acts once per request.
     */
    private void getThumbnails(int option) {
        if (option == REFRESHING) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new VideoDirectoryAdapter2(mImageList, this, mRecyclerView);
            mAdapter.setListenerForInteraction(this);
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (shouldHideProgress) {
                        dialog.dismiss();
                        shouldHideProgress = false;
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Empty body: preference changes have no effect on this screen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences, String pKey) {

    }


    /**
     * Replaces each entry with one whose second field holds a Base64 PNG of the video's mini
     * thumbnail, then passes its option to getThumbnails on the UI thread. The progress dialog
     * opened in onPreExecute sets the arc's maximum to the list size, and the arc moves toward it
     * as i counts up.
     */
    class ThumbnailConversion extends AsyncTask<Integer, Integer, Integer> {
        int i;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(VideoDirectoryDetailsNew.this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The option passes straight through to onPostExecute, so the same task can serve a
            // first load or a refresh.
            int option = integers[0];
            for (i = 0; i < mImageList.size(); i++) {
                publishProgress(i);
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mImageList.get(i).getRealPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                String encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                mImageList.set(i, new ImageDirectoryModel(mImageList.get(i).getRealPath(), encodedImage, false));
                Log.d("----Encoded-----", encodedImage);
                // View updates must run on the UI thread, so the worker loop advances the arc
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        donutProgress.setProgress(i);
                    }
                });

            }
            return option;
        }

        /**
         * Runs on the UI thread after the loop ends, so getThumbnails can notify or set the
         * adapter directly.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            getThumbnails(integer);
        }
    }

    /**
     * The title and action 2 go to the in-app Gallery picker; its result comes back to
     * onActivityResult under OPEN_MEDIA_PICKER.
     */
    public void openGallery() {
        Intent intent = new Intent(this, Gallery.class);
        // Set the title
        intent.putExtra("title", "Select media");
        intent.putExtra("action", 2);
        startActivityForResult(intent, OPEN_MEDIA_PICKER);
        isGalleryOpen = true;
    }

    /**
     * Every result first resets the size bookkeeping, because getSizeOfFile adds to
     * sizeOfSelectedFile and bytesToHuman overwrites the unit indices. It also points dirPath back
     * at this folder in case an export or move left it elsewhere.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        dirPath = imageDirPath;
        storageSizeInt = -1;
        selectedFilesSizeInt = -1;
        sizeOfSelectedFile = 0;
        sizeFilesAppended = "";
        sizeStorageAppended = "";
        setIsInFront(true);
        // OPEN_MEDIA_PICKER is what openGallery uses. The picker returns its chosen paths as an
        // ArrayList<String> under "result".
        if (requestCode == OPEN_MEDIA_PICKER) {
            isGalleryOpen = false;
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("result");
                // For imports, the number picked here becomes the count that decides singular or
                // plural in the finished dialog.
                totalSelectedPics = result.size();
                Log.d("Size of List Returned", "-------" + result.size());
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        getSizeOfFile(result.get(i));
                    }
                    availableStorageSize = getAvailableInternalMemorySize();
                    Log.d("-----Storage Size ", "" + availableStorageSize);
                    Log.d("-----Available Size ------", "" + bytesToHuman(availableStorageSize, GET_AVAILABLE_STORAGE_SIZE));
                    Log.d("----- Total  Size ------", "" + bytesToHuman(sizeOfSelectedFile, GET_SELECT_FILES_SIZE));
                    // The space check compares unit indices first: 20 Gb free (index 4) against
                    // 700 Mb picked (index 3) goes ahead without comparing bytes, and when both
                    // fall in the same unit the raw byte counts decide. If the picked files are in
                    // a larger unit, or the bytes do not fit, nothing further happens and no
                    // dialog appears.
                    if (storageSizeInt == selectedFilesSizeInt) {
                        if (availableStorageSize > sizeOfSelectedFile) {
                            askForDeletingOriginal(result);
                        }
                    } else if (storageSizeInt > selectedFilesSizeInt) {
                        askForDeletingOriginal(result);
                    }
                }
            }
        } else if (requestCode == CAMERA) {
            // Both outcomes rescan the folder and refresh the grid; a non-OK result first deletes
            // the file at cameraImagePath that callForCamera reserved.
            isCameraOpen = false;
            if (resultCode == RESULT_OK) {
                getAllImagesFromDir();
                showEditButton();
                mAdapter.notifyDataSetChanged();
            } else {
                if (cameraImagePath != null) {
                    Log.d("cameraImagePath", cameraImagePath);
                    File file = new File(cameraImagePath);
                    file.delete();
                }
                getAllImagesFromDir();
                showEditButton();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Offers two ways to bring the picked videos in: Import passes Constants.IMPORT with the
     * import message type, and Move passes Constants.MOVE with the move-to-vault type. Either
     * button starts the job and then dismisses the dialog.
     */
    private void askForDeletingOriginal(final ArrayList<String> result) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_confirmation_dialog_layout, null);
        final AlertDialog confirmationDialog = new AlertDialog.Builder(this).create();
        confirmationDialog.setView(view);
        confirmationDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        view.findViewById(R.id.confirmation_layout_btnImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allowImport(result, Constants.IMPORT, ImageDirectoryDetails.MESSAGE_TYPE_IMPORT);
                confirmationDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirmation_layout_btnMove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allowImport(result, Constants.MOVE, ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV);
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.show();
    }

    /**
     * Rescales the stored byte count by its unit index: index 1 multiplies by 1024 twice, 2 once,
     * 3 leaves it, 4 divides once and 5 twice; 6, 7 and the reset value -1 change nothing.
     * Example: availableStorageSize 3 with storageSizeInt 2 becomes 3072.
     */
    private void convertSizeTOMB(int option) {
        if (option == GET_AVAILABLE_STORAGE_SIZE) {
            if (storageSizeInt == 1) {
                availableStorageSize = availableStorageSize * 1024 * 1024;
            } else if (storageSizeInt == 2) {
                availableStorageSize = availableStorageSize * 1024;
            } else if (storageSizeInt == 3) {
                // Do Nothing
            } else if (storageSizeInt == 4) {
                availableStorageSize = availableStorageSize / 1024;
            } else if (storageSizeInt == 5) {
                availableStorageSize = availableStorageSize / 1024 / 1024;
            }
        } else {
            if (selectedFilesSizeInt == 1) {
                sizeOfSelectedFile = sizeOfSelectedFile * 1024 * 1024;
            } else if (selectedFilesSizeInt == 2) {
                sizeOfSelectedFile = sizeOfSelectedFile * 1024;
            } else if (selectedFilesSizeInt == 3) {
                // Do Nothing
            } else if (selectedFilesSizeInt == 4) {
                sizeOfSelectedFile = sizeOfSelectedFile / 1024;
            } else if (selectedFilesSizeInt == 5) {
                sizeOfSelectedFile = sizeOfSelectedFile / 1024 / 1024;
            }
        }
    }

    /**
     * Runs at most one background job: if the service is already running, the user gets a toast
     * and nothing starts. Otherwise the paths and the kind of job travel as intent extras, the
     * service is both started and bound, and MyConnection registers the completion callback once
     * the binding is up.
     */
    void allowImport(ArrayList<String> result, int option, int type) {
        if (!isServiceRunning("com.dorbevan.privatevault.service.BackGroundServiceAIDL")) {
            // Kept for onServiceFinished, which builds the result title and text from these.
            this.messageType = option;
            this.typeMessage = type;
            Intent intent = new Intent(this, BackGroundServiceAIDL.class);
            intent.putExtra("IsImages", false);
            intent.putExtra("type", option);
            intent.putExtra("typeMessage", type);
            intent.putExtra("dirPath", dirPath);
            intent.putExtra("deletePath", deletePath);
            intent.putExtra("imageUrlList", result);
            startService(intent);
            myConnection = new MyConnection();
            bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
            // The service has already received the target in its intent, so dirPath can return to
            // this folder right away.
            dirPath = imageDirPath;
            // option indexes start_messages here and messages and title later, so it must lie
            // between 0 and 3.
            Toast.makeText(this, start_messages[option] + " Videos", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Please wait untill running task completes", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds mImageList in place from the regular files directly inside dirPath, skipping a file
     * named tmp.jpg and all subfolders, then sorts it. A missing or unreadable folder makes
     * listFiles return null and leaves the list empty. The returned list holds the same absolute
     * paths in directory order, not in sorted order.
     */
    public ArrayList<String> getAllImagesFromDir() {
        mImageList.clear();
        File[] files = new File(dirPath).listFiles();
        ArrayList<String> list = new ArrayList<String>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.getName().equals("tmp.jpg")) {
                        list.add(file.getAbsolutePath());
                        mImageList.add(new ImageDirectoryModel(file.getAbsolutePath(), file.getName(), false));
                        Log.d("----Image---- ", file.getAbsolutePath());
                    }
                } else {
                    Log.d("----Not Image---- ", file.getAbsolutePath());
                }
            }
        }
        sortVideosFromList();
        return list;
    }

    /**
     * Newest first by the number before the first dot of each getPath value, so "2000.mp4" sorts
     * ahead of "1000.mp4". A value whose prefix is not a valid long makes parseLong throw during
     * the sort.
     */
    private void sortVideosFromList() {
        Collections.sort(mImageList, new Comparator<ImageDirectoryModel>() {
            @Override
            public int compare(ImageDirectoryModel o1, ImageDirectoryModel o2) {
                Long one = Long.parseLong(o1.getPath().split("\\.")[0]);
                Long two = Long.parseLong(o2.getPath().split("\\.")[0]);
                return two.compareTo(one);
            }
        });
    }

    /**
     * Result dialog that back presses and outside taps cannot cancel; its close button dismisses
     * it and rescans the folder so finished jobs show up. It also points dirPath back at this
     * folder.
     */
    public void showDialog(String title, String message) {
        dirPath = imageDirPath;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        // This view acts as the dialog's close button.
        FrameLayout layout_dialog = dialog.findViewById(R.id.forgot_password_layout_btnCancel);

        TextView tvDialogTitle = dialog.findViewById(R.id.dialog_tvTitle);
        tvDialogTitle.setText(title);
        TextView tvMessage = dialog.findViewById(R.id.dialog_tvMessage);
        tvMessage.setText(message);

        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                reloadList();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Full-width dialog with an arc whose maximum is 100; the percentage is applied one second
     * after the dialog appears, through a Handler on the main thread.
     */
    public void showStorageSpaceDialog(final int available, int total, final int perc) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_memory_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final ArcProgress arcProgress = dialog.findViewById(R.id.arc_progress);
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                arcProgress.setMax(100);
                arcProgress.setProgress(perc);

            }
        }, 1000);
    }

    /**
     * Rescans and redraws, then takes the REFRESHING path of getThumbnails, which notifies the
     * adapter again; mAdapter must already exist.
     */
    void reloadList() {
        getAllImagesFromDir();
        mAdapter.notifyDataSetChanged();
        showEditButton();
        getThumbnails(REFRESHING);
    }

    /**
     * Refreshes the grid each time the screen returns, for example after the camera or an outside
     * player, but only once the adapter has been built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCameraOpen = false;
        isGalleryOpen = false;
        MyBroadcastReceiver.isInVideosActivity = true;
        setIsInFront(true);
        registerBroadCastReceiver();
        if (mAdapter != null) {
            getAllImagesFromDir();
            mAdapter.notifyDataSetChanged();
            showEditButton();
        }
    }

    /**
     * Skips the rescan while a job is running or while dirPath points at a job target. Otherwise
     * it rescans only when the file count on disk differs from the last recorded count, and then
     * records the new count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isServiceRunning("com.dorbevan.privatevault.service.BackGroundServiceAIDL")) {
            if (dirPath != null && imageDirPath != null && dirPath.equals(imageDirPath)) {
                if (totalImagesInDirectory != -1 && mImageList != null) {
                    if (totalImagesInDirectory != countImagesFromDirectory()
                            && mAdapter != null) {
                        getAllImagesFromDir();
                        mAdapter.notifyDataSetChanged();
                        totalImagesInDirectory = mImageList.size();
                        showEditButton();
                    }
                }
            }
        }
    }

    /**
     * Uses the same filter as getAllImagesFromDir, regular files other than tmp.jpg, so the two
     * counts are comparable; a null listing counts as zero.
     */
    private int countImagesFromDirectory() {
        File[] files = new File(dirPath).listFiles();
        int totalFilesNbr = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().equals("tmp.jpg")) {
                    totalFilesNbr++;
                }
            }
        }
        return totalFilesNbr;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static view of isInFront, which is true while this screen is resumed.
     */
    public static boolean isInFrontActivity() {
        return isInFront;
    }

    public void setIsInFront(boolean inFront) {
        isInFront = inFront;
    }

    /**
     * Set in onCreate to the current instance and never cleared in this class.
     */
    static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Mirrors onResume: it clears the foreground flags, stops listening for dialog broadcasts,
     * unbinds when bound, and then calls fromActivity on the interface it last received.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyBroadcastReceiver.isInVideosActivity = false;
        isInFront = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mBound) {
            unbindService(myConnection);
            mBound = false;
        }
        deregisterCallback();
    }

    /**
     * Does nothing before any binding has delivered an interface; a RemoteException is only
     * printed.
     */
    private void deregisterCallback() {
        try {
            if (mBoundServiceInterface != null)
                mBoundServiceInterface.fromActivity();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True between a successful registerCallBack in MyConnection and an unbind or disconnect; the
     * callback checks it so a late notice after onPause is ignored.
     */
    boolean mBound;

    /**
     * Connection used by allowImport. mBound is set only after registerCallBack succeeds, so a
     * failed registration leaves the activity treating the service as unbound.
     */
    class MyConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Sample Activity", "Inside OnServiceConnected callback");
            mBoundServiceInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                mBoundServiceInterface.registerCallBack(mCallback);
                mBound = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second connection that registers the callback and then calls fromActivity straight away;
     * unlike MyConnection it never sets mBound to true.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBoundServiceInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                mBoundServiceInterface.registerCallBack(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                Log.d("Sample Activity", "Before calling fromActivity in Activity");
                mBoundServiceInterface.fromActivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Called by the service through its Binder interface and may run off the UI thread, which is
     * why onServiceFinished posts its work with runOnUiThread.
     */
    private IMyAidlInterfaceCallBack mCallback = new IMyAidlInterfaceCallBack.Stub() {
        @Override
        public void fromService() throws RemoteException {
            Log.d("Sample Activity", "Callback from Service");
            if (mBound)
                onServiceFinished();

        }
    };

    /**
     * mBound is checked again inside the runnable because onPause may unbind between the callback
     * and the UI-thread run. Example: two videos with messageType 2 and the move-to-Gallery type
     * produce the title "Move Successful" and the text "Your videos have been successfully moved
     * to Gallery".
     */
    public void onServiceFinished() {
        Log.d("Sample Activity", "onServiceFinished");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBound) {
                    deregisterCallback();
                    String message;
                    if (totalSelectedPics > 1) {
                        // typeMessage only picks the wording: import or move-in reads "to Private
                        // Vault", export or move-out "to Gallery", delete "from Private Vault",
                        // anything else gets no destination.
                        if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                            message = "Your videos have been successfully " + messages[messageType] + " to Private Vault";
                        } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                            message = "Your videos have been successfully " + messages[messageType] + " to Gallery";
                        } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                            message = "Your videos have been successfully " + messages[messageType] + " from Private Vault";
                        } else {
                            message = "Your videos have been successfully " + messages[messageType];
                        }
                    } else {
                        if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_IMPORT || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_PV) {
                            message = "Your video has been successfully " + messages[messageType] + " to Private Vault";
                        } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY) {
                            message = "Your video has been successfully " + messages[messageType] + " to Gallery";
                        } else if (typeMessage == ImageDirectoryDetails.MESSAGE_TYPE_DELETE) {
                            message = "Your video has been successfully " + messages[messageType] + " from Private Vault";
                        } else {
                            message = "Your video has been successfully " + messages[messageType];
                        }
                    }
                    // After the result is shown, the service is stopped and unbound, and mBound is
                    // cleared so a repeated callback does nothing.
                    showDialog(title[messageType] + " Successful", message);
                    Intent service = new Intent(VideoDirectoryDetailsNew.this, BackGroundServiceAIDL.class);
                    stopService(service);
                    unbindService(myConnection);
                    mBound = false;
                }
            }
        });
    }

    /**
     * Each bottom-bar action needs at least one selected item before its confirmation dialog
     * opens; Select All flips between selecting and clearing every item and refreshes the count.
     * The floating buttons store the action so that a permission grant can resume it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_image_directory_details_tvDelete:
                if (getIfAnyOneIsSelected()) {
                    showAlertDialog(DELETE);

                } else {
                    Toast.makeText(this, "Select One Atleast", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_image_directory_details_tvExport:
                if (getIfAnyOneIsSelected()) {
                    showAlertDialog(EXPORT);

                } else {
                    Toast.makeText(this, "Select One Atleast", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_image_directory_details_tvMove:
                if (getIfAnyOneIsSelected()) {
                    showAlertDialog(MOVE);
                } else {
                    Toast.makeText(this, "Select One Atleast", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_image_directory_details_tvSelectAll:
                selectAll = !selectAll;
                if (selectAll) {
                    tvSelectAll.setText("Select None");
                    selectAllItems(true);
                } else {
                    tvSelectAll.setText("Select All");
                    selectAllItems(false);
                }
                setSelectedPicNbr();
                break;
            case R.id.activity_images_directory_detailsFabGallery:
                floatingMenu.close(false);
                action = GALLERY;
                checkForPermissionsAndProceed(action);
                break;
            case R.id.activity_images_directory_detailsFabCamera:
                floatingMenu.close(false);
                action = CAMERA;
                checkForPermissionsAndProceed(action);
                break;
        }
    }

    /**
     * Asks for one missing permission at a time, and onRequestPermissionsResult calls back here
     * after each grant. Example: recording with neither permission asks for storage write, then
     * after that grant asks for the camera, and after that grant opens the recorder.
     */
    private void checkForPermissionsAndProceed(int action) {
        if (action == GALLERY) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        GALLERY_PER_CODE);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        GALLERY_PER_CODE);
            } else {
                openGallery();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PER_CODE);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PER_CODE);
            } else {
                selectImageFromCamera();
            }
        }
    }

    /**
     * Only grants are acted on, by re-running the permission check for the stored action; denials
     * do nothing, with or without a rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = shouldShowRequestPermissionRationale(permission);
                if (!showRationale) {
                    //execute when 'never Ask Again' tick and permission dialog not show
                } else {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                    }
                }
            } else {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    checkForPermissionsAndProceed(action);
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    checkForPermissionsAndProceed(action);
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    checkForPermissionsAndProceed(action);
                }
            }
        }
    }

    /**
     * Names the file after the current time in milliseconds plus ".mp4", a numeric prefix that the
     * sort in sortVideosFromList can parse, and creates dirPath first if needed. Nothing happens
     * when isDeviceSupportCamera returns false.
     */
    private void selectImageFromCamera() {
        if (isDeviceSupportCamera()) {
            File path = new File(dirPath);
            path.mkdirs();
            String fileName = System.currentTimeMillis() + ".mp4";
            File file = new File(path, fileName);
            Uri uriSavedImage = Uri.fromFile(file);
            callForCamera(uriSavedImage);
        }
    }

    /**
     * Remembers the path so a cancelled capture can be cleaned up, and hands it to the content
     * provider before the recorder starts; the recorder gets the provider's CONTENT_URI as its
     * output, not the file URI.
     */
    void callForCamera(Uri uriSavedImage) {
        MyFileContentProvider myFileContentProvider = new MyFileContentProvider();
        cameraImagePath = uriSavedImage.getPath();
        myFileContentProvider.setPath(uriSavedImage.getPath());
        myFileContentProvider.makeFile(this);

        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileContentProvider.CONTENT_URI);
        startActivityForResult(cameraIntent, CAMERA);
        isCameraOpen = true;
    }

    /**
     * Returns at the first selected entry; an empty list gives false.
     */
    boolean getIfAnyOneIsSelected() {
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * In selection mode, a tap on a thumbnail always marks it selected, and only the selected
     * indicator clears it; each change swaps in a new model and refreshes that row and the count.
     * Outside selection mode the tap opens the player choice for the same position.
     */
    @Override
    public void onClickItems(int viewId, int adapterPosition, ImageView imageView) {
        switch (viewId) {
            case R.id.itemVideoDirlayoutIv:
                if (isBottomViewShown) {
                    ImageDirectoryModel model = new ImageDirectoryModel(mImageList.get(adapterPosition).getRealPath(), mImageList.get(adapterPosition).getPath(), true);
                    mImageList.set(adapterPosition, model);
                    mAdapter.notifyItemChanged(adapterPosition);
                    setSelectedPicNbr();
                } else {
                    getOnlyPathForImages();
                    switchPlayer(pathModels.get(adapterPosition).getPath());

                }
                break;
            case R.id.item_sub_dir_layout_ivSelected:
                ImageDirectoryModel model = new ImageDirectoryModel(mImageList.get(adapterPosition).getRealPath(), mImageList.get(adapterPosition).getPath(), false);
                mImageList.set(adapterPosition, model);
                mAdapter.notifyItemChanged(adapterPosition);
                setSelectedPicNbr();
                break;
        }
    }

    /**
     * Builds pathModels in the same order and size as mImageList, so an adapter position indexes
     * both.
     */
    private void getOnlyPathForImages() {
        PathModel pathModel;
        pathModels = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            pathModel = new PathModel("", mImageList.get(i).getRealPath(), "");
            pathModels.add(pathModel);
        }
    }

    /**
     * Shows a 300 by 300 preview loaded by Glide without memory caching, with a spinner that hides
     * on success or failure; the listener returns false so Glide still sets the image or error
     * itself. The user then chooses an outside player through a chooser, using a provider URI made
     * by appending the path to CONTENT_URI, or the in-app PlayVideoActivity with the raw path.
     */
    public void switchPlayer(final String path) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_switch_player_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        ImageView ivVideoImage = dialog.findViewById(R.id.custom_dialog_switch_player_ivVideoImage);
        final LinearLayout llProgress = dialog.findViewById(R.id.custom_dialog_switch_player_llShowProgress);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.centerCrop();
        requestOptions.skipMemoryCache(true);
        llProgress.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(new File(path))
                .apply(RequestOptions.overrideOf(300, 300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        llProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        llProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .apply(requestOptions)
                .into(ivVideoImage);
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout thirdParty = dialog.findViewById(R.id.thirdPartyApp);
        thirdParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyFileContentProvider provider = new MyFileContentProvider();
                provider.setPath(path);
                provider.makeFile(VideoDirectoryDetailsNew.this);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(MyFileContentProvider.CONTENT_URI + path));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(MyFileContentProvider.CONTENT_URI + path), "video/*");
                Intent chooser = Intent.createChooser(intent, "Play via");
                startActivity(chooser);
            }
        });
        LinearLayout myApp = dialog.findViewById(R.id.appItself);
        myApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(VideoDirectoryDetailsNew.this, PlayVideoActivity.class);
                intent.putExtra("path", path);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Also refreshes totalSelectedPics, which onServiceFinished uses to choose singular or plural
     * wording.
     */
    private void setSelectedPicNbr() {
        totalSelectedPics = getHowManyPicsSelected();
        tvSelectedPic.setVisibility(View.VISIBLE);
        if (totalSelectedPics == 1) {
            tvSelectedPic.setText("1 video selected");
        } else {
            tvSelectedPic.setText(totalSelectedPics + " video selected");
        }
    }

    /**
     * Replaces the shared dialog with a non-cancellable progress arc whose maximum and suffix come
     * from the current item count, for example "/12" for twelve videos.
     */
    @Override
    public void showProgressDialog(Context context) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_percentage_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        donutProgress = dialog.findViewById(R.id.arc_progress);
        donutProgress.setMax(mImageList.size());
        donutProgress.setSuffixText("/" + mImageList.size());
        dialog.show();
    }

    /**
     * Adapter callbacks drive the progress dialog: onShow opens a new one and OnHide closes it
     * through dissmissDialog.
     */
    @Override
    public void onShow() {
        showProgressDialog(this);
    }

    @Override
    public void OnHide() {
        dissmissDialog();
    }

    /**
     * Replaces every model with a copy carrying the new flag, then refreshes the grid once at the
     * end rather than row by row.
     */
    private void selectAllItems(boolean shouldSelect) {
        for (int i = 0; i < mImageList.size(); i++) {
            ImageDirectoryModel model = new ImageDirectoryModel(mImageList.get(i).getRealPath(), mImageList.get(i).getPath(), shouldSelect);
            mImageList.set(i, model);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the flagged entries; used for the count label and, through totalSelectedPics, for the
     * result wording.
     */
    private int getHowManyPicsSelected() {
        int totalPicsSelected = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                totalPicsSelected++;
            }
        }
        return totalPicsSelected;
    }

    /**
     * Real paths of the flagged entries in grid order; must be read before selectAllItems(false)
     * clears the flags.
     */
    private ArrayList<String> getAllSelectedImages() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                list.add(mImageList.get(i).getRealPath());
            }
        }
        return list;
    }

    /**
     * type must be EXPORT, MOVE or DELETE, since it indexes title and simple_messages. On confirm,
     * each branch sets the job's paths, starts the job with the selected paths, then clears the
     * selection and leaves selection mode.
     */
    public void showAlertDialog(final int type) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        TextView tvTitle = alertDialog.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(title[type] + " Confirmation");
        TextView tvMessage = alertDialog.findViewById(R.id.tvDialogMessage);
        tvMessage.setText("Are you sure you want to " + simple_messages[type] + " the selected videos?");
        View btnNo = alertDialog.findViewById(R.id.btnAlertDialogNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export points dirPath at the phone's videos folder; move does the same and also
                // sets deletePath to this folder; delete keeps dirPath and sets only deletePath.
                if (type == EXPORT) {
                    Utility.createFolderInPhone();
                    dirPath = Utility.getVideosDirectorFolder() + "/";
                    allowImport(getAllSelectedImages(), Constants.EXPORT, ImageDirectoryDetails.MESSAGE_TYPE_EXPORT_TO_GALLERY);
                    // Runs after allowImport because getAllSelectedImages has to see the flags
                    // before they are cleared.
                    selectAllItems(false);
                    llBottomView.setVisibility(View.GONE);
                    // The flag is flipped rather than set, so this relies on selection mode being
                    // on whenever the bar's buttons are used.
                    isBottomViewShown = !isBottomViewShown;
                    tvSelectedPic.setVisibility(View.GONE);
                    selectAll = false;
                    floatingMenu.setVisibility(View.VISIBLE);
                } else if (type == MOVE) {
                    Utility.createFolderInPhone();
                    dirPath = Utility.getVideosDirectorFolder() + "/";
                    deletePath = imageDirPath;
                    allowImport(getAllSelectedImages(), Constants.MOVE, ImageDirectoryDetails.MESSAGE_TYPE_MOVE_TO_GALLERY);
                    selectAllItems(false);
                    llBottomView.setVisibility(View.GONE);
                    isBottomViewShown = !isBottomViewShown;
                    tvSelectedPic.setVisibility(View.GONE);
                    selectAll = false;
                    floatingMenu.setVisibility(View.VISIBLE);
                } else if (type == DELETE) {
                    Utility.createFolderInPhone();
                    deletePath = imageDirPath;
                    allowImport(getAllSelectedImages(), Constants.DELETE, ImageDirectoryDetails.MESSAGE_TYPE_DELETE);
                    selectAllItems(false);
                    llBottomView.setVisibility(View.GONE);
                    isBottomViewShown = !isBottomViewShown;
                    tvSelectedPic.setVisibility(View.GONE);
                    selectAll = false;
                    floatingMenu.setVisibility(View.VISIBLE);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts notification id 1, so a later call replaces the earlier one. Tapping it opens
     * ImageDirectoryDetails for dirPath, and FLAG_UPDATE_CURRENT refreshes that extra in an
     * existing pending intent.
     */
    void showDownLoadComplete() {
        String nofificationTitle = "Import Complete";
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(nofificationTitle)
                        .setAutoCancel(true)
                        .setContentText("You can view files now")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent openImageDirDetailsIntent = new Intent(this, ImageDirectoryDetails.class);
        openImageDirDetailsIntent.putExtra("dirPath", dirPath);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, openImageDirDetailsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; calling createNotificationChannel again with the
        // same id does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        mNotifyMgr.notify(1, mBuilder.build());
    }

    /**
     * Takes a frame with MediaMetadataRetriever. Any exception is printed and rethrown as a
     * Throwable whose message ends with the original message, and the finally block releases the
     * retriever in every case. The returned bitmap may be null when no frame is available.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Serializes the list to the app-private file "Details", replacing earlier content because
     * MODE_PRIVATE does not append; an IOException is only printed.
     */
    private void saveArrayList(ArrayList<String> list) {
        try {
            FileOutputStream fos = openFileOutput("Details", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(list);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, which is why the call sits in
     * doInBackground.
     */
    class ClearCache extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Glide.get(VideoDirectoryDetailsNew.this).clearDiskCache();
            return null;
        }
    }
}
