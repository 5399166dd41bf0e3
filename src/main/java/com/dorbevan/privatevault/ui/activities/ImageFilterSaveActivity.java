/*
 * Shows a screen with three tappable rows for saving an image filter: overwrite, copy and close.
 * One click handler serves all three rows. Overwrite and copy return a result Intent to the caller
 * and close the screen, while close only finishes.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;

public class ImageFilterSaveActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.custom_save_image_filter_layout_llOverwrite)
    LinearLayout llOverwrite;

    @BindView(R.id.custom_save_image_filter_layout_llCopy)
    LinearLayout llCopy;

    @BindView(R.id.custom_save_image_filter_layout_llClose)
    LinearLayout llClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_save_image_filter_layout);

        bindUI();
    }

    /**
     * Must run after setContentView so the views exist to bind, and before the listeners are set,
     * because the fields stay null until ButterKnife fills them.
     */
    private void bindUI() {
        ButterKnife.bind(this);
        llOverwrite.setOnClickListener(this);
        llCopy.setOnClickListener(this);
        llClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close calls finish without setResult, so the caller gets the default RESULT_CANCELED
        // with no data.
        switch (v.getId()) {

            case R.id.custom_save_image_filter_layout_llOverwrite:
                passDataBack(1);
                break;

            case R.id.custom_save_image_filter_layout_llCopy:
                passDataBack(2);
                break;

            case R.id.custom_save_image_filter_layout_llClose:
                finish();
                break;


        }
    }

    /**
     * The choice travels back as an int extra under the key "id".
     */
    private void passDataBack(final int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must check for it and
        // then read "id": 1 means overwrite and 2 means copy.
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

}
