/*
 * Routes the app at launch and registers the push token with the CMS. onCreate first calls
 * register and then picks the next screen. Onboarding comes first until is_onboard_viewed is saved
 * as true; after that the dashboard opens if a user is saved, and login otherwise. The splash then
 * finishes, so Back does not return to it.
 */
package com.tallevia.tinytours;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.renlalix.cmslibrary.OmniKonnectService;
import com.tallevia.tinytours.activities.LoginActivity;
import com.tallevia.tinytours.activities.OnBoardingActivity;
import com.tallevia.tinytours.api.RestApi;
import com.tallevia.tinytours.model.CommonResponse;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(this);

        Class<?> next;
        if (!SettingsPreferences.getBoolean(this, "is_onboard_viewed")) {
            next = OnBoardingActivity.class;
        } else if (SettingsPreferences.getUser(this) != null) {
            next = DashboardActivity.class;
        } else {
            next = LoginActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Sends the saved push token, with the signed-in user's account id when there is one, to the CMS.
     */
    public static void register(Context context) {
        String token = SettingsPreferences.getGCMRegID(context);
        // With no saved token there is nothing to register, so no request is sent.
        if (token == null) return;
        LoginResponse user = SettingsPreferences.getUser(context);
        // Without a signed-in user, the account id is sent as an empty string, so the device is
        // still registered.
        String userAccountId = user == null ? "" : String.valueOf(user.getUserAccountID());
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // enqueue returns at once. Both callbacks are empty, so neither success nor failure
        // changes any state, and the screen routing above does not wait for the request.
        RestApi.getInstance().getService().RegisterDevice(token, userAccountId, deviceId, OmniKonnectService.APP_ID)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                    }
                });
    }
}
