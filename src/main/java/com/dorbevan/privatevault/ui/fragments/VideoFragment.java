/*
 * Shows the video albums stored in the local database as a two-column grid and lets the user
 * create, rename and delete them. Album rows of type 2 are loaded from dbHelperClass into
 * mDirList. DirectoryAdapter is given that same list, so each change reloads or trims it and then
 * notifies the adapter. Creating and renaming go through AddAlbumActivity and come back in
 * onActivityResult, where the returned name picks a folder under the app-private "privateVault"
 * directory. Edit and delete taps arrive from the adapter through onInteract, and an album with a
 * password must pass showPasswordDialog before either action runs.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.DirectoryAdapter;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.ui.activities.AddAlbumActivity;
import com.dorbevan.privatevault.ui.activities.BaseActivity;
import com.dorbevan.privatevault.ui.activities.ForgetPasscode;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends BaseActivity implements DirectoryAdapter.OnHideLayoutInteraction {

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    @BindView(R.id.iv_toolbar_add)
    ImageView ivAdd;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    @BindView(R.id.fragmentSubDirector_rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.llNoAlbum)
    LinearLayout llNoAlbum;

    @BindView(R.id.fragment_images_layoutFabEdit)
    FloatingActionButton fabEdit;

    DirectoryAdapter mAdapter;
    ArrayList<DirectoryModel> mDirList;
    /**
     * True while the rows show their edit controls. The toolbar icon flips it, and saveDirectory
     * sets it back to false.
     */
    boolean directoriesEditable = false;

    /**
     * Request codes for startActivityForResult. The add and edit codes are also sent as the
     * "action" extra, while REQUEST_DELETE_ALBUM only selects a branch inside the dialogs.
     */
    private final int REQUEST_ADD_ALBUM = 1;
    private final int REQUEST_EDIT_ALBUM = 2;
    private final int REQUEST_DELETE_ALBUM = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);

        // bindUI must run first so ButterKnife fills the view fields before setUpRecyclerView uses
        // mRecyclerView. showHideFab then reads the list that setUpRecyclerView loaded.
        bindUI();
        setUpRecyclerView();
        showHideFab();
    }

    /**
     * Toggles the toolbar icon ivAdd and the empty-album placeholder: with one or more albums the
     * icon shows and the placeholder hides, and with zero it is the reverse. fabEdit is not
     * touched.
     */
    private void showHideFab() {
        if (mDirList.size() > 0) {
            ivAdd.setVisibility(View.VISIBLE);
            llNoAlbum.setVisibility(View.GONE);

        } else {
            ivAdd.setVisibility(View.GONE);
            llNoAlbum.setVisibility(View.VISIBLE);
        }
    }

    private void bindUI() {
        // Gives mDirList a first empty list; setUpRecyclerView later replaces it with the rows
        // loaded from the database.
        mDirList = new ArrayList<>();
        ButterKnife.bind(this);
        // The toolbar icon works as an edit-mode toggle: it sets shouldShowEdit on every model to
        // the opposite of the current mode, flips the flag, then redraws all rows.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Non-pro users are capped at five albums: with 5 or more already listed, the
                // upgrade prompt shows instead of opening AddAlbumActivity. isProMember is
                // inherited.
                if (mDirList.size() >= 5 && !isProMember) {
                    showAlertDialog(VideoFragment.this, "Want to create more albums?", "Upgrade to pro and create unlimited albums!");
                } else {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(VideoFragment.this, v, "transition");
                    // The centre of the tapped button is passed on so the next screen can start
                    // its reveal from there. For example, x 100.0 and width 56 give revealX 128,
                    // and the width is halved with integer division.
                    int revealX = (int) (v.getX() + v.getWidth() / 2);
                    int revealY = (int) (v.getY() + v.getHeight() / 2);

                    Intent intent = new Intent(VideoFragment.this, AddAlbumActivity.class);
                    intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
                    intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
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

    private void addAlbumButton() {
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(VideoFragment.this, AddAlbumActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ALBUM);

            }
        });
    }

    private void setUpRecyclerView() {

        // Type 2 selects video albums. The same list object goes to the adapter, so later changes
        // to mDirList are what the grid shows.
        mDirList = dbHelperClass.getImageTypeSub(2); // Video type = 2
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new DirectoryAdapter(mDirList, this, 2); // Video type = 2
        mAdapter.setListenerForInteraction(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, skip the album handling and
        // only reach the superclass.
        if (requestCode == REQUEST_ADD_ALBUM && resultCode == RESULT_OK) {
            saveDirectory(data);
        } else if (requestCode == REQUEST_EDIT_ALBUM && resultCode == RESULT_OK) {
            updateDirectory(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the album folder named by the "name" extra and stores a row with type 2 and the
     * "pass" extra, then reloads the list from the database. An empty name does nothing, and a
     * folder that already exists only shows a toast, so a name is never stored twice through this
     * path.
     */
    void saveDirectory(Intent data) {
        if (data != null) {
            String name = data.getStringExtra("name");
            String password = data.getStringExtra("pass");

            if (!name.isEmpty()) {
                File mainPrivateDir = getDir("privateVault", Context.MODE_PRIVATE);

                // File(parent, child) joins the leading slash below mainPrivateDir, so the name
                // "Trip" gives .../videos/Trip. mkdirs below also creates the videos folder the
                // first time.
                File dir = new File(mainPrivateDir, "/videos/" + name);
                if (!dir.exists()) {

                    dir.mkdirs();
                    Log.d("-------- " + name + "---------", dir.getAbsolutePath());

                    DirectoryModel newDirectory = new DirectoryModel(name, 2, dir.getAbsolutePath(), password);
                    dbHelperClass.addSubDirectoryTable(newDirectory);

                    // Clearing and refilling keeps the list instance the adapter holds, so the
                    // adapter sees the new rows without being given a new list.
                    mDirList.clear();
                    mDirList.addAll(dbHelperClass.getImageTypeSub(2));

                    // If edit mode was on, it is turned off and every reloaded row is told to hide
                    // its edit controls, so the flag and the rows agree.
                    if (directoriesEditable) {
                        directoriesEditable = false;
                        for (int i = 0; i < mDirList.size(); i++) {
                            DirectoryModel model = mDirList.get(i);
                            model.setShouldShowEdit(directoriesEditable);
                            mDirList.set(i, model);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    showHideFab();
                } else {
                    Toast.makeText(this, "Album '" + name + "' already exists", Toast.LENGTH_SHORT).show();
                }

                dbHelperClass.getImageTypeSub(2);

            }
        }
    }

    /**
     * Renames an album using the position, id, name and pass returned by AddAlbumActivity. A
     * missing position or id (default -1) or an empty name stops it. A name already used by any
     * other row shows a toast and returns before any file is touched.
     */
    private void updateDirectory(Intent data) {
        if (data != null) {

            int position = data.getIntExtra("position", -1);
            int id = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            String password = data.getStringExtra("pass");

            if (position != -1 && id != -1 && !name.isEmpty()) {

                for (int i = 0; i < mDirList.size(); i++)
                    if (i != position)
                        if (mDirList.get(i).getName().equals(name)) {
                            Toast.makeText(this, "Album '" + name + "' already exists", Toast.LENGTH_SHORT).show();
                            return;
                        }

                // The database row and the list change only when the folder rename succeeds, so
                // the stored path keeps matching the folder on disk.
                File from = new File(mDirList.get(position).getPath());

                File mainPrivateDir = getDir("privateVault", Context.MODE_PRIVATE);

                File to = new File(mainPrivateDir, "/videos/" + name);
                if (from.renameTo(to)) {
                    DirectoryModel newDirectory = new DirectoryModel(name, 2, to.getAbsolutePath(), password);
                    dbHelperClass.updateImageDir(id, newDirectory);

                    mDirList.clear();
                    mDirList.addAll(dbHelperClass.getImageTypeSub(2));
                    mAdapter.notifyDataSetChanged();

                    // Runs the same toggle as tapping the toolbar icon, which flips
                    // directoriesEditable and sets the edit flag on every reloaded row.
                    ivAdd.callOnClick();

                }
            }
        }
    }

    /**
     * Called by DirectoryAdapter with the id of the tapped view. Albums without a password go
     * straight to the confirm dialog or the edit screen; protected ones go to the password dialog
     * carrying the same action code.
     */
    @Override
    public void onInteract(int id, int adapterPosition) {
        switch (id) {
            case R.id.item_dir_layout_ivDelete:
                // An empty stored pass means the album has no password.
                if (mDirList.get(adapterPosition).getPass().isEmpty())
                    showAlertDialog(REQUEST_DELETE_ALBUM, adapterPosition);
                else
                    showPasswordDialog(adapterPosition, REQUEST_DELETE_ALBUM);
                break;

            case R.id.item_dir_layout_ivEdit:
                if (mDirList.get(adapterPosition).getPass().isEmpty()) {
                    Intent intent = new Intent(VideoFragment.this, AddAlbumActivity.class);
                    intent.putExtra("action", REQUEST_EDIT_ALBUM);
                    intent.putExtra("itemPosition", adapterPosition);
                    intent.putExtra("subDirID", mDirList.get(adapterPosition).getDirId());
                    intent.putExtra("subDirName", mDirList.get(adapterPosition).getName());
                    intent.putExtra("subDirPass", mDirList.get(adapterPosition).getPass());
                    startActivityForResult(intent, REQUEST_EDIT_ALBUM);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else
                    showPasswordDialog(adapterPosition, REQUEST_EDIT_ALBUM);
                break;
        }
    }

    /**
     * Called by the adapter with its item count, so the placeholder follows adds and deletes.
     * Unlike showHideFab, it leaves ivAdd alone.
     */
    @Override
    public void onSizeChanged(int size) {
        if (size > 0) {
            llNoAlbum.setVisibility(View.GONE);
        } else {
            llNoAlbum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The typed text is compared directly with the stored pass of the row at position. On a match
     * the requested action runs and the dialog closes; otherwise a toast shows and the dialog
     * stays open for another try. An empty entry only sets an error on the field.
     */
    private void showPasswordDialog(int position, int action) {
        Dialog passwordDialog = new Dialog(this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.dialog_password);
        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        passwordDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        passwordDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        EditText et_password = passwordDialog.findViewById(R.id.dialog_password_etPassword);

        passwordDialog.findViewById(R.id.dialog_password_btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = et_password.getText().toString();
                if (pass.isEmpty()) {
                    et_password.setError("Please enter password");
                    et_password.requestFocus();
                } else {
                    if (pass.equals(mDirList.get(position).getPass())) {
                        if (action == REQUEST_DELETE_ALBUM) {
                            new DeleteFilesAsync().execute(position);
                        } else if (action == REQUEST_EDIT_ALBUM) {
                            Intent intent = new Intent(VideoFragment.this, AddAlbumActivity.class);
                            intent.putExtra("action", REQUEST_EDIT_ALBUM);
                            intent.putExtra("itemPosition", position);
                            intent.putExtra("subDirID", mDirList.get(position).getDirId());
                            intent.putExtra("subDirName", mDirList.get(position).getName());
                            intent.putExtra("subDirPass", mDirList.get(position).getPass());
                            startActivityForResult(intent, REQUEST_EDIT_ALBUM);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        passwordDialog.dismiss();
                    } else
                        Toast.makeText(VideoFragment.this, getString(R.string.incorrectPassword), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens ForgetPasscode with the album name and its stored passcode as extras; the password
        // dialog stays open behind it.
        passwordDialog.findViewById(R.id.tv_forget_album_passcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VideoFragment.this, ForgetPasscode.class);
                mIntent.putExtra("album_name", mDirList.get(position).getName());
                mIntent.putExtra("album_passcode", mDirList.get(position).getPass());
                startActivity(mIntent);
            }
        });

        passwordDialog.show();
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete does not
     * remove a non-empty directory. A plain file skips the loop and is deleted directly.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Removes only the list entry and its row. DeleteFilesAsync has already deleted the folder and
     * the database row before calling this.
     */
    public void removeItem(int position) {
        mDirList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onPause, so "notifyActivity" broadcasts
        // arrive only while this screen is in the foreground.
        registerBroadCastReceiver();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private void registerBroadCastReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("notifyActivity"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Toast.makeText(context, "Hi Received", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Confirmation dialog for deleting the album at adapterPosition. Yes starts the deletion only
     * when action is REQUEST_DELETE_ALBUM, and either button closes the dialog.
     */
    public void showAlertDialog(int action, int adapterPosition) {
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        TextView tv_title = alertDialog.findViewById(R.id.tvDialogTitle);
        tv_title.setText("Delete Confirmation");
        TextView tv_message = alertDialog.findViewById(R.id.tvDialogMessage);
        tv_message.setText("Are you sure you want to delete this album?");

        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Deletes the album folder off the main thread. Then, on the main thread, it removes the
     * database row and, only if that succeeds, the list entry. The position is read from mDirList
     * in both steps, so the list must keep its order while the task runs.
     */
    class DeleteFilesAsync extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showProgressDialog and dissmissDialog bracket the work, so a progress dialog stays
            // up until onPostExecute.
            showProgressDialog(VideoFragment.this);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            int position = integers[0];
            File filePath = new File(mDirList.get(position).getPath());
            deleteRecursive(filePath);
            return position;
        }

        @Override
        protected void onPostExecute(Integer position) {
            super.onPostExecute(position);
            dissmissDialog();
            // The list entry and the toolbar/placeholder state change only when deleteImageDir
            // returns true.
            if (dbHelperClass.deleteImageDir(mDirList.get(position).getDirId())) {
                removeItem(position);
                showHideFab();
            }
        }
    }

}
