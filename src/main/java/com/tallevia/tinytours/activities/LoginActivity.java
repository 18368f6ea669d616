/*
 * Runs a two-step phone login. First the user submits a name and mobile number; on a positive
 * server code the form locks and an OTP field appears. The OTP is then sent with the same mobile
 * number and the account ID from step one. A positive code on the second call saves the user to
 * preferences and opens the dashboard. Pressing back while the OTP field is showing returns to
 * step one instead of leaving.
 */
package com.tallevia.tinytours.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlalix.cmslibrary.OmniKonnectService;
import com.tallevia.tinytours.DashboardActivity;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.api.RestApi;
import com.tallevia.tinytours.helpers.Helper;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_username)
    EditText etUserName;
    @BindView(R.id.et_mobile_number)
    EditText etMobileNumber;
    @BindView(R.id.et_verification)
    EditText etVerification;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_verify_otp)
    Button btnVerifyOTP;
    private String otpCode;
    /**
     * Holds the account ID, which the first request returns as its positive response code. It is
     * sent as a string with the OTP and saved on the user if the second response has none.
     */
    long UserAccountID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // Recorded as soon as the login screen opens, whether or not login later succeeds.
        SettingsPreferences.saveBoolean(this, "is_onboard_viewed",true);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {

        final String name = etUserName.getText().toString().trim();
        String mobile = etMobileNumber.getText().toString().trim();

        // Name is checked before mobile, so only the first missing field is reported.
        if (TextUtils.isEmpty(name)) {

            Helper.showShortToast(this, "Please enter Name");

        } else if (TextUtils.isEmpty(mobile)) {

            Helper.showShortToast(this, "Please enter Mobile");

        } else {

            showProgress();

            /*
             * Dialog to show on screen before API call
             * */

            RestApi.getInstance().getService().RegisterValidateLogin(
                    name,mobile,OmniKonnectService.APP_ID).enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            dismissDialog();

                            if (response.isSuccessful() && response.body() != null) {

                                LoginResponse loginResponse = response.body();

                                // A positive response code means the OTP was sent, and the code
                                // itself is the account ID. A code of zero or less carries the
                                // server's message, which is shown as is.
                                if(loginResponse.getResponseCode() > 0l) {

                                    UserAccountID = loginResponse.getResponseCode();
                                    Helper.showShortToast(LoginActivity.this, "OTP has sent to Mobile Number");
                                    disableLayouts();

                                }else{

                                    Helper.showShortToast(LoginActivity.this,
                                            loginResponse.getResponseMessage());

                                }

                            } else {

                                // Covers a non-2xx status or an empty body.
                                Helper.showShortToast(LoginActivity.this, "Failed to send OTP.");

                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            dismissDialog();

                            Helper.showShortToast(LoginActivity.this, "Failed to send OTP.");

                        }
                    });

        }
    }


    /**
     * Locks name and mobile so the OTP is verified against the values that were submitted. It also
     * swaps the submit button for the OTP field and the verify button.
     */
    private void disableLayouts() {

        etUserName.setEnabled(false);
        etMobileNumber.setEnabled(false);
        btnSubmit.setVisibility(View.GONE);
        etVerification.setVisibility(View.VISIBLE);
        btnVerifyOTP.setVisibility(View.VISIBLE);

    }

    /**
     * Reverses disableLayouts so a new name or number can be submitted.
     */
    private void showLayouts() {

        etUserName.setEnabled(true);
        etMobileNumber.setEnabled(true);
        btnSubmit.setVisibility(View.VISIBLE);
        etVerification.setVisibility(View.GONE);
        btnVerifyOTP.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // A visible verify button is the only marker of the OTP stage.
        if (btnVerifyOTP.getVisibility() == View.VISIBLE) {

            showLayouts();
        } else
            super.onBackPressed();
    }

    @OnClick(R.id.btn_verify_otp)
    public void onVerifyClick() {

        // Mobile is read again from the locked field, so it matches what step one sent.
        String mobile = etMobileNumber.getText().toString().trim();
        String verification = etVerification.getText().toString().trim();

        if (TextUtils.isEmpty(verification)) {

            Helper.showShortToast(this, "Please enter Verification Code");
            return;

        }
        showProgress("Verifying OTP..");

        RestApi.getInstance().getService().RegisterValidateLoginOTP(
                mobile, verification,String.valueOf(UserAccountID),OmniKonnectService.APP_ID).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissDialog();

                boolean isFailed = true;

                // Success is judged only by a parsed body with a positive code. A missing body, or
                // a code of zero or less, falls through to the failure toast.
                if (response.body() != null && response.body().getResponseCode() > 0l) {
                    LoginResponse loginResponse = response.body();
                    isFailed = false;
                    Helper.showShortToast(LoginActivity.this, "Welcome!");
                    // Fills the response with the entered name and number and the step-one account
                    // ID before saving, so the stored user carries what was typed.
                    loginResponse.setUserName(etUserName.getText().toString().trim());
                    loginResponse.setMobileNo(etMobileNumber.getText().toString().trim());
                    loginResponse.setUserID(String.valueOf(UserAccountID));

                    // An account ID of zero is taken as absent and replaced, while a non-zero ID
                    // from the server is kept.
                    if(loginResponse.getUserAccountID() == 0){

                        loginResponse.setUserAccountID(UserAccountID);

                    }

                    SettingsPreferences.saveUser(LoginActivity.this, loginResponse);
                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    // Finishing removes login from the back stack, so pressing back from the
                    // dashboard does not return here.
                    finish();
                }
                if (isFailed)
                    Helper.showShortToast(LoginActivity.this, getString(R.string.failed_to_verify_otp));
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissDialog();
                Helper.showShortToast(LoginActivity.this, getString(R.string.failed_to_verify_otp));
            }
        });
    }

}
