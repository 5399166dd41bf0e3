/*
 * Sends a passcode-recovery request to the email address the user registered earlier, for either a
 * specific album or the app PIN. The screen may be opened with album_name and album_passcode
 * extras; populateExtras keeps them only when both are present, and that decides which passcode
 * callForgotPasswordApi sends. Before anything is sent, forgetPasscode requires a connection, and
 * inputValidation requires a well-formed address equal to the stored one. A status-1 response
 * shows a centred toast telling the user to check their email and closes the screen; any other
 * outcome shows a retry toast and stays open.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.model.APIResponse;
import com.dorbevan.privatevault.service.APIService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasscode extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.activity_forget_passcode_send)
    FrameLayout btn_send;

    @BindView(R.id.activity_forget_passcode_email)
    EditText et_email;

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    @BindView(R.id.activity_forget_toolbar_register)
    Button activity_forget_toolbar_register;

    /**
     * Both stay null unless the launching intent carries both extras; callForgotPasswordApi tests
     * them together to pick the album branch.
     */
    private String albumName = null;
    private String albumPasscode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);
        populateExtras(getIntent());
        bindUI();
    }

    private void populateExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Requiring both keys means an intent with only album_name falls back to the app PIN
            // branch.
            if (extras.containsKey("album_name") && extras.containsKey("album_passcode")) {
                // Uses toString on the extra, so a non-string value is sent in its string form.
                albumName = extras.get("album_name").toString();
                albumPasscode = extras.get("album_passcode").toString();
            }
        }
    }

    private void bindUI() {
        ButterKnife.bind(this);

        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_top);
        et_email.startAnimation(ani);

        btn_send.setOnClickListener(this);
        iv_toolbar_back.setOnClickListener(this);
        activity_forget_toolbar_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both send buttons share one action; the back arrow goes through onBackPressed, so the
        // field error is cleared.
        switch (v.getId()) {
            case R.id.activity_forget_passcode_send:
                forgetPasscode();
                break;

            case R.id.activity_forget_toolbar_register:
                forgetPasscode();
                break;

            case R.id.iv_toolbar_back:
                onBackPressed();
                break;
        }
    }

    private void forgetPasscode() {
        // Offline, a toast is shown and no validation runs.
        if (isConnectedToInternet()) {
            String email = et_email.getText().toString();
            if (inputValidation(email.trim())) {
                callForgotPasswordApi(email.trim());
            }
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean inputValidation(String email) {
        if (email.isEmpty()) {
            et_email.setError("Email is required");
            et_email.requestFocus();
            return false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError("Invalid email");
            et_email.requestFocus();
            return false;
        }
        String email_exist = Utility.getStringPreference(ForgetPasscode.this, Constants.PREF_KEY_EMAIL, "");

        if (!email_exist.equals(email)) {
            // Unlike the checks above, a mismatch shows a toast instead of a field error and does
            // not move focus.
            Toast.makeText(this, "Entered email does not match to registered email", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void callForgotPasswordApi(String email) {
        showProgressDialog(this);
        APIService service = getClient(Constants.BASE_URL);

        // The request body is a map of strings. Both branches add passcode, device_name, device_os
        // and app_version; only the album branch adds album_name.
        Map<String, String> forgetPassword = new HashMap<>();
        forgetPassword.put("email", email);
        // Opened for an album: send that album's passcode, otherwise the app PIN
        if (albumName != null && albumPasscode != null) {
            Log.d("AlbumName", "********** AlbumName : " + albumName + " **************************");
            forgetPassword.put("album_name", albumName);
            forgetPassword.put("passcode", albumPasscode);
            forgetPassword.put("device_name", Utility.getDeviceName());
            forgetPassword.put("device_os", "Android");
            try {
                // If the package lookup fails, app_version is left out of the map and the request
                // is still sent.
                forgetPassword.put("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("", "device_name:" + Utility.getDeviceName());
            try {
                Log.e("", "app_version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("PV", MODE_PRIVATE);
            // The app PIN is read from the "PV" preferences file under the "PASSCODE" key, with an
            // empty default when no value was saved.
            String passcode = sharedPreferences.getString("PASSCODE", "");
            forgetPassword.put("passcode", passcode);
            forgetPassword.put("device_name", Utility.getDeviceName());
            forgetPassword.put("device_os", "Android");
            try {
                forgetPassword.put("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("", "device_name:" + Utility.getDeviceName());
            try {
                Log.e("", "app_version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        service.forgotPasscode(forgetPassword).enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dissmissDialog();
                // Same success rule as the other screens: a non-null body with status 1.
                if (response.body() != null && response.body().getStatus() == 1) {
                    Log.d("ForgetPasscode", "*****************Success****************");
                    Toast toast = Toast.makeText(ForgetPasscode.this, "Please check your email for the PIN", Toast.LENGTH_LONG);
                    // Centred and long, so the message stays visible while the activity finishes.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                } else {
                    Log.d("ForgetPasscode", "*****************Failed : Response rejected****************" + (response.body() != null ? response.body().getMessage() : response.message()));
                    // The screen stays open on rejection so the user can retry.
                    Toast.makeText(ForgetPasscode.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dissmissDialog();
                Log.d("ForgetPasscode", "*****************Failure : onFailure****************" + t.getMessage());
                Toast.makeText(ForgetPasscode.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the field error before the normal back handling.
        et_email.setError(null);
        super.onBackPressed();
    }

}
