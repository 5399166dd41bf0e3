/*
 * Shows the home grid of categories and opens a screen for the tapped tile or for settings. On
 * each creation it also decides from stored preferences whether to show the Pro and Rate Us
 * dialogs. onCreate binds the views and creates prefManager before showDialogsLogic reads from it,
 * so that order must be kept.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.CategoriesAdapter;
import com.dorbevan.privatevault.ui.fragments.ImagesFragment;
import com.dorbevan.privatevault.ui.fragments.NotesFragment;
import com.dorbevan.privatevault.ui.fragments.VideoFragment;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

public class HomeActivity extends BaseActivity implements CategoriesAdapter.OnClickListenerLayouts {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    @BindView(R.id.llToolbarSetting)
    LinearLayout llSetting;


    CategoriesAdapter mAdapter;

    /**
     * Number of app opens at which the first
     * Pro dialog is shown; the Rate dialog
     * follows two app opens later.
     */
    public static int INITIAL_COUNT_INTERVAL = 3;

    /**
     * Interval in number of app opens at which
     * the dialogs are shown again after the
     * initial ones.
     */
    public static int REGULAR_COUNT_INTERVAL = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindUI();
        setUpRecyclerView();
        showDialogsLogic();
    }

    private void bindUI() {
        ButterKnife.bind(this);
        prefManager = new AppPreferenceManager(this);
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToScreens(SettingsActivity.class);
            }
        });
    }

    private void setUpRecyclerView() {

        // Two-column grid; nested scrolling is turned off on the list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new CategoriesAdapter(this);
        mAdapter.setListenerForInteraction(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    public void onClickItems(int adapterPosition) {

        // Tiles 0 to 3 each open a screen, and any other position does nothing.
        switch (adapterPosition) {

            case 0:
                navigateToScreens(ImagesFragment.class);
                break;

            case 1:
                navigateToScreens(VideoFragment.class);
                break;

            case 2:
                navigateToScreens(NotesFragment.class);
                break;

            case 3:
                navigateToScreens(GoProActivity.class);
                break;

        }
    }

    /**
     * Starts an activity for whatever class is given, with no extras.
     */
    void navigateToScreens(Class activity) {
        Intent intent = new Intent(HomeActivity.this, activity);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Decides, based on the app open count, whether
     * to show the Pro dialog and/or the Rate Us dialog.
     */
    private void showDialogsLogic() {

        // A pro user who has already rated can never see either dialog, so the method stops early.
        boolean wasRateGiven = prefManager.getBooleanPreference(AppPreferenceManager.PREF_KEY_IS_RATE_GIVEN, false);
        boolean isProUser = prefManager.isProMember();

        if (isProUser && wasRateGiven) {

            return;
        }

        // This method only reads the open count and never changes it.
        int appOpenCount = prefManager.getIntPreference(this, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, 0);

        boolean ifShowProDialog = prefManager.getBooleanPreference(AppPreferenceManager.PREF_KEY_SHOULD_SHOW_PRO_DIALOG, true);
        if (!isProUser && ifShowProDialog) {

            // With 3 and 10, the Pro dialog shows at opens 3, 10, 20, 30 and so on. The
            // greater-than-zero test stops a count of 0 from matching.
            if (appOpenCount == INITIAL_COUNT_INTERVAL ||
                    (appOpenCount % REGULAR_COUNT_INTERVAL == 0 && appOpenCount > 0)) {
                showProAlertDialog(this);
            }
        }

        boolean ifShowRateDialog = prefManager.getBooleanPreference(AppPreferenceManager.PREF_KEY_SHOULD_SHOW_RATE_DIALOG, true);
        if (!wasRateGiven && ifShowRateDialog) {

            // The Rate dialog is offset by two, at opens 5, 12, 22, 32 and so on, and the
            // greater-than-two test stops a count of 2 from matching. With these values the two
            // dialogs never fall on the same open.
            if (appOpenCount == INITIAL_COUNT_INTERVAL + 2 ||
                    (appOpenCount % REGULAR_COUNT_INTERVAL == 2 && appOpenCount > 2)) {
                showRateAlertDialog(this);
            }
        }
    }
}
