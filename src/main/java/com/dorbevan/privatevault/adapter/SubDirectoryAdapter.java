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
 * Grid of the photos in one album. getPath() of each model is the file's absolute path. A
 * selected photo shows the selection mark over it; a tap on the photo or on the mark is reported
 * to the host with the tapped view's id.
 */
public class SubDirectoryAdapter extends RecyclerView.Adapter<SubDirectoryAdapter.ViewHolder> {
    ArrayList<ImageDirectoryModel> mList;
    Context mContext;
    RequestOptions requestOptions;
    OnClickListenerLayouts onClickListenerLayouts;
    final int itemLayoutId;
    final int imageViewId;

    /**
     * The list is kept by reference: the host refills it and calls notify.
     */
    public SubDirectoryAdapter(ArrayList<ImageDirectoryModel> list, Context context) {
        this(list, context, R.layout.item_sub_dir_layout, R.id.item_sub_dir_layout_img);
    }

    /**
     * An item layout holding the image view imageViewId and the selection mark
     * item_sub_dir_layout_ivSelected.
     */
    SubDirectoryAdapter(ArrayList<ImageDirectoryModel> list, Context context, int itemLayoutId, int imageViewId) {
        mList = list;
        mContext = context;
        this.itemLayoutId = itemLayoutId;
        this.imageViewId = imageViewId;
        requestOptions = new RequestOptions();
        requestOptions.dontAnimate();
        requestOptions.centerCrop();
        requestOptions.override(600, 600);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(mContext)
                .load(new File(pathOf(mList.get(position))))
                .apply(requestOptions)
                .into(holder.ivImage);
        holder.ivSelected.setVisibility(mList.get(position).isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * The absolute path of the model's file.
     */
    String pathOf(ImageDirectoryModel model) {
        return model.getPath();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListenerForInteraction(OnClickListenerLayouts onClickListenerLayouts) {
        this.onClickListenerLayouts = onClickListenerLayouts;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(imageViewId);
            ivSelected = itemView.findViewById(R.id.item_sub_dir_layout_ivSelected);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLayouts != null) {
                        onClickListenerLayouts.onClickItems(imageViewId, getAdapterPosition(), ivImage);
                    }
                }
            });
            ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLayouts != null) {
                        onClickListenerLayouts.onClickItems(R.id.item_sub_dir_layout_ivSelected, getAdapterPosition(), ivImage);
                    }
                }
            });
        }
    }

    public interface OnClickListenerLayouts {
        void onClickItems(int id, int position, ImageView iv);
    }
}
