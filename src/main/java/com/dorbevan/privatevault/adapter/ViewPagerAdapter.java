package com.dorbevan.privatevault.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.ui.activities.ZoomActivity;

import java.util.ArrayList;

/**
 * One ZoomActivity page per file of the list. The list is kept by reference: the host removes a
 * deleted entry and calls notifyDataSetChanged, and since getItemPosition answers POSITION_NONE
 * every page is rebuilt, so the deleted one disappears.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    ViewPager viewPager;
    ArrayList<PathModel> mList;
    boolean isFromImage;
    OnCancelClickActivity onCancelClickActivity;

    public ViewPagerAdapter(ViewPager viewPager, FragmentManager fm, ArrayList<PathModel> list, boolean isFromImage) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = viewPager;
        this.mList = list;
        this.isFromImage = isFromImage;
    }

    @Override
    public Fragment getItem(int position) {
        return ZoomActivity.newInstance(mList.get(position).getPath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setListenerForCancelClickActivity(OnCancelClickActivity onCancelClickActivity) {
        this.onCancelClickActivity = onCancelClickActivity;
    }

    public interface OnCancelClickActivity {
        void onCancelClick(boolean clicked);
    }
}
