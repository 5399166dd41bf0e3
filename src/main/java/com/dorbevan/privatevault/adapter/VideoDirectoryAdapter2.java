package com.dorbevan.privatevault.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.ImageDirectoryModel;

import java.util.ArrayList;

/**
 * Grid of the videos in one album: SubDirectoryAdapter on the video item layout, whose thumbnail
 * taps are reported as R.id.itemVideoDirlayoutIv. getRealPath() of each model is the file's
 * absolute path (its getPath() is the file name); Glide draws a frame of the video as the
 * thumbnail.
 */
public class VideoDirectoryAdapter2 extends SubDirectoryAdapter {

    public VideoDirectoryAdapter2(ArrayList<ImageDirectoryModel> list, Context context, RecyclerView recyclerView) {
        super(list, context, R.layout.item_video_dir_layout, R.id.itemVideoDirlayoutIv);
    }

    @Override
    String pathOf(ImageDirectoryModel model) {
        return model.getRealPath();
    }

    /**
     * Progress dialog hooks the host implements (VideoDirectoryDetailsNew).
     */
    public interface HideDialog {
        void onShow();

        void OnHide();
    }
}
