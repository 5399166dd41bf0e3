/*
 * Sends a name, email address and message to the backend as feedback, along with the device name,
 * the fixed OS string "Android" and the app's version name. Both send buttons lead to
 * sendFeedback, which returns without reading the fields or showing a message when there is no
 * connection. Otherwise it validates the fields in order and stops at the first bad one. A success
 * response shows a thank-you toast and closes the screen; a rejected response or a network failure
 * shows a retry toast and keeps the form, so the user can send again.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.activity_feedback_etName)
    EditText et_name;

    @BindView(R.id.activity_feedback_etEmail)
    EditText et_email;

    @BindView(R.id.activity_feedback_etMessage)
    EditText et_message;

    @BindView(R.id.activity_feedback_btnSend)
    FrameLayout btn_send;

    @BindView(R.id.activity_feedback_toolbar_btnSend)
    Button btn_toolbar_send;

    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        bindUI();
    }

    private void bindUI() {
        ButterKnife.bind(this);

        btn_send.setOnClickListener(this);
        btn_toolbar_send.setOnClickListener(this);
        // The back arrow uses its own listener instead of this activity's onClick, which handles
        // only the two send buttons.
        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both send buttons run the same action; other ids are ignored.
        switch (v.getId()) {
            case R.id.activity_feedback_btnSend:
                sendFeedback();
                break;

            case R.id.activity_feedback_toolbar_btnSend:
                sendFeedback();
                break;
        }
    }

    private void sendFeedback() {
        if (isConnectedToInternet()) {
            String name = et_name.getText().toString();
            String email = et_email.getText().toString();
            String message = et_message.getText().toString();

            if (inputValidation(name, email, message)) {
                callFeedbackAPI(name, email, message);
            }
        }
    }

    /**
     * Checks name, then email presence, then email format, then message. The first failure sets
     * that field's error, focuses it and returns false, so with both name and message empty only
     * the name is flagged.
     */
    private boolean inputValidation(String name, String email, String message) {
        if (name.isEmpty()) {
            et_name.setError("Name is required");
            et_name.requestFocus();
            return false;
        }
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
        if (message.isEmpty()) {
            et_message.setError("Message is required");
            et_message.requestFocus();
            return false;
        }
        return true;
    }

    private void callFeedbackAPI(String name, String email, String message) {
        showProgressDialog(this);
        APIService service = getClient(Constants.BASE_URL);
        Call<APIResponse> call = null;
        try {
            // The app version is the version name from the installed package info for this
            // package.
            call = service.sendFeedback(name, email, message, Utility.getDeviceName(), "Android", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dissmissDialog();
                // Success needs a non-null body with status 1. Otherwise the body's message is
                // logged, or the HTTP status message when there is no body.
                if (response.body() != null && response.body().getStatus() == 1) {
                    Toast.makeText(FeedbackActivity.this, "Thank you for your valuable feedback", Toast.LENGTH_SHORT).show();
                    // Closing only on success keeps the entered text for a retry.
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, "Something strange happened, Please try again", Toast.LENGTH_SHORT).show();
                    Log.d("FeedbackResponse", "***********Failed : " + (response.body() != null ? response.body().getMessage() : response.message()) + " **************");
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                // Network or conversion failures dismiss the dialog and keep the form open.
                dissmissDialog();
                Toast.makeText(FeedbackActivity.this, "Something strange happened, Please try again", Toast.LENGTH_SHORT).show();
                Log.d("FeedbackResponse", "***********Failure : onFailure" + t.getMessage() + " **************");
            }
        });
    }

}
