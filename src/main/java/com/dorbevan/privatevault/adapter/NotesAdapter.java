/*
 * Shows notes as rows of title and time, read by position from mList. Tapping a row's detail area
 * reads that note's fields and starts DetailMessageActivity with its id and a PathModel of time,
 * message and title. The list is kept by reference, so the owner must notify the adapter after
 * changing it.
 */
package com.dorbevan.privatevault.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.NotesModel;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.ui.activities.DetailMessageActivity;
import com.dorbevan.privatevault.ui.fragments.NotesFragment;

import java.util.ArrayList;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    ArrayList<NotesModel> mList;
    NotesFragment mainActivity;
    Context mContext;
    OnHideLayoutInteraction onHideLayoutInteraction;

    /**
     * The Context is cast to NotesFragment, so the constructor throws ClassCastException unless
     * the passed object is of that type.
     */
    public NotesAdapter(ArrayList<NotesModel> mList, Context mainActivity, int dur) {
        this.mList = mList;
        this.mainActivity =  (NotesFragment) mainActivity;
        this.mContext=mainActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notesnew_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }
    public interface OnHideLayoutInteraction {
        void onInteract(int id, int position);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Only title and time are shown; the message is read only when the row is tapped.
        viewHolder.tvTitle.setText(mList.get(i).getTitle());
        viewHolder.tvTime.setText(mList.get(i).getTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_notes_layout_tvTitle)
        TextView tvTitle;
        @BindView(R.id.item_notes_layout_tvTime)
        TextView tvTime;
        @BindView(R.id.item_notes_layout_llDetail)
        LinearLayout llDetail;
        @BindView(R.id.llTitle)
        LinearLayout llTitle;
        /**
         * Holds the position of the last tap, and stays -1 until the first one.
         */
        int position=-1;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it reflects moves
                    // since binding. It is -1 (NO_POSITION) while the holder is being removed, and
                    // such a tap is ignored.
                    position=getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    makeTransition(mList.get(position).getTime(),mList.get(position).getMessage(),mList.get(position).getTitle(),mList.get(position).getNoteId());
                }
            });
        }
    }
    /**
     * Packs time, message and title into a PathModel sent under the key "path", with the note id
     * as the int extra "note_id". The receiving activity must read these same keys. mContext must
     * be able to start activities, as an Activity context can.
     */
    private void makeTransition(String mTime, String mMessage, String mTitle, int mId) {
        PathModel pathModel = new PathModel(mTime,mMessage, mTitle);
        Intent intent = new Intent(mContext, DetailMessageActivity.class);
        intent.putExtra("note_id",mId);
        intent.putExtra("path",pathModel);
        mContext.startActivity(intent);
    }
    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void setListenerForInteraction(OnHideLayoutInteraction onHideLayoutInteraction) {
        this.onHideLayoutInteraction=onHideLayoutInteraction;
    }
}
