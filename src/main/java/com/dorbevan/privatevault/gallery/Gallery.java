/*
 * Picks images or videos from shared storage. onCreate reads the extras, wires the back and Done
 * buttons, fills mediaPaths through loadMedia and shows it in a three-column grid. mediaPaths is
 * filled once and not changed afterwards, while selectedPaths grows and shrinks as rows are
 * tapped; Done sends selectedPaths in the order the items were ticked.
 */
package com.dorbevan.privatevault.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.ui.activities.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Media picker. Extras: "title" (toolbar text) and "action" (1 images, 2 videos). Lists the
 * matching files on shared storage, lets the user tick some, and Done returns RESULT_OK with
 * "result", an ArrayList<String> of absolute paths. Back returns RESULT_CANCELED.
 */
public class Gallery extends BaseActivity {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    /**
     * Filled only during onCreate, so adapter positions stay valid for the life of the screen.
     */
    private final ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Holds each chosen path once; contains and remove scan it, so each tap costs time linear in
     * the number chosen.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private boolean isVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Any action other than 2, or none at all, means images.
        isVideos = getIntent().getIntExtra("action", 1) == 2;

        TextView tvTitle = findViewById(R.id.tvToolbarTitle);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            tvTitle.setText(title);
        }
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Done with nothing ticked still returns RESULT_OK, with an empty list.
                intent.putStringArrayListExtra("result", selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadMedia();
        // Set after loadMedia, since only then is it known whether anything was found.
        findViewById(R.id.gallery_tvEmpty).setVisibility(mediaPaths.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.gallery_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new MediaAdapter());
    }

    /**
     * MediaStore first; when it knows nothing (e.g. not yet scanned), shared storage is walked.
     */
    private void loadMedia() {
        Uri uri = isVideos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Newest first by DATE_ADDED; only the file path column is read.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are dropped, so every entry
                // kept can be loaded and returned.
                if (path != null && new File(path).isFile()) {
                    mediaPaths.add(path);
                }
            }
            cursor.close();
        }
        // The walk runs only when no usable row came back, so the two sources are never mixed.
        if (mediaPaths.isEmpty()) {
            walk(Environment.getExternalStorageDirectory());
        }
    }

    /**
     * Hidden folders (names starting with ".") are skipped, which keeps the vault's own files out.
     */
    private void walk(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be read, which ends that branch quietly.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file);
            } else {
                String name = file.getName();
                // Example: "Clip.MP4" gives "mp4"; a name with no dot makes lastIndexOf return -1,
                // so the whole name, such as "readme", is tested and fails.
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                if ((isVideos ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS).contains(ext)) {
                    mediaPaths.add(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result cancelled before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String path = mediaPaths.get(position);
            Glide.with(Gallery.this).load(new File(path)).centerCrop().into(holder.iv);
            // The box is set on every bind, so a recycled row never keeps the previous item's
            // tick.
            holder.cb.setChecked(selectedPaths.contains(path));
        }

        @Override
        public int getItemCount() {
            return mediaPaths.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv;
            CheckBox cb;

            ViewHolder(View itemView) {
                super(itemView);
                iv = itemView.findViewById(R.id.item_gallery_iv);
                cb = itemView.findViewById(R.id.item_gallery_cb);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the row has no current adapter position, for example
                        // during a pending update; the tap is then dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        String path = mediaPaths.get(position);
                        // remove returns false when the path was not chosen, so one tap adds it
                        // and the next tap removes it.
                        if (!selectedPaths.remove(path)) {
                            selectedPaths.add(path);
                        }
                        // Rebinds just this row so its box shows the new state.
                        notifyItemChanged(position);
                    }
                });
            }
        }
    }
}
