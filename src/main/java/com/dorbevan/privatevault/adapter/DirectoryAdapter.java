/*
 * Lists photo or video albums as rows. Each row shows the album name, a thumbnail of the folder's
 * newest numbered file, and optional edit and delete icons. actionType, fixed at construction as
 * IMAGE or VIDEO, decides which placeholder an empty album shows and which activity a tap opens.
 * Tapping a row whose pass is non-empty opens showPasswordDialog first, which calls
 * navigateToSelectedAlbum only on an exact match; other rows go straight there. Edit and delete
 * taps are reported by view id and position to the OnHideLayoutInteraction listener that the
 * owning screen attaches.
 */
package com.dorbevan.privatevault.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.ui.activities.ForgetPasscode;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetailsNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so changes the caller makes to it show up here once the
     * adapter is notified.
     */
    ArrayList<DirectoryModel> mList;
    AppCompatActivity mainActivity;

    RequestOptions requestOptions;

    /**
     * These are the codes actionType is compared with. Any other value makes row taps open nothing
     * and makes empty albums show the video placeholder.
     */
    int IMAGE = 1, VIDEO = 2, actionType;

    Context mContext;
    OnHideLayoutInteraction onHideLayoutInteraction;

    public DirectoryAdapter(ArrayList<DirectoryModel> list, Context context, int actionType) {
        mList = list;
        // Both branches make the same cast, so context must be an AppCompatActivity whatever
        // actionType is, or the constructor throws ClassCastException.
        if (actionType == IMAGE)
            mainActivity = (AppCompatActivity) context;
        else
            mainActivity = (AppCompatActivity) context;

        // One options object is shared by every thumbnail load: no transition animation, centre
        // crop, and Glide's memory cache skipped, so a thumbnail is never served from memory.
        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.centerCrop();
        requestOptions.skipMemoryCache(true);
        mContext = context;
        this.actionType = actionType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dir_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are recycled, so visibility is set in both branches; dropping either branch would
        // leave the state of the row's previous album.
        if (mList.get(position).isShouldShowEdit())
            holder.llEditableLayout.setVisibility(View.VISIBLE);
        else
            holder.llEditableLayout.setVisibility(View.GONE);

        holder.tvDirName.setText(mList.get(position).getName());
        // A new listener is attached on each bind and replaces the one from the row's previous
        // use.
        holder.llClickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time: after a delete, rows that move up are not
                // bound again. A null or empty pass opens the album with no prompt.
                int position = holder.getAdapterPosition();
                if (mList.get(position).getPass() != null && !mList.get(position).getPass().isEmpty())
                    showPasswordDialog(position);
                else
                    navigateToSelectedAlbum(position);
            }
        });

        // The album folder is listed again on every bind. An empty result covers a missing folder,
        // an empty folder, and a folder holding only tmp.jpg or subfolders.
        String strFirstImage = getFirstImage(position);
        // An empty path means no usable file: show the error and empty placeholders and this
        // media type's default icon, hide the other type's icon and any spinner a recycled row had.
        if (TextUtils.isEmpty(strFirstImage)) {
            holder.ivFirstImg.setVisibility(View.GONE);
            holder.llProgress.setVisibility(View.GONE);
            holder.ivDefaultImage.setVisibility(View.VISIBLE);
            holder.ivDefaultVideo.setVisibility(View.VISIBLE);
            holder.ivFirstError.setVisibility(View.VISIBLE);
            holder.ivEmpty.setVisibility(View.VISIBLE);
            if (actionType == IMAGE)
                holder.ivDefaultVideo.setVisibility(View.GONE);
            else
                holder.ivDefaultImage.setVisibility(View.GONE);
        } else {
            holder.ivFirstImg.setVisibility(View.VISIBLE);
            holder.ivFirstError.setVisibility(View.GONE);
            holder.ivEmpty.setVisibility(View.GONE);
            holder.ivDefaultImage.setVisibility(View.GONE);
            holder.ivDefaultVideo.setVisibility(View.GONE);
            // The spinner stays visible until Glide reports success or failure, and both callbacks
            // hide it.
            holder.llProgress.setVisibility(View.VISIBLE);
            // The 600×600 override is applied first and the shared requestOptions after it, so the
            // load gets both the sizing and the crop and cache settings.
            Glide.with(mContext)
                    .load(new File(strFirstImage))
                    .apply(new RequestOptions().override(600, 600))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.llProgress.setVisibility(View.GONE);
                            // Returning false lets Glide continue with its own handling of the
                            // result on ivFirstImg; the same holds in onResourceReady.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.llProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(requestOptions)
                    .into(holder.ivFirstImg);
        }
    }

    /**
     * Builds a new centred, dimmed, wrap-content dialog on each call. It works on the row index
     * captured when the row was tapped.
     */
    private void showPasswordDialog(final int selected_position) {
        final Dialog passwordDialog = new Dialog(mContext);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.dialog_password);

        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = .5f;
        window.setAttributes(wlp);
        passwordDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        passwordDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);

        final EditText et_password = passwordDialog.findViewById(R.id.dialog_password_etPassword);

        final View btUnlock = passwordDialog.findViewById(R.id.dialog_password_btnUnlock);
        btUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPasscode = et_password.getText().toString();
                // An empty entry is rejected with a field error and never compared, so submitting
                // nothing can't open an album that has a pass.
                if (enteredPasscode.isEmpty()) {
                    et_password.setError("Please enter password");
                    et_password.requestFocus();
                } else {
                    // The entry must match the stored pass exactly, including case. On success the
                    // album opens before the dialog closes; a mismatch leaves the dialog open for
                    // another try.
                    if (enteredPasscode.equals(mList.get(selected_position).getPass())) {
                        navigateToSelectedAlbum(selected_position);
                        passwordDialog.dismiss();
                    } else
                        Toast.makeText(mContext, mContext.getString(R.string.incorrectPassword), Toast.LENGTH_SHORT).show();
                }
            }
        });

        View tv_forget_album_passcode = passwordDialog.findViewById(R.id.tv_forget_album_passcode);
        tv_forget_album_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the album's name and stored pass to ForgetPasscode, while the dialog
                // stays open behind it.
                Intent i = new Intent(mContext, ForgetPasscode.class);
                i.putExtra("album_name", mList.get(selected_position).getName());
                i.putExtra("album_passcode", mList.get(selected_position).getPass());
                mContext.startActivity(i);
            }
        });

        passwordDialog.show();
    }

    /**
     * Both branches send the same three extras (dirPath, dirId and dirName) and differ only in the
     * target activity. overridePendingTransition comes right after startActivity so the slide
     * animation applies to that launch; any other actionType does nothing.
     */
    private void navigateToSelectedAlbum(int position) {
        if (actionType == IMAGE) {
            Intent intent = new Intent(mContext, ImageDirectoryDetails.class);
            intent.putExtra("dirPath", mList.get(position).getPath());
            intent.putExtra("dirId", mList.get(position).getDirId());
            intent.putExtra("dirName", mList.get(position).getName());
            mContext.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (actionType == VIDEO) {
            Intent intent = new Intent(mContext, VideoDirectoryDetailsNew.class);
            intent.putExtra("dirPath", mList.get(position).getPath());
            intent.putExtra("dirId", mList.get(position).getDirId());
            intent.putExtra("dirName", mList.get(position).getName());
            mContext.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListenerForInteraction(OnHideLayoutInteraction onHideLayoutInteraction) {
        this.onHideLayoutInteraction = onHideLayoutInteraction;
    }

    /**
     * Returns the absolute path of the file whose name, before its first dot, is the largest
     * number, or an empty string when the folder can't be listed or has no counted files. For
     * example, 1600.jpg, 1700.jpg and tmp.jpg give the path of 1700.jpg. A file name whose leading
     * part is not a long makes Long.parseLong throw NumberFormatException, and that exception
     * leaves onBindViewHolder uncaught.
     */
    public String getFirstImage(int position) {
        File newDirectory = new File(mList.get(position).getPath());
        ArrayList<Long> imageList = new ArrayList<>();
        // files matching imageList entry by entry
        ArrayList<File> imageFiles = new ArrayList<>();

        // listFiles returns null when the path is not a directory or can't be read; both that case
        // and an empty array lead to an empty string below.
        File[] filesList = newDirectory.listFiles();
        if (filesList != null && filesList.length > 0) {
            for (int x = 0; x < filesList.length; x++) {
                if (filesList[x].isFile()) {
                    if (!filesList[x].getName().equals("tmp.jpg")) {
                        imageList.add(Long.parseLong(filesList[x].getName().split("\\.")[0]));
                        imageFiles.add(filesList[x]);
                        Log.d("+----Image----+ ", filesList[x].getAbsolutePath());
                    }
                } else
                    Log.d("----Not Image---- ", filesList[x].getAbsolutePath());
            }
        }

        if (filesList != null && filesList.length > 0) {
            if (imageList.size() > 0) {
                // indexOf returns the first entry equal to the maximum, so for 5.jpg and 5.png the
                // one listed first wins, and File.listFiles does not guarantee an order.
                int i = imageList.indexOf(Collections.max(imageList));
                return imageFiles.get(i).getAbsolutePath();
            } else
                return "";
        } else
            return "";

    }

    /**
     * The edit and delete handlers are set once here, not on each bind, and read
     * getAdapterPosition only at click time; it returns RecyclerView.NO_POSITION (-1) for a row
     * just removed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_sub_dir_layout_tvDirName)
        TextView tvDirName;
        @BindView(R.id.item_dir_layout_llEditableLayout)
        LinearLayout llEditableLayout;
        @BindView(R.id.item_dir_layout_llClickableLayout)
        LinearLayout llClickableLayout;
        @BindView(R.id.item_dir_layout_ivDelete)
        ImageView ivDelete;
        @BindView(R.id.item_dir_layout_ivEdit)
        ImageView ivEdit;
        @BindView(R.id.item_dir_layout_ivFirstImg)
        ImageView ivFirstImg;
        @BindView(R.id.item_dir_layout_ivFirstError)
        ImageView ivFirstError;
        @BindView(R.id.item_dir_layout_ivDefault)
        ImageView ivDefaultImage;
        @BindView(R.id.item_dir_layout_ivDefaultVideo)
        ImageView ivDefaultVideo;
        @BindView(R.id.item_dir_layout_ivEmpty)
        ImageView ivEmpty;
        @BindView(R.id.item_videodir_layoutShowProgress)
        LinearLayout llProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHideLayoutInteraction != null) {
                        onHideLayoutInteraction.onInteract(R.id.item_dir_layout_ivDelete, getAdapterPosition());
                    }
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHideLayoutInteraction != null) {
                        onHideLayoutInteraction.onInteract(R.id.item_dir_layout_ivEdit, getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * The id passed to onInteract is the R.id of the tapped icon, ivDelete or ivEdit, so one
     * callback can tell the two actions apart.
     */
    public interface OnHideLayoutInteraction {
        void onInteract(int id, int position);

        void onSizeChanged(int size);
    }

}
