/*
 * Declares the Retrofit calls of the app's JSON API. Three GET calls take a full address through
 * @Url, so they may reach hosts other than the base URL. The POST calls send form-encoded fields
 * to paths under the base URL.
 */
package com.tallevia.tinytours.api;

import com.tallevia.tinytours.model.CommonResponse;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.model.LoginResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * RestApi installs the Gson converter, so the answer is decoded as a JSON array into this
     * list.
     */
    @GET
    Call<List<HomeJsonResponse>> callHomeJson(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * The raw body is returned as a ResponseBody, and no converter runs for it.
     */
    @GET
    Call<ResponseBody> callVimeoDesc(@Url String url);

    @FormUrlEncoded
    @POST("api/RegisterValidateLogin")
    Call<LoginResponse> RegisterValidateLogin(@Field("UserName") String name, @Field("MobileNo") String mobile,
                                              @Field("ApplicationID") String appId);

    @FormUrlEncoded
    @POST("api/RegisterValidateLoginOTP")
    Call<LoginResponse> RegisterValidateLoginOTP(@Field("MobileNo") String mobile, @Field("OTP") String otp,
                                                 @Field("UserAccountID") String userAccountId,
                                                 @Field("ApplicationID") String appId);

    /**
     * SplashScreenActivity.register fills these fields, sending an empty UserAccountID when no
     * user is signed in.
     */
    @FormUrlEncoded
    @POST("api/RegisterDevice")
    Call<CommonResponse> RegisterDevice(@Field("GCMID") String token, @Field("UserAccountID") String userAccountId,
                                        @Field("DeviceID") String deviceId, @Field("ApplicationID") String appId);

    /**
     * Every field is text, so coordinates and versions must be turned into strings by the caller.
     * A null argument leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("api/SaveMobileApp_Usernteractions")
    Call<CommonResponse> SaveMobileApp_Usernteractions(@Field("PosterID") String posterId,
                                                       @Field("UserAccountID") String userAccountId,
                                                       @Field("Latitude") String latitude,
                                                       @Field("Longitude") String longitude,
                                                       @Field("DeviceModel") String deviceModel,
                                                       @Field("OSVersion") String osVersion,
                                                       @Field("DeviceMake") String deviceMake,
                                                       @Field("City") String city,
                                                       @Field("State") String state,
                                                       @Field("Country") String country,
                                                       @Field("IPAddress") String ipAddress,
                                                       @Field("Remarks") String remarks);
}
