/*
 * Builds the settings list, whose three rows are added in the same order as the SCREENS array. The
 * adapter reports a tapped row's position back through onClickSettingsItems, which uses that
 * position as an index into SCREENS to choose the screen to start.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.SettingsAdapter;
import com.dorbevan.privatevault.dbHelper.SettingsModel;

import java.util.ArrayList;

/**
 * Settings list opened from the home toolbar. Rows open, in order, the wireless transfer,
 * feedback and terms screens.
 */
public class SettingsActivity extends BaseActivity implements SettingsAdapter.OnClickListener {

    /**
     * Indexed by adapter position, so its order must match the rows added in onCreate; adding a
     * row without a matching entry here leaves that row doing nothing.
     */
    private static final Class[] SCREENS = {WirelessPCTransfer.class, FeedbackActivity.class, TermsConditionsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The row order here must match SCREENS: position 0 maps to WirelessPCTransfer, 1 to
        // FeedbackActivity and 2 to TermsConditionsActivity.
        ArrayList<SettingsModel> rows = new ArrayList<>();
        rows.add(new SettingsModel(R.drawable.ic_dashboard_image, "Wireless PC Transfer"));
        rows.add(new SettingsModel(R.drawable.ic_dashboard_notes, "Feedback"));
        rows.add(new SettingsModel(R.drawable.app_icon, "Terms & Conditions"));

        RecyclerView recyclerView = findViewById(R.id.activity_settings_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SettingsAdapter adapter = new SettingsAdapter(this, rows);
        // This activity receives every row tap and gets the tapped position.
        adapter.setListenerForClicks(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClickSettingsItems(int i) {
        // NO_POSITION (-1) arrives while a row is being removed.
        if (i >= 0 && i < SCREENS.length) {
            // For example, tapping the second row gives i = 1 and starts FeedbackActivity.
            startActivity(new Intent(this, SCREENS[i]));
        }
    }
}
