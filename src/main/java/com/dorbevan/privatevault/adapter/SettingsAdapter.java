/*
 * Lists settings entries as rows of an icon and a label, drawn from mList by position. Taps on a
 * row's click area go to one host listener as the row's current adapter position. The last row
 * hides its divider.
 */
package com.dorbevan.privatevault.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.SettingsModel;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    ArrayList<SettingsModel> mList;
    Context mContext;
    OnClickListener onClickListener;

    public SettingsAdapter(Context context, ArrayList<SettingsModel> mList) {
        this.mList = mList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // getImage must return a drawable resource ID. The drawable is set as the view's
        // background, not its image source, so it is stretched to the view's bounds.
        viewHolder.ivSettingImage.setBackground(ContextCompat.getDrawable(mContext, mList.get(i).getImage()));
        viewHolder.tvName.setText(mList.get(i).getText());
        // The divider is hidden only on the last row; with 5 items, only row 4 hides it. INVISIBLE
        // keeps the divider's space so row heights match. The else branch is needed because a
        // recycled last-row holder would otherwise keep the divider hidden.
        if (i == mList.size() - 1) {
            viewHolder.llLines.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.llLines.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_setting_layout_tvName)
        TextView tvName;
        @BindView(R.id.item_setting_layout_llLines)
        LinearLayout llLines;
        @BindView(R.id.item_setting_layout_llClick)
        LinearLayout llClick;
        @BindView(R.id.ivSettingImage)
        ImageView ivSettingImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            llClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setListenerForClicks are ignored. The position is read at tap
                    // time and can be -1 (NO_POSITION) while the row is being removed.
                    if (onClickListener != null) {
                        onClickListener.onClickSettingsItems(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListenerForClicks(OnClickListener onClickListeners) {
        this.onClickListener = onClickListeners;
    }

    public interface OnClickListener {
        void onClickSettingsItems(int i);
    }
}
