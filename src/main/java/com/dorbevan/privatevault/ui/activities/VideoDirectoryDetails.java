/*
 * Lists the video files of one vault folder in a two-column grid and lets the user import more
 * videos from the Gallery picker. onCreate needs a fixed order: it reads the folder path from the
 * intent extras, binds the views, then loads the list, because the list loading reads dirPath and
 * the bound RecyclerView. Picked paths are handed to BackGroundService. While the screen is
 * resumed, a local broadcast named "importCompletedVideos" opens a dialog whose button reloads the
 * folder into the same list the adapter holds. A static isInFront flag records whether the screen
 * is showing; other code can read it through isInFrontActivity().
 */
package com.dorbevan.privatevault.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.VideoDirectoryAdapter;
import com.dorbevan.privatevault.gallery.Gallery;
import com.dorbevan.privatevault.service.BackGroundService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class VideoDirectoryDetails extends BaseActivity {

    /**
     * Static, so it is shared by every instance. It is set true in onResume and onActivityResult,
     * and false in onPause.
     */
    static boolean isInFront = false;
    /**
     * Request code that onActivityResult checks to recognise the picker result.
     */
    final int OPEN_MEDIA_PICKER = 1;
    @BindView(R.id.iv_toolbar_add)ImageView ivAdd;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    ArrayList<String> mImageList;
    VideoDirectoryAdapter mAdapter;
    int dirId;
    String dirPath;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_directory_details);
        populateValuesFromBundle();
        bindUI();
        setUpRecyclerView();
    }

    private void populateValuesFromBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A trailing slash is added when missing, e.g. "/vault/v1" becomes "/vault/v1/". Later
            // code appends file names straight onto this string. When there are no extras, dirPath
            // stays null and dirId stays 0.
            if(!bundle.getString("dirPath").endsWith("/")){
                dirPath = bundle.getString("dirPath")+ "/";
            }else {
                dirPath = bundle.getString("dirPath");
            }
            dirId = bundle.getInt("dirId");
        }
    }

    private void bindUI(){
        ButterKnife.bind(this);
        // A placeholder only; setUpRecyclerView replaces it with the folder listing before the
        // adapter is created.
        mImageList = new ArrayList<>();
        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
    }

    private void setUpRecyclerView(){
        mImageList = getAllImagesFromDir();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        // The adapter gets this exact list object, which is why showDialog refreshes it in place
        // instead of assigning a new list.
        mAdapter = new VideoDirectoryAdapter(mImageList,VideoDirectoryDetails.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void openGallery(){
        Intent intent = new Intent(this, Gallery.class);
        intent.putExtra("title", "Select media");
        intent.putExtra("action", 2);
        startActivityForResult(intent, OPEN_MEDIA_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set here because this callback can run before onResume when returning from the picker.
        setIsInFront(true);
        // A cancelled pick or a result without data does nothing. Otherwise the service does the
        // import work, with IsImages false, the normalized folder path and the chosen paths under
        // "imageUrlList".
        if ((requestCode == OPEN_MEDIA_PICKER) && (resultCode == Activity.RESULT_OK)&&(data!=null)) {
            ArrayList<String> selectionResult = data.getStringArrayListExtra("result");
            Intent intent = new Intent(VideoDirectoryDetails.this, BackGroundService.class);
            intent.putExtra("IsImages",false);
            intent.putExtra("dirPath",dirPath);
            intent.putStringArrayListExtra("imageUrlList",selectionResult);
            startService(intent);
        }
    }


    /**
     * Copies oldPath into the newPath folder (created if needed) in 1024-byte chunks, under a name
     * made from the current millisecond time. For example, newPath "/vault/v1/" yields
     * "/vault/v1/<millis>.mp4". newPath must end with a separator, or the name is glued onto the
     * folder name. Any failure is only logged.
     */
    private void copyFile(String oldPath, String newPath) {
        try {
            File newDir = new File(newPath);
            if(!newDir.exists()){
                newDir.mkdirs();
            }
            InputStream in = new FileInputStream(oldPath);
            OutputStream out = new FileOutputStream(newPath +System.currentTimeMillis()+".mp4");
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }catch (FileNotFoundException ex){
            Log.e("tag", ex.getMessage());
        }  catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    public ArrayList<String> getAllImagesFromDir(){
        // dirPath already ends with "/". java.io.File folds the extra slash, so "/vault/v1//"
        // lists "/vault/v1".
        File directory = new File(dirPath + "/");

        ArrayList<String> images = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null when the folder is missing, is not a directory, or cannot be
        // read; the method then returns an empty list.
        if(files != null){
            for (File file : files) {
                // Subfolders are skipped; only regular files become entries, as absolute paths.
                if (file.isFile()) {
                    images.add(file.getAbsolutePath());
                    Log.d("----Directory---- ", file.getAbsolutePath());
                }
            }
        }

        return images;
    }

    public void showDialog(String settingDesc){
        // The local copy lets each dialog's button close that dialog, not the latest one.
        final Dialog dialog = this.dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so the screen under the dialog stays sharp.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);


        FrameLayout dialogButton = dialog.findViewById(R.id.forgot_password_layout_btnCancel);
        final TextView tvMessage = dialog.findViewById(R.id.dialog_tvMessage);
        tvMessage.setText(settingDesc);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArrayList<String> images = getAllImagesFromDir();
                // Only this refresh reverses the order returned by listFiles; the first load in
                // setUpRecyclerView keeps it unreversed.
                Collections.reverse(images);
                // clear plus addAll keeps the list reference the adapter holds, so
                // notifyDataSetChanged redraws the new contents.
                mImageList.clear();
                mImageList.addAll(images);
                mAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so import-finished broadcasts are only
        // handled while the screen is in front.
        registerBroadCastReceiver();
        isInFront = true;
        setIsInFront(true);
    }

    private void registerBroadCastReceiver(){
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("importCompletedVideos")
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Refreshes the list via a dialog once the background import of videos has finished
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The list is not reloaded here; that happens when the user presses the dialog's
            // button.
            showDialog("Files Imported to Private Vault");

        }
    };

    public static boolean isInFrontActivity() {
        return isInFront;
    }

    public void setIsInFront(boolean front) {
        isInFront = front;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This writes the same static field that setIsInFront changes.
        VideoDirectoryDetails.isInFront = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

}
