/*
 * Supplies shared helpers to fragments that extend it: a database helper created in onCreate, one
 * reusable loader dialog, keyboard hiding, snackbars, a connectivity check and a static click
 * marker. Subclasses call these helpers directly, and the loader must be shown and dismissed in
 * pairs because the user cannot cancel it.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;

public class BaseFragment extends Fragment {
    protected View mainView;
    Dialog loaderDialog;
    /**
     * Static, so a single value is shared by every BaseFragment instance; the getter and setter at
     * the end read and write this shared value rather than per-instance state.
     */
    public static int wasClicked;
    DbHelperClass dbHelperClass;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity, which is attached by the time onCreate runs; subclasses
        // must not use dbHelperClass before this point.
        dbHelperClass = new DbHelperClass(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void hideKeyBoard() {
        // getCurrentFocus returns null when no view has focus, and in that case the keyboard is
        // left alone.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showProgressDialog(final Context context) {
        // The dialog is built once with the first context passed in and reused afterwards, so
        // later calls ignore their context argument.
        if (loaderDialog == null) {
            loaderDialog = new Dialog(context, android.R.style.Theme_Dialog);
            loaderDialog.setContentView(R.layout.custom_progressdialog);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The user cannot dismiss the loader with back or an outside tap, so every
            // showProgressDialog needs a matching dissmissDialog.
            loaderDialog.setCancelable(false);
        }
        loaderDialog.show();
    }

    public void dissmissDialog() {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
        }
    }

    public boolean loaderLoading(Context context) {
        // True only while the loader has been created and is currently on screen.
        return loaderDialog != null && loaderDialog.isShowing();
    }


    void showSnackBar(View view, String message) {
        // A null anchor view is skipped silently, because Snackbar.make needs a view to find a
        // parent layout.
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    protected boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Reports a connection only when an active network exists and is both available and
        // connected; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
    }

    public int getWasClicked() {
        return wasClicked;
    }

    public void setWasClicked(int wasClicked) {
        BaseFragment.wasClicked = wasClicked;
    }
}
