/*
 * Binds LoginActivity's views. The constructor looks up three text fields and two buttons in the
 * source view and stores them into the activity's fields. It also wires the buttons to
 * onSubmitClick and onVerifyClick through debounced listeners. unbind clears those fields and
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.tallevia.tinytours.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevia.tinytours.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewSubmit;

  private View viewVerifyOTP;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout, and the message names
    // the field that failed.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", EditText.class);
    target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'etMobileNumber'", EditText.class);
    target.etVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'etVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // The button view is kept so that unbind can remove its listener.
    viewSubmit = view;
    // The debouncing listener ignores a second click that arrives before the main thread runs its
    // reset. A quick double tap therefore calls onSubmitClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_otp, "field 'btnVerifyOTP' and method 'onVerifyClick'");
    target.btnVerifyOTP = Utils.castView(view, R.id.btn_verify_otp, "field 'btnVerifyOTP'", Button.class);
    viewVerifyOTP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etMobileNumber = null;
    target.etVerification = null;
    target.btnSubmit = null;
    target.btnVerifyOTP = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewVerifyOTP.setOnClickListener(null);
    viewVerifyOTP = null;
  }
}
