/*
 * Shows a list of video paths as thumbnail tiles. The constructor builds one shared set of Glide
 * options, onCreateViewHolder inflates item_video_dir_layout and finds its image, and
 * onBindViewHolder loads the file at the given position into that image. Rows have no click
 * handling.
 */
package com.dorbevan.privatevault.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbevan.privatevault.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of video files given by absolute path, each shown by a frame Glide takes from the video.
 */
public class VideoDirectoryAdapter extends RecyclerView.Adapter<VideoDirectoryAdapter.ViewHolder> {
    ArrayList<String> mList;
    Context mContext;
    RequestOptions requestOptions;

    /**
     * The list is kept by reference: the host refills it and calls notify.
     */
    public VideoDirectoryAdapter(ArrayList<String> list, Context context) {
        mList = list;
        mContext = context;
        // One options object serves every row: no crossfade, the frame cropped to fill the tile,
        // and decoding asked at 600 by 600 pixels to keep each tile's memory small.
        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.centerCrop();
        requestOptions.override(600, 600);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_dir_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Calling into on a recycled holder replaces the load it had, so a reused tile does not
        // end up showing the previous row's video.
        Glide.with(mContext)
                .load(new File(mList.get(position)))
                .apply(requestOptions)
                .into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.itemVideoDirlayoutIv);
        }
    }
}
