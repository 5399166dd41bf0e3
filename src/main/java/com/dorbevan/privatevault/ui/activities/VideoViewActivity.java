/*
 * Shows a swipeable pager of vault items passed in through the launching intent. It lets the user
 * export the current item to a public image or video folder, delete it, or open it for editing
 * when the list holds images. onCreate binds the views, reads the list, start index, directory
 * name and image flag from the extras, wires the click listeners and builds the pager adapter, in
 * that order. Export and delete go through a confirmation dialog, then an AsyncTask that copies or
 * removes the file off the UI thread and updates the pager on success. A separate path starts and
 * binds a background service and unbinds when the service calls back.
 */
package com.dorbevan.privatevault.ui.activities;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.IMyAidlInterface;
import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.adapter.ViewPagerAdapter;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.service.BackGroundServiceAIDL;
import com.dorbevan.privatevault.widget.TextureVideoView;
import com.dorbevan.privatevault.widget.ZoomOutPageTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoViewActivity extends BaseActivity implements ViewPagerAdapter.OnCancelClickActivity, View.OnClickListener {

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.activity_video_view_layout_ivEdit)
    ImageView ivEdit;

    @BindView(R.id.activity_image_directory_details_tvExport)
    TextView tv_export;

    @BindView(R.id.activity_image_directory_details_tvDelete)
    TextView tv_delete;

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    private String dirName;

    @BindView(R.id.activity_video_view_layout_viewPager)
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition makes the close use the slide-left
        // and slide-right animation instead of the default one; the toolbar back arrow also routes
        // here.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    TextureVideoView videoView;
    String path;
    /**
     * Start page index; it stays -1 only when the intent has no extras, otherwise it becomes the
     * "position" extra.
     */
    int position = -1;
    /**
     * Holds the last value the pager adapter reported through onCancelClick.
     */
    boolean shouldCancelClick = false;
    /**
     * Image mode shows the edit button and makes export target the image folder instead of the
     * videos folder.
     */
    boolean isFromImage = false;
    ViewPagerAdapter mAdapter;
    /**
     * Items shown by the pager, indexed like its pages; the current page index picks the item to
     * edit, export or delete.
     */
    ArrayList<PathModel> pathModels;

    /**
     * These codes travel to ExportOrDeleteTask as strings and come back as its result, where 0
     * means failure, so neither code may be 0.
     */
    private final int ACTION_EXPORT = 1, ACTION_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_layout);
        // Views must be bound before the bundle values are applied to them
        ButterKnife.bind(this);
        populateValuesFromBundle();
        bindUI();
        setUpPagerAdapter();
    }

    private void setUpPagerAdapter() {
        // The adapter receives the pager itself and the image flag along with the list;
        // registering this activity as listener lets the adapter report cancel clicks back.
        mAdapter = new ViewPagerAdapter(viewPager, getSupportFragmentManager(), pathModels, isFromImage);
        mAdapter.setListenerForCancelClickActivity(this);
        viewPager.setAdapter(mAdapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // The pager jumps to the start page before the title is set, so the first title matches
        // it; with position 4 and 10 items the title reads "dirName (5/10)".
        viewPager.setCurrentItem(position);
        setTitle(position + 1, pathModels.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pager indices are zero-based, so page 2 shows as item 3 of the total.
                setTitle(i + 1, pathModels.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setTitle(int index, int size) {
        // Shows the directory name with a one-based counter, e.g. "Trip (3/10)"; a null dirName
        // prints as "null".
        tvToolbarTitle.setText(dirName + " ("+index+"/"+size+")");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void videoPlayer() {
        // The controller is anchored to the texture video view and drives it; it is anchored again
        // whenever the video size changes, so it stays placed against the resized view.
        final MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        // Plays the path field, parsed as a URI.
        Uri video = Uri.parse(path);
        videoView.setMediaController(mc);
        videoView.setVideoURI(video);
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mc.setAnchorView(videoView);
                    }
                });

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Shows a toast and returns false, so the error is not marked as handled.
                Toast.makeText(VideoViewActivity.this, "Error", Toast.LENGTH_LONG).show();
                return false;
            }
        });


        videoView.setVideoSize(-1, -1);
        videoView.start();
    }

    private void populateValuesFromBundle() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "image_path" list is read after "video_path", so when both keys are present the
            // image list wins.
            if (bundle.containsKey("video_path")) {
                pathModels = bundle.getParcelableArrayList("video_path");
            }
            // getInt yields 0 when "position" is missing, so the pager then opens on the first
            // item.
            position = bundle.getInt("position");

            if (bundle.containsKey("image_path")) {
                pathModels = bundle.getParcelableArrayList("image_path");
            }

            if (bundle.containsKey("isFromImage")) {
                isFromImage = bundle.getBoolean("isFromImage");
            }

            if (bundle.containsKey("dirName")) {
                dirName = bundle.getString("dirName");
            }

            // The edit button applies only to images; for videos it is removed from the layout.
            if (!isFromImage) {
                ivEdit.setVisibility(View.GONE);
            }
        }
    }

    private void bindUI() {
        ivEdit.setOnClickListener(this);
        tv_export.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sets the bare directory name first; setUpPagerAdapter, which runs next, replaces it with
        // the name plus the counter.
        tvToolbarTitle.setText(dirName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Scans the codec entries with an index below numCodecs, here only index 0. It returns true if
     * any type that codec supports equals mimeType, ignoring case, and false otherwise.
     */
    private static boolean selectCodec(String mimeType) {

        int numCodecs = 1;

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            Log.d("----Codec ------", codecInfo.getName());


            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                Log.d("----Types Codec ------", codecInfo.getName());
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Derives the MIME type from the URL's extension through the platform map, e.g. ".../a.mp4"
     * gives "video/mp4"; an unknown or missing extension yields null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    String getExtfilename(String filePath) {
        // Takes everything after the last dot, e.g. "/x/clip.mp4" gives "mp4"; with no dot
        // lastIndexOf is -1, so the whole path comes back.
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    @Override
    public void onCancelClick(boolean clicked) {
        this.shouldCancelClick = clicked;
    }

    @Override
    public void onClick(View v) {
        // Edit, export and delete share this listener; the back arrow has its own.
        switch (v.getId()) {
            case R.id.activity_image_directory_details_tvExport:
                showAlertDialog(ACTION_EXPORT);
                break;

            case R.id.activity_image_directory_details_tvDelete:
                showAlertDialog(ACTION_DELETE);
                break;

            case R.id.activity_video_view_layout_ivEdit:
                // Both branches send the same extras; from Lollipop on, the start also carries a
                // scene transition animation bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(this, FilterImageActivity.class);
                    // The current pager page, not the start position, picks the item and the index
                    // passed on.
                    intent.putExtra("image_path", pathModels.get(viewPager.getCurrentItem()).getPath());
                    intent.putParcelableArrayListExtra("image_list", pathModels);
                    intent.putExtra("isFromImage", true);
                    intent.putExtra("position", viewPager.getCurrentItem());
                    intent.putExtra("dirName", dirName);
                    Log.d("**** viewPagerItemPosition ****", String.valueOf(viewPager.getCurrentItem()));
                    Log.d("**** ItemPosition ****", String.valueOf(position));
                    ActivityCompat.startActivity(this, intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    Intent intent = new Intent(this, FilterImageActivity.class);
                    intent.putExtra("image_path", pathModels.get(viewPager.getCurrentItem()).getPath());
                    intent.putParcelableArrayListExtra("image_list", pathModels);
                    intent.putExtra("isFromImage", true);
                    intent.putExtra("position", viewPager.getCurrentItem());
                    intent.putExtra("dirName", dirName);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * outputPath is joined to the file name without a separator, so it must end with "/". The copy
     * is named by the current time in milliseconds plus the source extension, e.g. ".../1234.jpg".
     * Errors are logged and thrown on, so ExportOrDeleteTask reports the failure; both streams are
     * closed either way.
     */
    private void copyFile(String inputPath, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String outName = outputPath + System.currentTimeMillis() + "." + getExtfilename(inputPath);
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outName);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing only
            // the bytes actually read each time.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null right after its close, so the finally block does not
            // close it a second time.
            in.close();
            in = null;

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            out = null;

            // Asks the media scanner to index the new copy so it appears in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(outName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            throw new RuntimeException(fnfe1);
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file is ignored. A file that delete leaves in place throws, so ExportOrDeleteTask
     * reports the failure.
     */
    public void deleteSingleFile(String inputPath) {
        File file = new File(inputPath);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + file.getPath());
            } else {
                System.out.println("file not Deleted :" + file.getPath());
                throw new IllegalStateException("file not Deleted :" + file.getPath());
            }
        }
    }

    void allowImport(ArrayList<String> imageUrlList, int type) {

        // One intent both starts the service and binds to it. The extras carry the image folder
        // with a trailing "/", the current item's path as the delete path, and the URL list.
        Intent intent = new Intent(this, BackGroundServiceAIDL.class);
        intent.putExtra("IsImages", true);
        intent.putExtra("type", type);
        intent.putExtra("dirPath", Utility.getImageDirectoryFolder() + "/");
        intent.putExtra("deletePath", pathModels.get(viewPager.getCurrentItem()).getPath());
        intent.putStringArrayListExtra("imageUrlList", imageUrlList);
        startService(intent);
        // A new connection is stored in the field so onServiceFinished can later unbind the same
        // object.
        myConnection = new MyConnection();

        bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
    }

    IMyAidlInterface mBoundServiceInterface;
    /**
     * True only after the callback is registered with the bound service; it gates the single
     * unbind in onServiceFinished.
     */
    boolean mBound;


    /**
     * Runs when the service calls back over the binder, which may be off the UI thread, so the
     * work is handed to onServiceFinished.
     */
    private IMyAidlInterfaceCallBack mCallback = new IMyAidlInterfaceCallBack.Stub() {
        @Override
        public void fromService() throws RemoteException {
            Log.d("Sample Activity", "Callback from Service");
            if (mBound) {
                onServiceFinished();
            }
        }
    };

    public void onServiceFinished() {
        Log.d("Sample Activity", "onServiceFinished");
        // The toast and the unbind must run on the UI thread, so the work is posted there, and
        // mBound is checked again once it runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBound) {
                    Toast.makeText(VideoViewActivity.this, "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(VideoViewActivity.this, BackGroundServiceAIDL.class);
                    // The service was both started and bound, so it is stopped as well as unbound;
                    // unbinding alone would leave it started.
                    stopService(intent);

                    unbindService(myConnection);
                    mBound = false;
                }
            }
        });

    }

    MyConnection myConnection;

    class MyConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Sample Activity", "Inside OnServiceConnected callback");
            // Wraps the binder in the interface proxy. mBound is set only after registerCallBack
            // succeeds, so a RemoteException leaves it false and the callback then never triggers
            // the unbind.
            mBoundServiceInterface = IMyAidlInterface.Stub.asInterface(service);

            try {
                mBoundServiceInterface.registerCallBack(mCallback);
                mBound = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing mBound here keeps a later callback from unbinding a connection the system
            // has already dropped.
            mBound = false;
        }
    }


    public void showAlertDialog(final int action) {
        // Builds a dialog with no title from a custom layout. It is centered, sized to its
        // content, and dims what lies behind it to half.
        final Dialog alertDialog = new Dialog(VideoViewActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        TextView tvDialogTitle = (TextView) alertDialog.findViewById(R.id.tvDialogTitle);
        TextView tvDialogMessage = (TextView) alertDialog.findViewById(R.id.tvDialogMessage);

        // Both messages speak of a photo. Yes starts the task for videos too.
        if (action == ACTION_DELETE) {
            tvDialogTitle.setText("Delete Confirmation");
            tvDialogMessage.setText("Are you sure you want to delete this photo?");
        } else if (action == ACTION_EXPORT) {
            tvDialogTitle.setText("Export Confirmation");
            tvDialogMessage.setText("Are you sure you want to export this photo to gallery?");
        }

        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (action == ACTION_EXPORT) {
                    // The item is taken from the current page when Yes is pressed. It goes with
                    // the action code as the task's two string arguments.
                    new ExportOrDeleteTask().execute(String.valueOf(ACTION_EXPORT), pathModels.get(viewPager.getCurrentItem()).getPath());
                } else if (action == ACTION_DELETE) {
                    new ExportOrDeleteTask().execute(String.valueOf(ACTION_DELETE), pathModels.get(viewPager.getCurrentItem()).getPath());
                }

                alertDialog.dismiss();
            }

        });
        alertDialog.show();
    }

    /**
     * Runs export or delete off the UI thread. The parameters are the action code and the path as
     * strings, and the result is that action code on success or 0 on any exception.
     */
    class ExportOrDeleteTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog shows before any
            // file work starts.
            showProgressDialog(VideoViewActivity.this);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Integer action = Integer.parseInt(strings[0]);
            String path = strings[1];
            try {

                if (action == ACTION_EXPORT) {
                    // Image mode exports to the image folder and video mode to the videos folder.
                    copyFile(path, (isFromImage ? Utility.getImageDirectoryFolder() : Utility.getVideosDirectorFolder()) + "/");
                } else if (action == ACTION_DELETE) {
                    deleteSingleFile(path);
                }
            } catch (Exception e) {
                // Any failure, including the exceptions that copyFile and deleteSingleFile throw,
                // becomes result 0.
                e.printStackTrace();
                return 0;
            }
            return action;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Hides the progress dialog before any result toast.
            dissmissDialog();

            if (result == ACTION_EXPORT) {

                Toast.makeText(VideoViewActivity.this, "Image exported", Toast.LENGTH_SHORT).show();
            } else if (result == ACTION_DELETE) {

                Toast.makeText(VideoViewActivity.this, "Image deleted", Toast.LENGTH_SHORT).show();
                // Removes the current page's item, and the adapter is notified right after so the
                // pager stops showing it. The title then reflects the page the pager is on and the
                // smaller count, e.g. 3 of 9.
                pathModels.remove(viewPager.getCurrentItem());
                mAdapter.notifyDataSetChanged();
                setTitle(viewPager.getCurrentItem() + 1, pathModels.size());
                // Marks the images screen for refresh through the base class flag, since a file
                // was removed.
                setFlagForRefImagesScreen(Constants.shouldRefImageScreen, true);
                // With the last item gone there is nothing left to show, so the activity closes.
                if (pathModels.size() == 0) {
                    finish();
                }
            } else {
                // Reached for result 0, which means the task caught an exception.
                Toast.makeText(VideoViewActivity.this, "Something strange happened", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
