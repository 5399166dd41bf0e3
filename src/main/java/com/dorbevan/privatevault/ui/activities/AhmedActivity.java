/*
 * Shows the ahmed_login layout on top of BaseActivity's setup, with no handlers or state of its
 * own.
 */
package com.dorbevan.privatevault.ui.activities;

import android.os.Bundle;

import com.dorbevan.privatevault.R;

public class AhmedActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahmed_login);
    }
}
