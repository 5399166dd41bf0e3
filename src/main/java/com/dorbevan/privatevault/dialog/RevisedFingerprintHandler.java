/*
 * Receives fingerprint results for the PIN screen. startListening starts a scan with a new
 * cancellation signal, and stopListening cancels any scan that is running. The system reports each
 * result through the overridden callbacks, which write a message into the hosting activity's title
 * view and notify the Callback given at construction. The context must be an Activity whose layout
 * contains that title view.
 */
package com.dorbevan.privatevault.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorbevan.privatevault.R;

public class RevisedFingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private Context context;
    private Callback mCallback;
    private CancellationSignal mCancellationSignal;
    /**
     * Set to true when stopListening cancels the scan.
     */
    private boolean mSelfCancelled;

    public RevisedFingerprintHandler(Context mContext, Callback callback)
    {
        mCallback = callback;
        context = mContext;
        // Used by isFingerprintAuthAvailable; startListening uses the manager passed to it
        // instead.
        mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
            mCancellationSignal = new CancellationSignal();
            // Flags are 0, and with a null handler the system delivers the callbacks on the main
            // looper. A new signal is created for each scan so that stopListening can cancel the
            // latest one.
            fingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
    }

    /**
     * Clearing the signal makes a second call do nothing until the next startListening.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Both checks must pass: the device needs fingerprint hardware and at least one enrolled
     * fingerprint.
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    public interface Callback {
        void onAuthenticated();

        void onError();
    }


     @Override

    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    @Override

    public void onAuthenticationFailed() {
        // A rejected finger does not end the scan, so this can run several times, calling onError
        // each time.
        update("Fingerprint not recognized", false);
        mCallback.onError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        update("Authentication succeeded.", true);
        mCallback.onAuthenticated();
    }

    public void update(String message, Boolean success) {
        // The cast throws if the context is not an Activity, and the lookup returns null if the
        // layout lacks this view.
        TextView fingerprintHint = (TextView) ((Activity) context).findViewById(R.id.activity_pin_layout_tvPinTitle);
        fingerprintHint.setText(message);
        // Only success changes the text color; a failure leaves the current color as it is.
        if (success) {
            fingerprintHint.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }
}
