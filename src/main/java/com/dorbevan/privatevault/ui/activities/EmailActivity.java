/*
 * Collects an email address, validates it, saves it in preferences under the email key, and then
 * tries to register it with the backend before moving on to the PIN screen. Clicks go through
 * onClick to registerEmail, which stores the trimmed address before checking connectivity. Every
 * outcome ends in navigateToPinActivity: success, rejected response, network failure or no
 * connection. The outcomes differ only in the registered flag written to AppPreferenceManager, so
 * the flow never stops on this screen.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.model.APIResponse;
import com.dorbevan.privatevault.service.APIService;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.activity_email_etEmail)
    EditText et_email;

    @BindView(R.id.activity_email_register)
    FrameLayout btn_send;

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    /**
     * Created in onCreate before bindUI. It holds the registered and email flags that are written
     * on every exit path.
     */
    private AppPreferenceManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        prefManager = new AppPreferenceManager(this);
        bindUI();
    }

    private void bindUI() {
        // Must run after setContentView, because the bound fields are looked up in the inflated
        // layout and stay null until then.
        ButterKnife.bind(this);

        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_top);
        et_email.startAnimation(ani);

        btn_send.setOnClickListener(this);
        iv_toolbar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.activity_email_register:
                registerEmail();
                break;
            case R.id.iv_toolbar_back:
                onBackPressed();
                break;
        }
    }

    private void registerEmail() {
        String email = et_email.getText().toString();
        if (inputValidation(email.trim())) {
            // Saved before the connectivity check, so the address is kept on the offline path and
            // when the request fails; ForgetPasscode later compares its input against this value.
            Utility.setStringPreference(this, Constants.PREF_KEY_EMAIL, email.trim());
            if (isConnectedToInternet()) {
                callAddEmailAPI(email.trim());
            } else {
                // Offline: marks the address as not registered and still continues to the PIN
                // screen.
                prefManager.setEmailRegistered(false);
                Log.d("EmailRegistration", "**************Failed - No Internet*************");
                navigateToPinActivity();
            }
        }
    }

    /**
     * Returns true only for non-empty text that matches the platform email pattern. On failure it
     * sets the field error and focuses the field, so "" gives "Email is required" and "abc" gives
     * "Invalid email".
     */
    private boolean inputValidation(String email) {
        if (email.isEmpty()) {
            et_email.setError("Email is required");
            et_email.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError("Invalid email");
            et_email.requestFocus();
            return false;
        }

        return true;
    }

    private void navigateToPinActivity() {
        // Sets the email flag whatever the registration result. It then finishes this activity, so
        // going back from the PIN screen does not return here.
        prefManager.setEmail(true);
        startActivity(new Intent(this, PinActivity.class));
        finish();
    }

    public void callAddEmailAPI(String email) {
        showProgressDialog(EmailActivity.this);
        APIService service = getClient(Constants.BASE_URL);
        service.registerEmail(email).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dissmissDialog();
                // A null body, as on an HTTP error, or any status other than 1 counts as rejected.
                if (response.body() != null && response.body().getStatus() == 1) {
                    prefManager.setEmailRegistered(true);
                    Log.d("EmailRegistration", "**************Success*************");
                } else {
                    prefManager.setEmailRegistered(false);
                    Log.d("EmailRegistration", "**************Failed - Response rejected*************");
                }
                navigateToPinActivity();
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dissmissDialog();
                prefManager.setEmailRegistered(false);
                Log.d("EmailRegistration", "**************Failed - onFailure*************" + t.getMessage());
                navigateToPinActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        et_email.setError(null);
        super.onBackPressed();
    }
}
