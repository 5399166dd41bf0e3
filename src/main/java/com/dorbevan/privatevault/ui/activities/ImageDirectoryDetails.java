/*
 * Shows the images stored in one vault folder as a two-column staggered grid, and lets the user
 * add images from the in-app picker or the camera, then export, move, mail or delete a selection.
 * Selection state lives in mImageList, which the adapter renders; countSizeForMail and
 * bytesToHuman rebuild the size totals, and setSelectedPicNbr then reads and clears them.
 * allowImport hands file work to BackGroundServiceAIDL by starting and binding it; the service
 * calls back through mCallback, and onServiceFinished shows a result dialog, then stops and
 * unbinds the service. dirPath is the folder the next operation targets; only export and move
 * point it at the phone export folder, and it is then reset to imageDirPath. The grid is reloaded
 * from disk after camera results, new intents, dialog dismissal, onStart when the file count
 * changed, and onResume when the refresh flag is set.
 */
package com.dorbevan.privatevault.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.dorbevan.privatevault.IMyAidlInterface;
import com.dorbevan.privatevault.IMyAidlInterfaceCallBack;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.adapter.SubDirectoryAdapter;
import com.dorbevan.privatevault.dbHelper.ImageDirectoryModel;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.gallery.Gallery;
import com.dorbevan.privatevault.service.BackGroundServiceAIDL;
import com.dorbevan.privatevault.service.MyBroadcastReceiver;
import com.dorbevan.privatevault.widget.ContentProviders.MyFileContentProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageDirectoryDetails extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, SubDirectoryAdapter.OnClickListenerLayouts {
    private static final String TAG = "ImageDirectoryDetails";
    /**
     * Values sent to the service as the typeMessage extra and kept in typeMessage;
     * onServiceFinished uses them to choose the "to …" or "from …" wording of the result message.
     */
    public static final int MESSAGE_TYPE_IMPORT = 0, MESSAGE_TYPE_EXPORT_TO_GALLERY = 1, MESSAGE_TYPE_MOVE_TO_PV = 2, MESSAGE_TYPE_MOVE_TO_GALLERY = 3, MESSAGE_TYPE_DELETE = 4;
    /**
     * Request code for the in-app Gallery picker; onActivityResult tells it apart from the camera
     * result, which uses CAMERA (2) as its code.
     */
    final int OPEN_MEDIA_PICKER = 1;
    /**
     * Unit rank of the last available-storage size formatted by bytesToHuman: 1 byte, 2 Kb, 3 Mb,
     * 4 Gb, 5 Tb, 6 Pb, 7 Eb. onActivityResult sets it to -1 before formatting.
     */
    private int storageSizeInt;
    /**
     * The same unit rank for the selected-files total; setSelectedPicNbr reads it to decide
     * emailAllowed and then clears it to 0.
     */
    private int selectedFilesSizeInt;
    String sizeTypeString;
    /**
     * Formatted text such as "1.5 Mb" that bytesToHuman writes for the storage size; the next
     * field holds the same for the selection. Both are null until a size has been formatted.
     */
    String sizeStorageAppended = null;
    String sizeFilesAppended = null;
    long availableStorageSize;
    /**
     * Running byte total that getSizeOfFile adds to; every caller resets it to 0 before summing.
     */
    long sizeOfSelectedFile;
    boolean selectAll;
    boolean isExportOptionsShown = false;
    /**
     * Set by setSelectedPicNbr; true only when the selected total is in bytes or Kb, or is at most
     * 20 Mb. The mail option checks it before sending.
     */
    boolean emailAllowed = false;
    /**
     * Folder the next service task or camera capture targets. It normally equals imageDirPath, is
     * pointed at the phone export folder for export and move, and is reset afterwards.
     */
    String dirPath;
    /**
     * Source folder passed to the service for move and delete; both set it to imageDirPath.
     */
    String deletePath;
    String dirName;
    private int dirId;
    Dialog dialog;
    private int totalSelectedPics;
    File f_image;
    /**
     * Codes telling bytesToHuman which set of size fields to write.
     */
    private int GET_AVAILABLE_STORAGE_SIZE = 1, GET_SELECT_FILES_SIZE = 2;
    /**
     * EXPORT, MOVE and DELETE index title and simple_messages in showAlertDialog. GALLERY and
     * CAMERA choose the source in checkForPermissionsAndProceed, and action keeps that choice
     * across a permission request. CAMERA also serves as the capture request code.
     */
    private int EXPORT = 1, MOVE = 2, DELETE = 3, GALLERY = 1, CAMERA = 2, action;
    private int GALLERY_PER_CODE = 23;
    private int CAMERA_PER_CODE = 24;
    /**
     * Folder from the launching intent, normalised to end in "/". dirPath returns to this value
     * after each redirected operation.
     */
    String imageDirPath;
    @BindView(R.id.llNoImages)
    LinearLayout llNoImages;
    @BindView(R.id.layout_adView)
    View mAdViewContainer;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_image_directory_details_tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.activity_image_directory_details_tvExport)
    TextView tvExport;
    @BindView(R.id.activity_image_directory_details_tvMove)
    TextView tvMove;
    @BindView(R.id.activity_image_directory_details_tvDelete)
    TextView tvDelete;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_toolbar_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.activity_image_directory_details_tvSelectedPicsNbr)
    TextView tvSelectedPic;
    @BindView(R.id.activity_image_directory_details_llBottomView)
    LinearLayout llBottomView;
    @BindView(R.id.menu_red)
    FloatingActionMenu floatingMenu;
    @BindView(R.id.activity_images_directory_detailsFabCamera)
    FloatingActionButton activity_images_directory_detailsFabCamera;
    @BindView(R.id.activity_images_directory_detailsFabGallery)
    FloatingActionButton activity_images_directory_detailsFabGallery;
    @BindView(R.id.llExportOptions)
    FrameLayout exportOPtions;
    @BindView(R.id.iv_closeExport)
    ImageView iv_closeExport;
    @BindView(R.id.llExportToPhone)
    LinearLayout exportToPhone;
    @BindView(R.id.llExportToMail)
    LinearLayout exportToMail;
    /**
     * Stays -1 until setUpRecyclerView stores the first count; onStart refreshes only after that.
     */
    private int totalImagesInDirectory = -1;
    ArrayList<PathModel> pathModels;
    SubDirectoryAdapter mAdapter;
    ArrayList<ImageDirectoryModel> mImageList;
    boolean isBottomViewShown = false;
    MyConnection myConnection;
    /**
     * Action passed to allowImport; it indexes messages and title in onServiceFinished.
     */
    private int messageType = 0;
    private int typeMessage;
    /**
     * Four-entry tables indexed by action. showAlertDialog uses EXPORT 1, MOVE 2 and DELETE 3, so
     * title[2] gives "Move" and simple_messages[3] gives "delete".
     */
    private String[] simple_messages = new String[]{"import", "export", "move", "delete"};
    private String[] title = new String[]{"Import", "Export", "Move", "Delete"};
    private String[] messages = new String[]{"imported", "exported", "moved", "deleted"};
    private String[] start_messages = new String[]{"Importing", "Exporting", "Moving", "Deleting"};
    /**
     * Path of the file handed to the camera; it is deleted if the capture doesn't return
     * RESULT_OK.
     */
    private String cameraImagePath;
    /**
     * Static so other components can query them through isInFrontActivity and getContext; onCreate
     * stores this activity in context.
     */
    static boolean isInFront;
    static Context context;

    //Service AIDL
    IMyAidlInterface mBoundServiceInterface;
    /**
     * Set only after MyConnection has registered mCallback with the service; onServiceFinished
     * acts only while it is true.
     */
    boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_directory_details);

        context = this;
        // Extras are read first because bindUI sets the title from dirName and setUpRecyclerView
        // lists dirPath. showEditButton comes last so that it sees the loaded list.
        populateValuesFromBundle();
        bindUI();
        setUpRecyclerView();
        showEditButton();
    }

    /**
     * Appends a trailing "/" when it is missing, so that dirPath and imageDirPath hold identical
     * text, which onStart compares with equals. For example, "/x/Vault" becomes "/x/Vault/". With
     * no extras, both stay null.
     */
    private void populateValuesFromBundle() {
        Bundle bundle = getIntent().getExtras();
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

    private void bindUI() {
        ButterKnife.bind(this);
        tvToolbarTitle.setText(dirName);
        // The list is created here so that setUpRecyclerView can fill it and give the same
        // instance to the adapter.
        mImageList = new ArrayList<>();
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showBottomView reads the flag before it is toggled, so a tap while the bar is
                // hidden shows the bar and then marks it as shown.
                showBottomView();
                isBottomViewShown = !isBottomViewShown;
                if (isBottomViewShown) {
                    tvSelectAll.setText("Select All");
                } else {
                    // Leaving selection mode resets the select-all toggle and hides the count
                    // line.
                    selectAll = false;
                    tvSelectedPic.setVisibility(View.GONE);
                }
            }
        });
        tvSelectAll.setOnClickListener(this);
        tvExport.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        activity_images_directory_detailsFabCamera.setOnClickListener(this);
        activity_images_directory_detailsFabGallery.setOnClickListener(this);
        iv_closeExport.setOnClickListener(this);
        exportToPhone.setOnClickListener(this);
        exportToMail.setOnClickListener(this);
        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_image_directory_details_tvSelectAll:
                // The toggle drives both the label and the selection; the size totals are rebuilt
                // before setSelectedPicNbr, which reads and then clears them.
                selectAll = !selectAll;
                if (selectAll) {
                    tvSelectAll.setText("Select None");
                    selectAllItems(true);
                } else {
                    tvSelectAll.setText("Select All");
                    selectAllItems(false);
                }
                countSizeForMail();
                setSelectedPicNbr();
                break;
            case R.id.activity_image_directory_details_tvExport:
                // Export, move and delete each need at least one selected image before their
                // confirmation dialog opens.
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
            case R.id.activity_image_directory_details_tvDelete:
                if (getIfAnyOneIsSelected()) {
                    showAlertDialog(DELETE);
                } else {
                    Toast.makeText(this, "Select One Atleast", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_images_directory_detailsFabCamera:
                // The menu closes without animation before the permission check, which may start a
                // system dialog or the picker.
                floatingMenu.close(false);
                action = CAMERA;
                checkForPermissionsAndProceed(action);
                break;
            case R.id.activity_images_directory_detailsFabGallery:
                floatingMenu.close(false);
                action = GALLERY;
                checkForPermissionsAndProceed(action);
                break;
            case R.id.iv_closeExport:
                showExportOptions(false);
                break;
            case R.id.llExportToPhone:
                doExportAction(Constants.EXPORT_PHONE);
                break;
            case R.id.llExportToMail:
                // emailAllowed reflects the last setSelectedPicNbr, so the 20 Mb limit applies to
                // the current selection.
                if (emailAllowed) {
                    doExportAction(Constants.EXPORT_MAIL);
                } else {
                    Toast.makeText(context, "Size should be less then 20 MB", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * When the bar was shown, hiding it clears any selection and brings the add menu back;
     * otherwise the menu hides, the count line is refreshed and the bar appears.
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
     * Linear scan that returns at the first selected entry; an empty list gives false.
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
     * Replaces every entry with a new model built from its path, an empty first argument and the
     * given flag, then redraws the whole grid.
     */
    private void selectAllItems(boolean isSelected) {
        for (int i = 0; i < mImageList.size(); i++) {
            ImageDirectoryModel model = new ImageDirectoryModel("", mImageList.get(i).getPath(), isSelected);
            mImageList.set(i, model);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count and size text, then decides emailAllowed from the rank and text left by
     * bytesToHuman: ranks 1 and 2 allow, rank 3 allows up to 20, and higher ranks deny. For
     * example, "12.5 Mb" allows, while "25 Mb" or any Gb total denies. The size fields are cleared
     * at the end, so each call must follow a fresh countSizeForMail.
     */
    private void setSelectedPicNbr() {
        totalSelectedPics = getHowManyPicsSelected();
        tvSelectedPic.setVisibility(View.VISIBLE);
        if (totalSelectedPics == 1) {
            tvSelectedPic.setText("1 photo selected, Size is " + (sizeFilesAppended != null ? sizeFilesAppended : "0 kb"));
        } else {
            // With nothing selected the text falls back to "0 kb" instead of the formatted size.
            tvSelectedPic.setText(totalSelectedPics + " photos selected, Size is " + (totalSelectedPics != 0 ? sizeFilesAppended : "0 kb"));
        }

        if (selectedFilesSizeInt > 0 && selectedFilesSizeInt <= 3) {
            String size = sizeFilesAppended;
            // sizeFilesAppended has the form "<number> <unit>", so index 1 is the unit and index 0
            // the number.
            String unit = size.split(" ")[1];
            if (unit.equalsIgnoreCase("Mb")) {

                String value = size.split(" ")[0];
                // floatForm writes the device locale's decimal mark, which may be a comma.
                double sizeInMb = Double.parseDouble(value.replace(',', '.'));
                if (sizeInMb <= 20) {
                    emailAllowed = true;
                } else {
                    emailAllowed = false;
                }

            } else {
                emailAllowed = true;
            }

        } else {
            emailAllowed = false;
        }

        // Clears the totals so that a later call without countSizeForMail doesn't reuse an old
        // size.
        selectedFilesSizeInt = 0;
        sizeOfSelectedFile = 0;
        sizeFilesAppended = null;
    }

    private int getHowManyPicsSelected() {
        int count = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the file lengths of every selected entry into sizeOfSelectedFile, then formats the
     * total into sizeFilesAppended and selectedFilesSizeInt for setSelectedPicNbr.
     */
    private void countSizeForMail() {
        sizeOfSelectedFile = 0;
        sizeFilesAppended = null;
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                getSizeOfFile(mImageList.get(i).getPath());
            }
        }
        bytesToHuman(sizeOfSelectedFile, GET_SELECT_FILES_SIZE);
    }

    /**
     * File.length returns 0 for a path that doesn't exist, so a missing file adds nothing to the
     * total.
     */
    void getSizeOfFile(String path) {
        File file = new File(path);
        Log.d("-------SIZE------", file.length() + "");
        sizeOfSelectedFile += file.length();
    }

    /**
     * Picks the unit by binary thresholds and writes either the storage fields or the selection
     * fields, depending on action; it also sets sizeTypeString. The ranges don't overlap, so only
     * one branch runs. For example, 1,572,864 bytes falls between 1,048,576 and 1,073,741,824 and
     * gives "1.5 Mb" with rank 3; 1,536 gives "1.5 Kb" with rank 2.
     */
    public String bytesToHuman(long size, int action) {

        // Any value under 1024, including 0, lands here; 0 gives "0 byte" with rank 1.
        if (size < 1024) {
            sizeTypeString = "byte";
            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm(size) + " byte";
                storageSizeInt = 1;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm(size) + " byte";
                selectedFilesSizeInt = 1;
            }
        }
        if (size >= 1024 && size < 1048576) {
            sizeTypeString = "Kb";

            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / 1024) + " Kb";
                storageSizeInt = 2;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / 1024) + " Kb";
                selectedFilesSizeInt = 2;
            }
        }
        if (size >= 1048576 && size < 1073741824) {
            sizeTypeString = "Mb";
            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / 1048576) + " Mb";
                storageSizeInt = 3;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / 1048576) + " Mb";
                selectedFilesSizeInt = 3;
            }
        }
        if (size >= 1073741824 && size < 1099511627776L) {
            sizeTypeString = "Gb";
            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / (1073741824)) + " Gb";
                storageSizeInt = 4;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / (1073741824)) + " Gb";
                selectedFilesSizeInt = 4;
            }
        }
        if (size >= 1099511627776L && size < 1125899906842624L) {
            sizeTypeString = "Tb";
            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / 1099511627776L) + " Tb";
                storageSizeInt = 5;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / (1099511627776L)) + " Tb";
                selectedFilesSizeInt = 5;
            }
        }
        if (size >= 1125899906842624L && size < 1152921504606846976L) {
            sizeTypeString = "Pb";
            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / 1125899906842624L) + " Pb";
                storageSizeInt = 6;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / (1125899906842624L)) + " Pb";
                selectedFilesSizeInt = 6;
            }

        }
        // This branch has no upper bound: anything from 2^60 up to Long.MAX_VALUE is shown in Eb.
        if (size >= 1152921504606846976L) {
            sizeTypeString = "Eb";

            if (action == GET_AVAILABLE_STORAGE_SIZE) {
                sizeStorageAppended = floatForm((double) size / (1152921504606846976L)) + " Eb";
                storageSizeInt = 7;
            } else if (action == GET_SELECT_FILES_SIZE) {
                sizeFilesAppended = floatForm((double) size / (1152921504606846976L)) + " Eb";
                selectedFilesSizeInt = 7;
            }
        }
        // Returns the text just written for the chosen action; for another action it returns the
        // selection text unchanged.
        if (action == GET_AVAILABLE_STORAGE_SIZE) {
            return sizeStorageAppended;
        } else {
            return sizeFilesAppended;
        }
    }


    /**
     * Keeps at most two decimals and drops trailing zeros, so 2.0 gives "2" and 1.234 gives
     * "1.23"; DecimalFormat rounds half-even by default.
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Swaps the bottom bar for the export panel and back. Both branches flip isBottomViewShown and
     * isExportOptionsShown, so calls must alternate true and false to keep the flags matching the
     * screen.
     */
    private void showExportOptions(boolean shouldShow) {
        if (shouldShow) {
            ivEdit.setVisibility(View.GONE);
            llBottomView.setVisibility(View.GONE);
            isBottomViewShown = !isBottomViewShown;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_top);
            exportOPtions.startAnimation(animation);
            exportOPtions.setVisibility(View.VISIBLE);
            exportOPtions.setClickable(true);

        } else {
            ivEdit.setVisibility(View.VISIBLE);
            llBottomView.setVisibility(View.VISIBLE);
            isBottomViewShown = !isBottomViewShown;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_bottom);
            exportOPtions.startAnimation(animation);
            exportOPtions.setVisibility(View.GONE);
        }
        isExportOptionsShown = !isExportOptionsShown;
    }


    // EXPORT_PHONE exports to the phone, EXPORT_MAIL sends the images by mail
    private void doExportAction(int type) {
        // Short dim effect on the tapped option as feedback.
        AlphaAnimation animation = new AlphaAnimation(1F, .8F);
        if (type == Constants.EXPORT_PHONE) {
            exportToPhone.startAnimation(animation);
            Utility.createFolderInPhone();
            // dirPath is pointed at the phone export folder so that allowImport passes it to the
            // service as the destination; allowImport resets it afterwards.
            dirPath = Utility.getImageDirectoryFolder() + "/";
            allowImport(getAllSelectedImages(), Constants.EXPORT, MESSAGE_TYPE_EXPORT_TO_GALLERY);
        } else if (type == Constants.EXPORT_MAIL) {
            exportToMail.startAnimation(animation);
            sendMail(getAllSelectedImages());
        }
        // Closes the export panel, then leaves selection mode after the export or mail action, the
        // same way as tapping the edit icon.
        showExportOptions(false);
        // showExportOptions(false) has just flipped isBottomViewShown back to true, so this click
        // hides the bar again and toggles the flag to false.
        ivEdit.callOnClick();
    }

    /**
     * Collects the paths of the selected entries in grid order; with nothing selected the list is
     * empty.
     */
    private ArrayList<String> getAllSelectedImages() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isSelected()) {
                list.add(mImageList.get(i).getPath());
            }
        }
        return list;
    }

    /**
     * Starts the background service with the folder id, action, message type, destination dirPath,
     * deletePath and paths, then binds so that MyConnection can register the callback. It runs
     * only when isServiceRunning reports no instance, so only one task runs at a time; otherwise a
     * toast asks the user to wait.
     */
    void allowImport(final ArrayList<String> selectionResult, final int action, final int type) {
        if (!isServiceRunning(BackGroundServiceAIDL.class.getName())) {
            // Stored for onServiceFinished, which builds its result message from these two values.
            messageType = action;
            typeMessage = type;
            Intent i = new Intent(ImageDirectoryDetails.this, BackGroundServiceAIDL.class);
            i.putExtra("dirID", dirId);
            i.putExtra("IsImages", true);
            i.putExtra("type", action);
            i.putExtra("typeMessage", type);
            i.putExtra("dirPath", dirPath);
            i.putExtra("deletePath", deletePath);
            i.putStringArrayListExtra("imageUrlList", selectionResult);
            startService(i);
            myConnection = new MyConnection();
            bindService(i, myConnection, BIND_AUTO_CREATE);
            // The intent already carries the destination, so dirPath returns to the vault folder
            // for later listing and camera captures.
            dirPath = imageDirPath;
            // action indexes start_messages here, so it must be between 0 and 3.
            Toast.makeText(ImageDirectoryDetails.this, start_messages[action] + " Images", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Please wait until running task completes", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Offers a chooser limited to apps that both accept multi-item text shares and handle mail. It
     * lists share targets, then lists mailto handlers (falling back to message/rfc822 senders if
     * there are none), and builds one attachment intent for each package found in both lists. With
     * no overlap it falls back to a plain chooser over the generic mail intent.
     */
    private void filterMailIntent(ArrayList<String> selectionResult) {
        Intent emailIntent;
        final Intent genericShareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        genericShareIntent.setType("text/plain");
        List<ResolveInfo> resInfoList;
        List<Intent> targetedShareIntents = new ArrayList<>();
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(genericShareIntent, 0);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:some@emaildomain.com"));
        resInfoList = this.getPackageManager().queryIntentActivities(intent, 0);
        if ((resInfoList == null || resInfoList.size() == 0)) {
            final Intent emailIntent1 = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent1.setType("message/rfc822");
            resInfoList = getPackageManager().queryIntentActivities(emailIntent1, 0);
        }
        if (resolveInfoList != null && !resolveInfoList.isEmpty() && resInfoList != null && !resInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                for (ResolveInfo resolveInfo1 : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (packageName.equals(resolveInfo1.activityInfo.packageName)) {
                        emailIntent = getEmailIntent();
                        emailIntent.setPackage(packageName);
                        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getAttachmentUris(selectionResult));
                        targetedShareIntents.add(emailIntent);
                    }
                }
            }
            // The chooser's own target is empty; its entries come only from EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(new Intent(), "Send mail...");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            startActivity(chooserIntent);
        } else {
            emailIntent = getEmailIntent();
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getAttachmentUris(selectionResult));
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
    }

    /**
     * Shared subject and body for every mail intent built in filterMailIntent.
     */
    private Intent getEmailIntent() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Images from Private Vault");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find my Private Vault images in attachments");
        return emailIntent;
    }

    /**
     * For each path the provider is given that path and then makeFile, and the URI is CONTENT_URI
     * with the path appended, so each attachment URI carries its file path.
     */
    private ArrayList<Uri> getAttachmentUris(ArrayList<String> selectionResult) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : selectionResult) {
            MyFileContentProvider contentProvider = new MyFileContentProvider();
            contentProvider.setPath(path);
            contentProvider.makeFile(this);
            uris.add(Uri.parse(MyFileContentProvider.CONTENT_URI + path));
        }
        return uris;
    }

    /**
     * Sends directly to one fixed mail app package instead of using a chooser. If starting it
     * throws, for example because that app isn't installed, the error is logged and isEmailOpen
     * stays false.
     */
    private void sendMail(ArrayList<String> selectionResult) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("text/plain");
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Images from Private Vault");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find my Private Vault images in attachments");
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : selectionResult) {
                MyFileContentProvider contentProvider = new MyFileContentProvider();
                contentProvider.setPath(path);
                contentProvider.makeFile(this);
                uris.add(Uri.parse(MyFileContentProvider.CONTENT_URI + path));
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(emailIntent);
            isEmailOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            isEmailOpen = false;
        }
    }

    /**
     * Requests at most one missing permission per call, in a fixed order: read then write storage
     * for the gallery, write storage then camera for the camera. onRequestPermissionsResult calls
     * back in with the saved action, so each grant leads to the next check until all are granted
     * and getImage runs.
     */
    private void checkForPermissionsAndProceed(int action) {
        if (action == GALLERY) {
            if ((ContextCompat.checkSelfPermission(ImageDirectoryDetails.this, Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImageDirectoryDetails.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PER_CODE);
            } else if ((ContextCompat.checkSelfPermission(ImageDirectoryDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImageDirectoryDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_PER_CODE);
            } else {
                getImage(action);
            }
        } else {
            //Camera
            if ((ContextCompat.checkSelfPermission(ImageDirectoryDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImageDirectoryDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PER_CODE);
            } else if ((ContextCompat.checkSelfPermission(ImageDirectoryDetails.this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImageDirectoryDetails.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PER_CODE);
            } else {
                getImage(action);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each granted permission re-enters the check with the saved action; a denial ends the
        // chain.
        for (int i = 0, len = permissions.length; i < len; i++) {
            final String permission = permissions[i];

            switch (grantResults[i]) {

                case PackageManager.PERMISSION_GRANTED:
                    // user has allowed this permission
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        checkForPermissionsAndProceed(action);
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        checkForPermissionsAndProceed(action);
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        checkForPermissionsAndProceed(action);
                    }
                    break;

                case PackageManager.PERMISSION_DENIED:
                    // user has denied this permission; nothing further is done
                    shouldShowRequestPermissionRationale(permission);
                    break;
            }
        }
    }

    /**
     * Any action other than GALLERY is treated as the camera.
     */
    public void getImage(int action) {
        if (action == GALLERY) {
            openGallery();
        } else {
            selectImageFromCamera();
        }
    }

    /**
     * Opens the in-app picker; its selection comes back under "result" in onActivityResult with
     * request code OPEN_MEDIA_PICKER.
     */
    public void openGallery() {
        Intent galleryActivity = new Intent(ImageDirectoryDetails.this, Gallery.class);
        galleryActivity.putExtra("title", "Select media");
        galleryActivity.putExtra("action", 1);
        startActivityForResult(galleryActivity, OPEN_MEDIA_PICKER);
        isGalleryOpen = true;
    }

    /**
     * Does nothing when isDeviceSupportCamera returns false.
     */
    private void selectImageFromCamera() {
        if (isDeviceSupportCamera()) {
            File folder = new File(dirPath);
            folder.mkdirs();
            // mkdirs creates dirPath if needed. The capture is named from the current millisecond
            // count plus ".jpg", the numeric form that sortImagesFromList orders by.
            f_image = new File(folder, System.currentTimeMillis() + ".jpg");
            Uri tempURI = Uri.fromFile(f_image);
            callForCamera(tempURI);
        }
    }

    /**
     * Records the target path so that a cancelled capture can be deleted, prepares the provider
     * for that path with setPath and makeFile, and gives the camera the provider's CONTENT_URI as
     * the output location.
     */
    void callForCamera(Uri tempURI) {
        MyFileContentProvider contentProvider = new MyFileContentProvider();
        cameraImagePath = tempURI.getPath();
        contentProvider.setPath(tempURI.getPath());
        contentProvider.makeFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileContentProvider.CONTENT_URI);
        // Request code CAMERA separates this result from the picker's in onActivityResult.
        startActivityForResult(intent, CAMERA);
        isCameraOpen = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results first restore dirPath and reset the size state, and the ranks are set to -1
        // so that they reflect only this result.
        dirPath = imageDirPath;
        storageSizeInt = -1;
        selectedFilesSizeInt = -1;
        sizeOfSelectedFile = 0;
        sizeFilesAppended = "";
        sizeStorageAppended = "";
        setIsInFront(true);
        if (requestCode == OPEN_MEDIA_PICKER) {
            isGalleryOpen = false;
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> selectionResult = (ArrayList<String>) data.getSerializableExtra("result");
                totalSelectedPics = selectionResult.size();
                Log.d("Size of List Returned", "-------" + selectionResult.size());
                // The lengths of all picked files are summed before the free space is read and
                // both are formatted.
                if (selectionResult != null && selectionResult.size() > 0) {
                    for (int i = 0; i < selectionResult.size(); i++) {
                        getSizeOfFile(selectionResult.get(i));
                        Log.d("Size of List Returned", "-------" + selectionResult.get(i));
                    }
                    availableStorageSize = getAvailableInternalMemorySize();
                    Log.d("-----Storage Size " + "", availableStorageSize + "");
                    Log.d("-----Available Size ------", bytesToHuman(availableStorageSize, GET_AVAILABLE_STORAGE_SIZE) + "");
                    Log.d("----- Total  Size ------", bytesToHuman(sizeOfSelectedFile, GET_SELECT_FILES_SIZE) + "");
                    // Compares unit ranks first and compares bytes only when the ranks match. For
                    // example, 3 Gb free (rank 4) against 40 Mb selected (rank 3) goes straight to
                    // the import dialog, while 500 Mb free against 600 Mb selected (both rank 3)
                    // fails the byte check.
                    if (storageSizeInt == selectedFilesSizeInt) {
                        if (availableStorageSize > sizeOfSelectedFile) {
                            askForDeletingOriginal(selectionResult);
                        } else {
                            Toast.makeText(this, "You are short of storage space", Toast.LENGTH_SHORT).show();
                        }
                    } else if (storageSizeInt > selectedFilesSizeInt) {
                        askForDeletingOriginal(selectionResult);
                    } else if (storageSizeInt < selectedFilesSizeInt) {
                        Toast.makeText(this, "You are short of storage space", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == CAMERA) {
            isCameraOpen = false;
            // Either way the grid is reloaded from disk; when the capture failed, the prepared
            // file is deleted first.
            if (resultCode == RESULT_OK) {
                getAllImagesFromDir();
                showEditButton();
                mAdapter.notifyDataSetChanged();
            } else {
                if (cameraImagePath != null) {
                    Log.d("cameraImagePath", cameraImagePath);
                    File cameraFile = new File(cameraImagePath);
                    cameraFile.delete();
                }
                getAllImagesFromDir();
                showEditButton();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the same extras as populateValuesFromBundle except dirName, so the toolbar title stays
     * as onCreate set it, then reloads the grid.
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
     * Refreshes the edit button, reloads mImageList from dirPath and redraws the grid.
     */
    void reloadList() {
        showEditButton();
        getAllImagesFromDir();
        mAdapter.notifyDataSetChanged();
    }

    public void setIsInFront(boolean b) {
        isInFront = b;
    }

    /**
     * Returns free space as available blocks times block size on the volume that holds the
     * external storage directory. For example, 1,000,000 blocks of 4,096 bytes give 4,096,000,000.
     */
    public long getAvailableInternalMemorySize() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }


    /**
     * Lets the user choose between copying the picked images in (IMPORT) or moving them (MOVE);
     * closing the dialog any other way starts nothing.
     */
    private void askForDeletingOriginal(final ArrayList<String> selectionResult) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.custom_confirmation_dialog_layout, null);
        final AlertDialog confirmationDialog = new AlertDialog.Builder(this).create();
        confirmationDialog.setView(view);
        confirmationDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        view.findViewById(R.id.confirmation_layout_btnImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowImport(selectionResult, Constants.IMPORT, MESSAGE_TYPE_IMPORT);
                confirmationDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirmation_layout_btnMove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowImport(selectionResult, Constants.MOVE, MESSAGE_TYPE_MOVE_TO_PV);
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.show();
    }


    /**
     * Loads mImageList before creating the adapter, which receives that same list, so later
     * in-place changes appear after a notify. The starting size is stored for onStart's change
     * check.
     */
    private void setUpRecyclerView() {
        getAllImagesFromDir();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout move items between the two columns to close gaps left by images of
        // different heights.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new SubDirectoryAdapter(mImageList, ImageDirectoryDetails.this);
        mAdapter.setListenerForInteraction(this);
        mRecyclerView.setAdapter(mAdapter);
        totalImagesInDirectory = mImageList.size();
    }

    /**
     * Rebuilds mImageList in place from the regular files in dirPath, skipping subfolders and any
     * "tmp.jpg", with every entry unselected, then sorts it. When listFiles returns null for a
     * missing or unreadable folder, the list stays empty. The returned paths are in directory
     * order, not the sorted order.
     */
    public ArrayList<String> getAllImagesFromDir() {
        mImageList.clear();
        File folder = new File(dirPath);
        ArrayList<String> pathList = new ArrayList<>();
        File files[] = folder.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (file.isFile()) {
                    if (!file.getName().equals("tmp.jpg")) {
                        pathList.add(file.getAbsolutePath());
                        mImageList.add(new ImageDirectoryModel(file.getName(), file.getAbsolutePath(), false));
                        Log.d("----Image---- ", file.getAbsolutePath());
                    }
                } else {
                    Log.d("----Not Image---- ", file.getAbsolutePath());
                }
            }
        }
        sortImagesFromList();
        return pathList;
    }

    /**
     * Orders entries by the number before the first "." of each entry's getRealPath, largest
     * first, so names made from millisecond counts put newer captures first.
     */
    private void sortImagesFromList() {
        Collections.sort(mImageList, new Comparator<ImageDirectoryModel>() {
            @Override
            public int compare(ImageDirectoryModel o1, ImageDirectoryModel o2) {

                Long firstValue = Long.parseLong(o1.getRealPath().split("\\.")[0]);
                return Long.valueOf(Long.parseLong(o2.getRealPath().split("\\.")[0])).compareTo(firstValue);
            }
        });
    }

    /**
     * The edit icon appears only when there is something to select; otherwise the empty-state
     * layout shows.
     */
    private void showEditButton() {
        if (mImageList.size() > 0) {
            ivEdit.setVisibility(View.VISIBLE);
            llNoImages.setVisibility(View.GONE);
        } else {
            ivEdit.setVisibility(View.GONE);
            llNoImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In selection mode a tap on the image only marks it as selected, and only the ivSelected
     * marker unselects it; both paths recompute the size and count. Outside selection mode the tap
     * opens the viewer at that position with every path.
     */
    @Override
    public void onClickItems(int id, int position, ImageView imageView) {
        switch (id) {
            case R.id.item_sub_dir_layout_img:
                if (isBottomViewShown) {
                    ImageDirectoryModel model = new ImageDirectoryModel("", mImageList.get(position).getPath(), true);
                    mImageList.set(position, model);
                    mAdapter.notifyItemChanged(position);
                    countSizeForMail();
                    setSelectedPicNbr();
                } else {
                    getOnlyPathForImages();
                    Intent intent = new Intent(this, VideoViewActivity.class);
                    intent.putParcelableArrayListExtra("image_path", pathModels);
                    intent.putExtra("isFromImage", true);
                    intent.putExtra("position", position);
                    intent.putExtra("dirName", dirName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.item_sub_dir_layout_ivSelected:
                ImageDirectoryModel model = new ImageDirectoryModel("", mImageList.get(position).getPath(), false);
                mImageList.set(position, model);
                mAdapter.notifyItemChanged(position);
                countSizeForMail();
                setSelectedPicNbr();
                break;
        }
    }

    /**
     * Builds the viewer's list with the same order as the grid, so position points at the tapped
     * image.
     */
    private void getOnlyPathForImages() {
        pathModels = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            PathModel model = new PathModel("", mImageList.get(i).getPath(), "");
            pathModels.add(model);
        }
    }

    /**
     * Refreshes only when no service task is running, dirPath is back on the vault folder, setup
     * has stored a count and the number of files on disk differs from it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isServiceRunning(BackGroundServiceAIDL.class.getName())) {
            if (dirPath != null && imageDirPath != null && dirPath.equals(imageDirPath)) {
                if (totalImagesInDirectory != -1 && mImageList != null) {
                    if (totalImagesInDirectory != countImagesFromDirectory()) {
                        if (mAdapter != null) {
                            getAllImagesFromDir();
                            mAdapter.notifyDataSetChanged();
                            totalImagesInDirectory = mImageList.size();
                            showEditButton();
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts with the same rules as getAllImagesFromDir (regular files other than "tmp.jpg"), so
     * the two totals are comparable.
     */
    private int countImagesFromDirectory() {
        int imageCount = 0;
        File folder = new File(dirPath);
        File files[] = folder.listFiles();
        if (files != null) {
            for (final File file : files) {
                if (file.isFile()) {
                    if (!file.getName().equals("tmp.jpg")) {
                        imageCount++;
                    }
                }
            }
        }
        return imageCount;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }

    /**
     * Clears the flags set when the camera, gallery or mail app was launched, registers the dialog
     * receiver and, if getFlagFprRefImageScreen is set, reloads the grid and clears that flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isEmailOpen = false;
        isCameraOpen = false;
        isGalleryOpen = false;
        MyBroadcastReceiver.isInImagesActivity = true;
        setIsInFront(true);
        registerBroadCastReceiver();
        if (mAdapter != null) {
            if (getFlagFprRefImageScreen()) {
                getAllImagesFromDir();
                mAdapter.notifyDataSetChanged();
                setFlagForRefImagesScreen(Constants.shouldRefImageScreen, false);
                showEditButton();
            }
        }
    }

    /**
     * Paired with the unregister in onPause, so the receiver is active only while the screen is in
     * front.
     */
    private void registerBroadCastReceiver() {
        LocalBroadcastManager.getInstance(ImageDirectoryDetails.this).registerReceiver(mMessageReceiver, new IntentFilter("dialogBroadcast"));
    }

    /**
     * Undoes onResume's registration, unbinds if bound and calls deregisterCallback. A service
     * that finishes while the screen is paused reaches fromService with mBound false, so no result
     * dialog appears.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyBroadcastReceiver.isInImagesActivity = false;
        isInFront = false;
        Runtime.getRuntime().gc();
        LocalBroadcastManager.getInstance(ImageDirectoryDetails.this).unregisterReceiver(mMessageReceiver);
        if (mBound) {
            unbindService(myConnection);
            mBound = false;
        }
        deregisterCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBound = false;
    }

    /**
     * Backs out one level per press: first the export panel, then selection mode, then the screen
     * itself.
     */
    @Override
    public void onBackPressed() {
        if (isExportOptionsShown) {
            showExportOptions(false);
        } else if (isBottomViewShown) {
            ivEdit.callOnClick();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * mBound becomes true only after the callback is registered with the service. A failed
     * registration leaves it false, so onServiceFinished will do nothing.
     */
    class MyConnection implements ServiceConnection {

        /**
         * Clearing the flag stops onServiceFinished from acting on a lost connection.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Sample Activity", "Inside OnServiceConnected callback");
            // Wraps the binder in the interface, then registers mCallback; mBound is set only if
            // registration returns normally.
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
     * Shows each local "dialogBroadcast" using its dialogTitle and dialogMessage extras, only
     * while it is registered between onResume and onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String title = intent.getStringExtra("dialogTitle");
            String message = intent.getStringExtra("dialogMessage");
            showDialog(title, message);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gets called when you receive callback from Service
     */
    private IMyAidlInterfaceCallBack mCallback = new IMyAidlInterfaceCallBack.Stub() {

        @Override
        public void fromService() throws RemoteException {
            Log.d("Sample Activity", "Callback from Service");
            // This may run off the main thread, so onServiceFinished posts its UI work with
            // runOnUiThread.
            if (mBound) onServiceFinished();
        }
    };

    /**
     * Registers mCallback and then calls fromActivity, each in its own try, so a failed
     * registration still attempts the second call; it never sets mBound to true.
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
     * Checks mBound again on the UI thread, since it may have been cleared between the post and
     * the run. The destination phrase comes from typeMessage and the verb from
     * messages[messageType]; more than one selected picture uses the plural wording.
     */
    public void onServiceFinished() {
        Log.d("Sample Activity", "onServiceFinished");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBound) {
                    deregisterCallback();
                    String msg = "";
                    // totalSelectedPics holds the picker's count after an import, or the count
                    // from the last setSelectedPicNbr.
                    if (totalSelectedPics > 1) {
                        if (typeMessage == MESSAGE_TYPE_IMPORT || typeMessage == MESSAGE_TYPE_MOVE_TO_PV) {
                            msg = "Your photos have been successfully " + messages[messageType] + " to Private Vault";
                        } else if (typeMessage == MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == MESSAGE_TYPE_MOVE_TO_GALLERY) {
                            msg = "Your photos have been successfully " + messages[messageType] + " to Gallery";
                        } else if (typeMessage == MESSAGE_TYPE_DELETE) {
                            msg = "Your photos have been successfully " + messages[messageType] + " from Private Vault";
                        } else {
                            msg = "Your photos have been successfully " + messages[messageType];
                        }
                    } else {
                        if (typeMessage == MESSAGE_TYPE_IMPORT || typeMessage == MESSAGE_TYPE_MOVE_TO_PV) {
                            msg = "Your photo has been successfully " + messages[messageType] + " to Private Vault";
                        } else if (typeMessage == MESSAGE_TYPE_EXPORT_TO_GALLERY || typeMessage == MESSAGE_TYPE_MOVE_TO_GALLERY) {
                            msg = "Your photo has been successfully " + messages[messageType] + " to Gallery";
                        } else if (typeMessage == MESSAGE_TYPE_DELETE) {
                            msg = "Your photo has been successfully " + messages[messageType] + " from Private Vault";
                        } else {
                            msg = "Your photo has been successfully " + messages[messageType];
                        }
                    }
                    showDialog(title[messageType] + " Successful", msg);
                    // After the dialog is shown, the service is stopped and unbound, and mBound is
                    // cleared so a repeated callback does nothing.
                    Intent i = new Intent(ImageDirectoryDetails.this, BackGroundServiceAIDL.class);
                    stopService(i);
                    unbindService(myConnection);
                    mBound = false;
                }
            }
        });

    }

    /**
     * Calls fromActivity on the last interface obtained, if any; a RemoteException is only logged.
     */
    private void deregisterCallback() {
        try {
            if (mBoundServiceInterface != null) {
                mBoundServiceInterface.fromActivity();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores dirPath and shows a result dialog that can't be cancelled; its only button
     * dismisses it and reloads the grid from disk, so the grid shows what the service changed.
     */
    public void showDialog(String title, String settingDesc) {
        dirPath = imageDirPath;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so that only the dialog's background drawable frames it.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        FrameLayout btnCancel = dialog.findViewById(R.id.forgot_password_layout_btnCancel);
        TextView tvTitle = dialog.findViewById(R.id.dialog_tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.dialog_tvMessage);
        tvTitle.setText(title);
        tvMessage.setText(settingDesc);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getAllImagesFromDir();
                mAdapter.notifyDataSetChanged();
                showEditButton();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Total capacity as block count times block size on the data directory's volume.
     */
    public long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * Divides by 1024 up to twice, truncating each time, and adds commas to the integer part. For
     * example, 2,000,000,000 bytes gives 1,953,125 KB, then 1907 MB, shown as "1,907MB"; 500 gives
     * "500" with no suffix.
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

        // Inserts a comma every three digits from the right, so "1907" becomes "1,907" and "123"
        // is left unchanged.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    private void convertSizeTOMB(int action) {
        if (action == GET_AVAILABLE_STORAGE_SIZE) {
            if (storageSizeInt == 1) {
                availableStorageSize = availableStorageSize * (1024 * 1024);
            } else if (storageSizeInt == 2) {
                availableStorageSize = availableStorageSize * (1024);
            } else if (storageSizeInt == 3) {
            } else if (storageSizeInt == 4) {
                availableStorageSize = availableStorageSize / 1024;
            } else if (storageSizeInt == 5) {
                availableStorageSize = availableStorageSize / 1024 / 1024;
            }
        } else {
            if (selectedFilesSizeInt == 1) {
                sizeOfSelectedFile = sizeOfSelectedFile * (1024 * 1024);
            } else if (selectedFilesSizeInt == 2) {
                sizeOfSelectedFile = sizeOfSelectedFile * (1024);
            } else if (selectedFilesSizeInt == 3) {
            } else if (selectedFilesSizeInt == 4) {
                sizeOfSelectedFile = sizeOfSelectedFile / 1024;
            } else if (selectedFilesSizeInt == 5) {
                sizeOfSelectedFile = sizeOfSelectedFile / 1024 / 1024;
            }
        }
    }

    /**
     * Shows the memory dialog and, one second later, sets the arc to perc out of a maximum of 100.
     */
    public void showStorageSpaceDialog(int finalAvailable, int selectedTotal, final int perc) {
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
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                arcProgress.setMax(100);
                arcProgress.setProgress(perc);
            }
        }, 1000);
    }

    /**
     * Clears Glide's disk cache on a background thread, since clearDiskCache must not run on the
     * main thread.
     */
    class ClearCache extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Glide.get(ImageDirectoryDetails.this).clearDiskCache();
            return null;
        }
    }

    /**
     * Reports the flag that setIsInFront and onPause maintain.
     */
    public static boolean isInFrontActivity() {
        return isInFront;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Confirms export, move or delete, with text taken from title and simple_messages at index
     * action. Yes on export opens the export panel; move and delete start the service straight
     * away and leave selection mode.
     */
    public void showAlertDialog(final int action) {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = .5f;
        window.setAttributes(wlp);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        TextView tvTitle = alertDialog.findViewById(R.id.tvDialogTitle);
        TextView tvMessage = alertDialog.findViewById(R.id.tvDialogMessage);
        tvTitle.setText(title[action] + " Confirmation");
        tvMessage.setText("Are you sure you want to " + simple_messages[action] + " the selected photos?");
        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action == EXPORT) {
                    // The export panel then offers the phone folder or mail.
                    showExportOptions(true);
                } else if (action == MOVE) {
                    // Move sends the selection to the phone export folder and names the vault
                    // folder as deletePath.
                    Utility.createFolderInPhone();
                    dirPath = Utility.getImageDirectoryFolder() + "/";
                    deletePath = imageDirPath;
                    allowImport(getAllSelectedImages(), Constants.MOVE, MESSAGE_TYPE_MOVE_TO_GALLERY);
                    // getAllSelectedImages has already copied the paths for the service, so
                    // clearing the selection afterwards doesn't affect the task.
                    selectAllItems(false);
                    llBottomView.setVisibility(View.GONE);
                    isBottomViewShown = !isBottomViewShown;
                    tvSelectedPic.setVisibility(View.GONE);
                    // Selection mode is ended by hand here instead of through ivEdit, so selectAll
                    // is cleared and isBottomViewShown flipped directly.
                    selectAll = false;
                    floatingMenu.setVisibility(View.VISIBLE);
                } else if (action == DELETE) {
                    // Delete names the vault folder as deletePath and leaves dirPath on the vault
                    // folder.
                    Utility.createFolderInPhone();
                    deletePath = imageDirPath;
                    allowImport(getAllSelectedImages(), Constants.DELETE, MESSAGE_TYPE_DELETE);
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


}
