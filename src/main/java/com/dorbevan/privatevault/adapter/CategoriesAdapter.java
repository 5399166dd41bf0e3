/*
 * Shows a fixed dashboard of four category cards (Photos, Videos, Notes and Go Pro) and passes
 * card taps on to a listener. onBindViewHolder chooses each card's icon and label from its
 * position alone. Each ViewHolder's click handler sends its adapter position to the listener set
 * through setListenerForInteraction, and that listener can be attached at any time after
 * construction.
 */
package com.dorbevan.privatevault.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.ImageDirectoryModel;
import com.dorbevan.privatevault.ui.activities.HomeActivity;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    ArrayList<ImageDirectoryModel> mList;
    HomeActivity mainActivity;
    Context mContext;

    OnClickListenerLayouts onClickListenerLayouts;

    public CategoriesAdapter(Context context){
        // Because of this cast the adapter works only inside HomeActivity; any other context
        // throws ClassCastException here.
        mainActivity= (HomeActivity) context;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Content depends only on position: 0 Photos, 1 Videos, 2 Notes, 3 Go Pro. Any other
        // position would keep a recycled holder's old icon and text.
        if (position == 0)
        {
            holder.ivCat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_dashboard_image));
            holder.tvCatName.setText("Photos");
        }
        else if (position == 1)
        {
            holder.ivCat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_dashboard_video));
            holder.tvCatName.setText("Videos");
        }
        else if (position == 2)
        {
            holder.ivCat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_dashboard_notes));
            holder.tvCatName.setText("Notes");
        }
        else if (position == 3)
        {
            holder.ivCat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_dashboard_pro));
            holder.tvCatName.setText("Go Pro");
        }
    }

    public void setListenerForInteraction(OnClickListenerLayouts onClickListenerLayouts) {
        this.onClickListenerLayouts = onClickListenerLayouts;
    }


    @Override
    public int getItemCount() {
        // The count is fixed at four so every position falls into one of the branches in
        // onBindViewHolder.
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_category_layout_llBackGroundColor )
        LinearLayout llBackGroundColor;
        @BindView(R.id.item_category_layout_ivCategory )
        ImageView ivCat;
        @BindView(R.id.item_category_layout_tvCatName )
        TextView tvCatName;
        @BindView(R.id.item_category_layout_llMain )
        CardView llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The card's click listener is set once per holder, not on each bind, and it reads the
            // position only when tapped.
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setListenerForInteraction is called are ignored.
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row being
                    // removed, and that value is passed on unchanged.
                    if (onClickListenerLayouts != null) {
                        onClickListenerLayouts.onClickItems(getAdapterPosition());
                    }
                }
            });

        }
    }

    public interface OnClickListenerLayouts {
        void onClickItems(int position);

    }

}
