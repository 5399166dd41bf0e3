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
import com.dorbevan.privatevault.dbHelper.ImageDirectoryModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the videos in one album. getRealPath() of each model is the file's absolute path (its
 * getPath() is the file name); Glide draws a frame of the video as the thumbnail. A selected
 * video shows the selection mark over it; taps on the thumbnail or the mark go to the host.
 */
public class VideoDirectoryAdapter2 extends RecyclerView.Adapter<VideoDirectoryAdapter2.ViewHolder> {
    ArrayList<ImageDirectoryModel> mList;
    Context mContext;
    RecyclerView mRecyclerView;
    RequestOptions requestOptions;
    OnClickListenerLayouts onClickListenerLayouts;

    /**
     * The list is kept by reference: the host refills it and calls notify.
     */
    public VideoDirectoryAdapter2(ArrayList<ImageDirectoryModel> list, Context context, RecyclerView recyclerView) {
        mList = list;
        mContext = context;
        mRecyclerView = recyclerView;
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
        Glide.with(mContext)
                .load(new File(mList.get(position).getRealPath()))
                .apply(requestOptions)
                .into(holder.ivThumbnail);
        holder.ivSelected.setVisibility(mList.get(position).isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListenerForInteraction(OnClickListenerLayouts onClickListenerLayouts) {
        this.onClickListenerLayouts = onClickListenerLayouts;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.itemVideoDirlayoutIv);
            ivSelected = itemView.findViewById(R.id.item_sub_dir_layout_ivSelected);

            ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLayouts != null) {
                        onClickListenerLayouts.onClickItems(R.id.itemVideoDirlayoutIv, getAdapterPosition(), ivThumbnail);
                    }
                }
            });
            ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLayouts != null) {
                        onClickListenerLayouts.onClickItems(R.id.item_sub_dir_layout_ivSelected, getAdapterPosition(), ivThumbnail);
                    }
                }
            });
        }
    }

    public interface OnClickListenerLayouts {
        void onClickItems(int viewId, int position, ImageView imageView);
    }

    /**
     * Progress dialog hooks the host implements (VideoDirectoryDetailsNew).
     */
    public interface HideDialog {
        void onShow();

        void OnHide();
    }
}
