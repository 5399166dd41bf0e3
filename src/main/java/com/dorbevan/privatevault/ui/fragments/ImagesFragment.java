/*
 * Shows the image albums kept under the app's private storage as a two-column grid, and lets the
 * user add, rename and delete them. Album rows come from the database helper, and mDirList is the
 * single list object the adapter draws from, so every refresh clears and refills it in place. Add
 * and edit go through AddAlbumActivity and return in onActivityResult, while delete runs on a
 * background task. An album that has a password first asks for it in a dialog, and an album
 * without one goes straight to the action.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.DirectoryAdapter;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.dbHelper.TypesModel;
import com.dorbevan.privatevault.ui.activities.AddAlbumActivity;
import com.dorbevan.privatevault.ui.activities.BaseActivity;
import com.dorbevan.privatevault.ui.activities.ForgetPasscode;

import java.io.File;
import java.util.ArrayList;


public class ImagesFragment extends BaseActivity implements DirectoryAdapter.OnHideLayoutInteraction {

    @BindView(R.id.iv_toolbar_add)
    ImageView ivAdd;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    @BindView(R.id.fragmentSubDirector_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.fragment_images_layoutFabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.layout_adView)
    View mAdViewContainer;
    @BindView(R.id.llNoAlbum)
    LinearLayout llNoAlbum;

    DirectoryAdapter mAdapter;
    ArrayList<DirectoryModel> mDirList;
    /**
     * Whether the grid is in edit mode, where each item shows its edit controls; the toolbar icon
     * toggles it.
     */
    boolean directoriesEditable = false;
    /**
     * REQUEST_ADD_ALBUM and REQUEST_EDIT_ALBUM are used both as request codes and as the "action"
     * extra sent to AddAlbumActivity; REQUEST_DELETE_ALBUM only selects the action inside the
     * dialogs here.
     */
    private final int REQUEST_ADD_ALBUM = 1;
    private final int REQUEST_EDIT_ALBUM = 2;
    private final int REQUEST_DELETE_ALBUM = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindUI must bind the views before setUpRecyclerView uses them, and
        // showHideFab reads the list that setUpRecyclerView loads.
        setContentView(R.layout.fragment_images_layout);
        makeFolders();
        bindUI();
        setUpRecyclerView();
        showHideFab();

    }

    private void makeFolders() {

        // getDir returns the app-private directory for this name and creates it if needed, so
        // every album path below lives inside app storage.
        File root = getDir("privateVault", Context.MODE_PRIVATE);

        File image = new File(root, "/images");

        Log.d("******Path Images******", image.getAbsolutePath());
        // The videos folder is created only inside this branch, meaning only on a run where images
        // did not yet exist.
        if (!image.exists()) {
            image.mkdirs();
            Log.d("*****Path Images******", image.getAbsolutePath());
            TypesModel imageType = new TypesModel();
            imageType.setName("Images");
            imageType.setPath(image.getPath());

            File videos = new File(root, "/videos");
            if (!videos.exists()) {
                videos.mkdirs();
            }
        }
    }

    private void showHideFab() {
        // Despite its name, this toggles the toolbar edit icon and the empty-album placeholder,
        // never the fab; for example, an empty list hides the icon and shows llNoAlbum.
        if (mDirList.size() > 0) {
            ivAdd.setVisibility(View.VISIBLE);
            llNoAlbum.setVisibility(View.GONE);
        } else {
            ivAdd.setVisibility(View.GONE);
            llNoAlbum.setVisibility(View.VISIBLE);
        }
    }

    private void bindUI() {
        // A placeholder list; setUpRecyclerView replaces it with the database rows right after
        // binding.
        mDirList = new ArrayList<>();
        ButterKnife.bind(this);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every model's edit flag to the opposite of the current mode, then flips the
                // mode, so with three albums and edit mode off, all three turn to showing edit
                // controls.
                if (!directoriesEditable) {
                    for (int i = 0; i < mDirList.size(); i++) {
                        DirectoryModel model = mDirList.get(i);
                        model.setShouldShowEdit(true);
                        mDirList.set(i, model);
                    }
                } else {
                    for (int i = 0; i < mDirList.size(); i++) {
                        DirectoryModel model = mDirList.get(i);
                        model.setShouldShowEdit(false);
                        mDirList.set(i, model);
                    }
                }
                directoriesEditable = !directoriesEditable;
                mAdapter.notifyDataSetChanged();

            }
        });

        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-pro users are limited to five albums: with five or more the upgrade dialog
                // appears, and with four the add screen opens; isProMember is inherited from
                // BaseActivity.
                if (mDirList.size() >= 5 && !isProMember) {
                    showAlertDialog(ImagesFragment.this, "Want to create more albums?", "Upgrade to pro and create unlimited albums!");
                } else {
                    // Runs a shared-element transition from the tapped fab into the view named
                    // "transition" on the add screen.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ImagesFragment.this,
                            v,   // The view which starts the transition
                            "transition"    // The transitionName of the view we’re transitioning to
                    );
                    Intent intent = new Intent(ImagesFragment.this, AddAlbumActivity.class);
                    intent.putExtra("action", REQUEST_ADD_ALBUM);
                    startActivityForResult(intent, REQUEST_ADD_ALBUM, options.toBundle());
                }
            }
        });

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setUpRecyclerView() {
        // The type id 1 selects the image albums here and in the adapter; the adapter keeps this
        // list instance, which is why later refreshes must refill it rather than reassign it.
        mDirList = dbHelperClass.getImageTypeSub(1);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new DirectoryAdapter(mDirList, this, 1);
        mAdapter.setListenerForInteraction(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results are handled only when the request finished with RESULT_OK; a cancelled add or
        // edit changes nothing.
        if (requestCode == REQUEST_ADD_ALBUM && resultCode == RESULT_OK) {
            saveDirectory(data);
        } else if (requestCode == REQUEST_EDIT_ALBUM && resultCode == RESULT_OK) {
            updateDirectory(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void saveDirectory(Intent data) {
        if (data != null) {
            String name = data.getStringExtra("name");
            String pass = data.getStringExtra("pass");
            // An empty name is ignored, and nothing is created or stored.
            if (!name.isEmpty()) {
                File root = getDir("privateVault", Context.MODE_PRIVATE);
                // Each album becomes a subfolder of images named after the album, so "Trips" maps
                // to images/Trips inside the private directory.
                File dir = new File(root, "/images/" + name);
                // An existing folder with that name counts as a duplicate, and the user is told
                // instead of a second row being added.
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.d("-------- " + name + "---------", dir.getAbsolutePath());
                    DirectoryModel newDirectory = new DirectoryModel(name, 1, dir.getAbsolutePath(), pass);
                    dbHelperClass.addSubDirectoryTable(newDirectory);
                    // Reloads from the database so that the list order and ids match the stored
                    // rows, then leaves edit mode, because the new models would otherwise show
                    // mixed edit states.
                    mDirList.clear();
                    mDirList.addAll(dbHelperClass.getImageTypeSub(1));
                    if (directoriesEditable) {
                        directoriesEditable = false;
                        for (int i = 0; i < mDirList.size(); i++) {
                            DirectoryModel model = mDirList.get(i);
                            model.setShouldShowEdit(false);
                            mDirList.set(i, model);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    showHideFab();

                } else {
                    Toast.makeText(this, "Album '" + name + "' already exists", Toast.LENGTH_SHORT).show();
                }

                dbHelperClass.getImageTypeSub(1);
            }
        }
    }

    private void updateDirectory(Intent data) {
        if (data != null) {
            // Missing extras default to -1, and any -1, or an empty name, skips the update
            // entirely.
            int position = data.getIntExtra("position", -1);
            int dirID = data.getIntExtra("id", -1);
            String newName = data.getStringExtra("name");
            String pass = data.getStringExtra("pass");
            if (position != -1 && dirID != -1 && !newName.isEmpty()) {
                //check for duplicate folder name
                for (int i = 0; i < mDirList.size(); i++) {
                    // The album being renamed is skipped, so keeping its own name does not count
                    // as a duplicate; any other album with the same name stops the rename.
                    if (i != position) {
                        if (mDirList.get(i).getName().equals(newName)) {
                            Toast.makeText(ImagesFragment.this, "Album '" + newName + "' already exists", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                File from = new File(mDirList.get(position).getPath());
                File root = getDir("privateVault", Context.MODE_PRIVATE);
                File to = new File(root, "/images/" + newName);

                // The database row is changed only if the folder rename on disk succeeds, which
                // keeps the stored path matching a real folder.
                if (from.renameTo(to)) {
                    DirectoryModel newDirectory = new DirectoryModel(newName, 1, to.getAbsolutePath(), pass);
                    dbHelperClass.updateImageDir(dirID, newDirectory);
                    mDirList.clear();
                    mDirList.addAll(dbHelperClass.getImageTypeSub(1));
                    mAdapter.notifyDataSetChanged();
                    // A simulated tap on the toolbar icon flips edit mode and rewrites the edit
                    // flag on every freshly loaded model, so the whole grid ends in one state.
                    ivAdd.callOnClick();
                }
            }

        }
    }

    /**
     * Returns the absolute path of each folder directly under images, skipping plain files; if the
     * listing fails it returns an empty list.
     */
    public ArrayList<String> getAllDirectoriesFromSDCard() {
        ArrayList<String> dirList = new ArrayList<>();
        File root = getDir("privateVault", Context.MODE_PRIVATE);
        File imageRoot = new File(root, "/images/");
        File[] files = imageRoot.listFiles();
        if (files != null) {
            //found some files
            for (File item : files) {
                if (item.isDirectory()) {

                    dirList.add(item.getAbsolutePath());
                    Log.d("-------Directory------ ", item.getAbsolutePath());
                }
            }
        }
        return dirList;
    }

    @Override
    public void onInteract(int id, int position) {
        switch (id) {
            case R.id.item_dir_layout_ivEdit:
                // An empty stored password means no lock, so edit opens AddAlbumActivity directly
                // with the album's position, id, name and password.
                if (mDirList.get(position).getPass().isEmpty()) {
                    Intent editIntent = new Intent(this, AddAlbumActivity.class);
                    editIntent.putExtra("action", REQUEST_EDIT_ALBUM);
                    editIntent.putExtra("itemPosition", position);
                    editIntent.putExtra("subDirID", mDirList.get(position).getDirId());
                    editIntent.putExtra("subDirName", mDirList.get(position).getName());
                    editIntent.putExtra("subDirPass", mDirList.get(position).getPass());
                    startActivityForResult(editIntent, REQUEST_EDIT_ALBUM);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    showPasswordDialog(position,REQUEST_EDIT_ALBUM);
                }
                break;
            case R.id.item_dir_layout_ivDelete:
                // An unlocked album still asks for confirmation before it is deleted, while a
                // locked one asks for its password instead.
                if (mDirList.get(position).getPass().isEmpty()) {
                    showAlertDialog(REQUEST_DELETE_ALBUM, position);
                }else {
                    showPasswordDialog(position,REQUEST_DELETE_ALBUM);
                }
                break;
        }
    }

    @Override
    public void onSizeChanged(int size) {
        if (size > 0) {
            llNoAlbum.setVisibility(View.GONE);
        }else {
            llNoAlbum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a centred, dimmed dialog each time it is called; action picks what happens after the
     * typed text equals the album's stored password.
     */
    private void showPasswordDialog(final int position, final int action) {
        Dialog passDialog = new Dialog(ImagesFragment.this);
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(R.layout.dialog_password);

        Window window = passDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        passDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        passDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        final EditText et_password = (EditText) passDialog.findViewById(R.id.dialog_password_etPassword);
        passDialog.findViewById(R.id.dialog_password_btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = et_password.getText().toString();
                // An empty entry shows an error on the field and keeps the dialog open.
                if (pass.isEmpty()) {
                    et_password.setError("Please enter password");
                    et_password.requestFocus();
                } else {
                    // A match runs the chosen action and closes the dialog, while a mismatch only
                    // shows a toast, so the user can try again.
                    if (pass.equals(mDirList.get(position).getPass())) {
                        if (action == REQUEST_DELETE_ALBUM) {
                            new DeleteFilesAsync().execute(position);
                        } else if (action == REQUEST_EDIT_ALBUM) {
                            Intent editIntent = new Intent(ImagesFragment.this, AddAlbumActivity.class);
                            editIntent.putExtra("action", REQUEST_EDIT_ALBUM);
                            editIntent.putExtra("itemPosition", position);
                            editIntent.putExtra("subDirID", mDirList.get(position).getDirId());
                            editIntent.putExtra("subDirName", mDirList.get(position).getName());
                            editIntent.putExtra("subDirPass", mDirList.get(position).getPass());
                            startActivityForResult(editIntent, REQUEST_EDIT_ALBUM);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        passDialog.dismiss();
                    } else {
                        Toast.makeText(ImagesFragment.this, getString(R.string.incorrectPassword), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Passes the album's name and stored passcode to ForgetPasscode so that screen can handle
        // recovery.
        passDialog.findViewById(R.id.tv_forget_album_passcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetAlbumPass = new Intent(ImagesFragment.this,ForgetPasscode.class);
                forgetAlbumPass.putExtra("album_name",mDirList.get(position).getName());
                forgetAlbumPass.putExtra("album_passcode",mDirList.get(position).getPass());
                startActivity(forgetAlbumPass);
            }
        });
        passDialog.show();
    }

    /**
     * Deletes an album folder off the main thread while the loader blocks input, then removes the
     * row from the database and the list on the main thread.
     */
    class DeleteFilesAsync extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(ImagesFragment.this);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            int position = integers[0];
            // Reads the path by position before anything is removed, because the list is changed
            // only in onPostExecute.
            deleteRecursive(new File(mDirList.get(position).getPath()));
            return position;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            dissmissDialog();

            // The list item is removed only if the database delete reports success; otherwise it
            // stays even though its folder has already been deleted.
            if (dbHelperClass.deleteImageDir(mDirList.get(integer).getDirId())) {
                removeItem(integer);
                showHideFab();
            }
        }
    }

    /**
     * Depth-first: children are deleted before their parent, because a directory can be deleted
     * only once it is empty.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public void removeItem(int position) {
        // Removes the item by position and tells the adapter about that single removal, so only
        // that cell is animated out.
        mDirList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Cancels the notification with this id through the system NotificationManager for the given
     * context.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null if onResume ever runs before setup; otherwise the grid redraws when
        // the screen returns.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation dialog for deletion; only REQUEST_DELETE_ALBUM triggers the task, and any other
     * action value just closes the dialog.
     */
    public void showAlertDialog(final int action, final int adapterPosition) {
        final Dialog alertDialog = new Dialog(ImagesFragment.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        alertDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        ((TextView) alertDialog.findViewById(R.id.tvDialogTitle)).setText("Delete Confirmation");
        ((TextView) alertDialog.findViewById(R.id.tvDialogMessage)).setText("Are you sure you want to delete this album?");
        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == REQUEST_DELETE_ALBUM) {
                    new DeleteFilesAsync().execute(adapterPosition);
                }

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

}
