/*
 * Entry screen that either shows a four-page intro pager or moves straight on, based on flags kept
 * in AppPreferenceManager. On a repeat launch it goes to PinActivity when an email is already
 * stored, first raising the stored open count, and to EmailActivity otherwise. On first launch the
 * pager is shown, and Next on the last page, Start and Skip all lead to EmailActivity. Each exit
 * clears the first-launch flag before starting the next screen and finishing this one, so a later
 * launch skips the intro branch. The page index 3 used by the button logic is the last entry of
 * the adapter's four-image array.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.databinding.ActivityWelcomeNewBinding;
import com.dorbevan.privatevault.databinding.WelcomeSlideLayoutBinding;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

public class WelComeNewActivity extends AppCompatActivity implements View.OnClickListener {

    private AppPreferenceManager prefManager;

    private ScreenSlidePagerAdapter pagerAdapter;

    /**
     * Set by DataBindingUtil in onCreate. init, the page listener and onClick all read views from
     * it, so it must be assigned before init runs.
     */
    ActivityWelcomeNewBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new AppPreferenceManager(this);
        // Checking whether this is the first launch of the app.
        if (!prefManager.isFirstTimeLaunch()) {
            // A stored email sends the user to the PIN screen. Without one the intro is skipped,
            // but the email step is still required.
            if (prefManager.isEmailProvided()) {
                // Runs before launchHomeScreen, so the open count changes only on launches that
                // reach the PIN screen.
                implementDialogsLogic();
                launchHomeScreen();// will branch to PinActivity
            } else {
                navigateToEmailActivity();
            }
        }

        // Making this activity, the first activity to be launched, if the app is on
        // first time launch
        mBinding=DataBindingUtil.setContentView(this,R.layout.activity_welcome_new);
        init();
    }

    private void init() {

        // Passing FLAG_FULLSCREEN as both flag and mask turns that one flag on and leaves the
        // other window flags unchanged.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setListeners();
        setUpViewPager();
    }

    private void setUpViewPager() {

        // This will enforce the app to be full screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        pagerAdapter = new ScreenSlidePagerAdapter(this);
        mBinding.viewPager.setAdapter(pagerAdapter);
        mBinding.indicator.setViewPager(mBinding.viewPager);

        mBinding.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost page in view while scrolling. Start and the hidden Skip
                // apply once page 3, the fourth and last slide, is fully shown, and scrolling back
                // restores Next and Skip. Example: a swipe from page 2 toward 3 keeps position at
                // 2 until page 3 settles.
                if (position == 3) {
                    mBinding.btnNext.setText(getString(R.string.start));
                    mBinding.btnSkip.setVisibility(View.INVISIBLE);
                } else {
                    mBinding.btnNext.setText(getString(R.string.next));
                    mBinding.btnSkip.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setListeners() {

        mBinding.btnNext.setOnClickListener(this);
        mBinding.btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // On the last page Next acts as Start. The return keeps the advance below from
                // running while the activity is finishing.
                if (mBinding.viewPager.getCurrentItem() == 3) {
                    navigateToEmailActivity();
                    return;
                }
                // Moves one page forward with smooth scrolling, and onPageScrolled updates the
                // labels as the pager moves. Example: Next on page 1 shows page 2.
                mBinding.viewPager.setCurrentItem(mBinding.viewPager.getCurrentItem() + 1, true);
                break;
            // Skip leaves the intro from any page, with the same effect as Start on the last page.
            case R.id.btn_skip:
                navigateToEmailActivity();
                break;
            default:
                // DO nothing
                break;
        }
    }

    /**
     * View pager adapter
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        /**
         * Four slides, so valid positions are 0 to 3. getCount returns this length, and the fixed
         * 3 in the button logic depends on it.
         */
        int[] sliderImagesArray = {R.drawable.intro_scrn_1, R.drawable.intro_scrn_2,
                R.drawable.intro_scrn_3, R.drawable.intro_scrn_4};

        ScreenSlidePagerAdapter(Context context) {
            mContext = context;
            // The inflater is fetched once here and reused for every slide.
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return sliderImagesArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container explicitly below,
            // as PagerAdapter expects from instantiateItem.
            WelcomeSlideLayoutBinding mBindingLayout = DataBindingUtil.inflate(mLayoutInflater, R.layout.welcome_slide_layout, container, false);
            View itemView = mBindingLayout.getRoot();

            mBindingLayout.iv.setImageResource(sliderImagesArray[position]);

            container.addView(itemView);

            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the slide view returned from instantiateItem. The cast requires the slide
            // layout's root to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Counts app opens under PREF_KEY_TOTAL_OPEN_COUNT. Counting stops only when the user is a pro
     * member and has also given a rating; either one alone still counts. Example: a stored count
     * of 4 becomes 5, and with no stored value the default 0 becomes 1.
     */
    private void implementDialogsLogic() {

        boolean mIsRateGiven = prefManager.getBooleanPreference(AppPreferenceManager.PREF_KEY_IS_RATE_GIVEN, false);

        if (prefManager.isProMember() && mIsRateGiven)
            return;

        int mCount = prefManager.getIntPreference(WelComeNewActivity.this, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, 0);
        prefManager.setIntPreference(WelComeNewActivity.this, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, ++mCount);

    }


    private void launchHomeScreen() {
        // Clearing the flag keeps later launches out of the intro branch.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(this, PinActivity.class));
        // finish removes this activity, so Back from the PIN screen does not return here.
        finish();
    }

    /**
     * Send to {@link EmailActivity}
     */
    private void navigateToEmailActivity() {
        //  set false
        prefManager.setFirstTimeLaunch(false);
        // Same pattern as launchHomeScreen: the flag is cleared first, then this activity is
        // finished so it is not left on the back stack.
        startActivity(new Intent(WelComeNewActivity.this, EmailActivity.class));
        finish();
    }
}
