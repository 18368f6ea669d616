/*
 * Lets activities show one progress dialog at a time. showProgress dismisses any current dialog
 * before showing a new indeterminate, non-cancelable one. dismissDialog may be called when no
 * dialog is shown.
 */
package com.tallevia.tinytours.activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showProgress() {
        showProgress("Please wait..");
    }

    public void showProgress(String message) {
        dismissDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
