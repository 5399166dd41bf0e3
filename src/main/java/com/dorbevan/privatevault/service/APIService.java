/*
 * Declares the server's form-encoded POST endpoints for the Retrofit client: email registration,
 * app feedback with device details, and a passcode reset. Each call yields an APIResponse.
 */
package com.dorbevan.privatevault.service;

import com.dorbevan.privatevault.model.APIResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("api/addEmail")
    Call<APIResponse> registerEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/feedbackapp")
    Call<APIResponse> sendFeedback(@Field("feedback_name") String name, @Field("feedback_email") String email,
                                   @Field("feedback_description") String description, @Field("device_name") String deviceName,
                                   @Field("device_os") String deviceOS, @Field("app_version") String appVersion);

    @FormUrlEncoded
    @POST("api/forgotpass")
    Call<APIResponse> forgotPasscode(@FieldMap Map<String, String> params);
}
