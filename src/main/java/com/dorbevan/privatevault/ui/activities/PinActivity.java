/*
 * Runs the four-digit keypad that guards entry to the app. onCreate loads the stored PIN, and
 * whether it is empty decides between set mode and check mode for the whole visit. Each digit tap
 * goes through onClick into the enteredPin buffer, and the fourth digit hands the buffer to
 * onPinEntered. In check mode a fingerprint listener is started in onResume and stopped in
 * onPause, and its success callback takes the same path to HomeActivity as a correct PIN.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dialog.RevisedFingerprintHandler;

/**
 * App lock screen. With no stored PIN the user sets one (entered twice); afterwards the stored
 * PIN, or a recognised fingerprint, opens HomeActivity. The PIN lives in preferences "PV" under
 * "PASSCODE", where ForgetPasscode reads it.
 */
public class PinActivity extends BaseActivity implements View.OnClickListener, RevisedFingerprintHandler.Callback {

    private static final int PIN_LENGTH = 4;

    /**
     * Ordered so that each button id's index equals its digit, which lets onClick append the loop
     * index directly.
     */
    private static final int[] DIGIT_IDS = {
            R.id.activity_pin_layout_btn0, R.id.activity_pin_layout_btn1, R.id.activity_pin_layout_btn2,
            R.id.activity_pin_layout_btn3, R.id.activity_pin_layout_btn4, R.id.activity_pin_layout_btn5,
            R.id.activity_pin_layout_btn6, R.id.activity_pin_layout_btn7, R.id.activity_pin_layout_btn8,
            R.id.activity_pin_layout_btn9};

    TextView tvPinTitle;
    TextView tvDots;
    TextView tvForgot;

    private SharedPreferences sharedPreferences;
    private String savedPin;
    // In set mode, the first entry waiting for its confirmation; null while none is pending.
    private String firstPin;
    /**
     * Holds at most PIN_LENGTH digits and is cleared whenever a full entry is handled.
     */
    private StringBuilder enteredPin = new StringBuilder();
    private RevisedFingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_layout);
        sharedPreferences = getSharedPreferences("PV", MODE_PRIVATE);
        savedPin = sharedPreferences.getString("PASSCODE", "");
        bindUI();
    }

    private void bindUI() {
        tvPinTitle = findViewById(R.id.activity_pin_layout_tvPinTitle);
        tvDots = findViewById(R.id.activity_pin_layout_tvDots);
        tvForgot = findViewById(R.id.activity_pin_layout_tvForgot);
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.activity_pin_layout_btnDelete).setOnClickListener(this);
        tvForgot.setOnClickListener(this);

        if (isSetMode()) {
            tvPinTitle.setText("Set PIN");
            // Nothing to recover before a PIN exists.
            tvForgot.setVisibility(View.GONE);
        } else {
            tvPinTitle.setText("Enter PIN");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Created only when a PIN already exists, so a fingerprint never takes the place
                // of the first PIN setup.
                fingerprintHandler = new RevisedFingerprintHandler(this, this);
            }
        }
        showDots();
    }

    private boolean isSetMode() {
        return savedPin.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler exists only on API 23+, where FingerprintManager does.
        if (fingerprintHandler != null && fingerprintHandler.isFingerprintAuthAvailable()) {
            fingerprintHandler.startListening(getSystemService(FingerprintManager.class), null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening while the screen is not in front; onResume starts listening again on
        // return.
        if (fingerprintHandler != null) {
            fingerprintHandler.stopListening();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_pin_layout_tvForgot) {
            // No album extras: ForgetPasscode then sends the app PIN.
            startActivity(new Intent(this, ForgetPasscode.class));
            return;
        }
        if (v.getId() == R.id.activity_pin_layout_btnDelete) {
            // Delete on an empty buffer only redraws the dots.
            if (enteredPin.length() > 0) {
                enteredPin.deleteCharAt(enteredPin.length() - 1);
            }
            showDots();
            return;
        }
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            // The length guard keeps the buffer at four digits, though onPinEntered normally
            // clears a full buffer at once.
            if (DIGIT_IDS[i] == v.getId() && enteredPin.length() < PIN_LENGTH) {
                enteredPin.append(i);
            }
        }
        showDots();
        if (enteredPin.length() == PIN_LENGTH) {
            onPinEntered(enteredPin.toString());
        }
    }

    private void onPinEntered(String pin) {
        // Clearing first means every outcome starts the next entry from an empty buffer.
        enteredPin.setLength(0);
        if (isSetMode()) {
            // Example: entering 1234 and then 1234 stores "1234" and opens home; entering 1234 and
            // then 4321 shows the mismatch toast and returns to the first step.
            if (firstPin == null) {
                firstPin = pin;
                tvPinTitle.setText("Confirm PIN");
            } else if (firstPin.equals(pin)) {
                // savedPin keeps its empty value after this write; openHome finishes the screen
                // right away, so this instance never reads it again.
                sharedPreferences.edit().putString("PASSCODE", pin).apply();
                openHome();
                return;
            } else {
                Toast.makeText(this, R.string.passwordYouEnteredNotMatch, Toast.LENGTH_SHORT).show();
                firstPin = null;
                tvPinTitle.setText("Set PIN");
            }
        } else if (savedPin.equals(pin)) {
            openHome();
            return;
        } else {
            Toast.makeText(this, R.string.incorrectPassword, Toast.LENGTH_SHORT).show();
        }
        showDots();
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Filled circles stand for typed digits and hollow ones for the rest, so two typed
            // digits show as two filled circles followed by two hollow ones.
            dots.append(i < enteredPin.length() ? "\u25CF" : "\u25CB");
        }
        tvDots.setText(dots.toString());
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing takes the lock screen off the back stack, so pressing back in HomeActivity
        // does not return to it.
        finish();
    }

    @Override
    public void onAuthenticated() {
        openHome();
    }

    @Override
    public void onError() {
        // The handler already shows the failure in the title; the PIN keypad stays usable.
    }
}
