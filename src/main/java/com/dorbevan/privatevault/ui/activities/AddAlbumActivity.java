/*
 * A form screen for creating or editing an album, where the album has a name and an optional
 * password. onCreate binds the views and reads the launching Intent. In edit mode the fields start
 * filled with the stored values. The save buttons run validInputs and then return the entered
 * values to the caller through setResult. The reveal and unreveal helpers animate rootLayout as a
 * circle. Their centre comes from revealX/revealY, which keep their default 0 unless makeAnimation
 * has filled them from the Intent.
 */
package com.dorbevan.privatevault.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;

public class AddAlbumActivity extends BaseActivity {
    /**
     * action holds the mode read from the Intent. It stays 0 when no "action" extra is sent, and
     * then neither save branch matches, so a valid tap does nothing. req_add and req_edit are the
     * two mode codes it is compared against.
     */
    private int action = 0, req_add = 1, req_edit = 2;
    private int subDirID;
    private String subDirName, subDirPass;
    private int itemPosition;
    @BindView(R.id.activity_album_toolbar_save)
    Button activity_album_toolbar_save;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.activity_add_album_btnSave)
    FrameLayout button;
    @BindView(R.id.activity_add_album_etName)
    TextView etName;
    @BindView(R.id.activity_add_album_etPassword)
    EditText etPassword;
    @BindView(R.id.activity_add_album_etCnfPassword)
    EditText etCnfPassword;
    @BindView(R.id.root_layout)
    View rootLayout;
    private int revealX;
    private int revealY;
    @BindView(R.id.layout_adView)
    View mAdViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_album);
        bindUI();
        // This runs after bindUI because it writes into etName and the password fields, which
        // ButterKnife.bind has just assigned.
        populateValuesFromBundle(getIntent());
    }

    private void bindUI() {
        ButterKnife.bind(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors from an earlier attempt are cleared first, so only the field that fails
                // this time shows one.
                etName.setError(null);
                etPassword.setError(null);
                etCnfPassword.setError(null);
                if (validInputs()) {

                    if (action == req_add) {
                        Intent intent = new Intent();
                        intent.putExtra("name", etName.getText().toString().trim());
                        intent.putExtra("pass", etPassword.getText().toString());
                        setResult(RESULT_OK, intent);
                        // unRevealActivity only starts the shrinking animation and returns at
                        // once, so the finish request below follows without waiting for the
                        // animation to end.
                        unRevealActivity();
                        ActivityCompat.finishAfterTransition(AddAlbumActivity.this);
                    } else if (action == req_edit) {
                        // An edit that changes neither the trimmed name nor the password returns
                        // RESULT_CANCELED with no data, so the caller sees no change. The password
                        // is compared untrimmed, the same way it is sent back.
                        if (subDirName.equals(etName.getText().toString().trim()) && subDirPass.equals(etPassword.getText().toString())) {
                            setResult(RESULT_CANCELED);
                            ActivityCompat.finishAfterTransition(AddAlbumActivity.this);
                        } else {
                            Intent intent = new Intent();
                            // Edit results also carry the list position and id that the launcher
                            // passed in, so the caller can find the entry that changed.
                            intent.putExtra("position", itemPosition);
                            intent.putExtra("id", subDirID);
                            intent.putExtra("name", etName.getText().toString().trim());
                            intent.putExtra("pass", etPassword.getText().toString());
                            setResult(RESULT_OK, intent);
                            ActivityCompat.finishAfterTransition(AddAlbumActivity.this);
                        }
                    }
                }
            }
        });
        activity_album_toolbar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar save button reuses the same handler as the main save button, so both
                // apply the same validation and result logic.
                button.callOnClick();
            }
        });

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The name must be non-empty after trimming, so spaces alone fail here. The password is
     * optional, but a non-empty one needs at least 4 characters and a matching confirmation.
     * Checking stops at the first failure and focuses that field.
     */
    private boolean validInputs() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setError("Please enter album name");
            etName.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(etPassword.getText().toString())) {
            if (etPassword.getText().toString().length() < 4) {
                etPassword.setError("Enter atleast 4 characters");
                etPassword.requestFocus();
                return false;
            } else {
                if (TextUtils.isEmpty(etCnfPassword.getText().toString())) {
                    etCnfPassword.setError("Please confirm your password");
                    etCnfPassword.requestFocus();
                    return false;
                }
                // The password and its confirmation are compared exactly, with no trimming. A
                // trailing space in only one of them counts as a mismatch.
                if (!etPassword.getText().toString().equals(etCnfPassword.getText().toString())) {
                    etCnfPassword.setError(getString(R.string.passwordYouEnteredNotMatch));
                    etCnfPassword.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    private void populateValuesFromBundle(Intent intent) {
        if (intent == null) return;
        action = intent.getIntExtra("action", 0);
        if (action == req_edit) {
            // If the "itemPosition" or "subDirID" extra is missing, it defaults to -1.
            itemPosition = intent.getIntExtra("itemPosition", -1);
            subDirID = intent.getIntExtra("subDirID", -1);
            subDirName = intent.getStringExtra("subDirName");
            etName.setText(subDirName);
            subDirPass = intent.getStringExtra("subDirPass");
            etPassword.setText(subDirPass);
            // The confirmation is filled with the stored password too. An edit that keeps the same
            // password therefore passes validInputs without the user typing it again.
            etCnfPassword.setText(subDirPass);
        }
    }

    private void makeAnimation(Bundle savedInstanceState) {
        final Intent intent = getIntent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {

            // The root is hidden until the first layout pass. That way its width and height are
            // known when revealActivity computes the radius, and the screen does not flash before
            // the animation.
            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);


            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        // The listener removes itself after the first layout. Later layout passes
                        // then do not start the reveal again.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is 1.1 times the longer side. For a 1080×1920 root this gives 1920 × 1.1
            // = 2112 px.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(700);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        }
    }

    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The circle shrinks from the same radius formula down to 0, centred on
            // revealX/revealY. If makeAnimation has not set them, the centre is (0, 0).
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, revealX, revealY, finalRadius, 0);

            circularReveal.setDuration(400);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is made invisible once the circle reaches zero. Otherwise it would
                    // snap back into full view when the animator releases its clip.
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });

            circularReveal.start();
        }
    }

}
