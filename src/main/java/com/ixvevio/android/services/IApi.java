/*
 * Retrofit service definition that maps each server endpoint to its path and HTTP method; API
 * calls these through ServiceConnector.IApi. Every method is asynchronous: it returns void and
 * delivers the parsed reply to its callback. All but searchUser send the parameter map as the POST
 * body, while searchUser uses GET and sends it as query parameters. Most take SuccessCallback, so
 * failures are only logged; refreshUser takes a plain Callback so its caller can handle failure
 * itself.
 */
package com.ixvevio.android.services;

import com.ixvevio.android.services.responses.BaseResponse;
import com.ixvevio.android.services.responses.CheckCoverMeAvailableResponse;
import com.ixvevio.android.services.responses.CoverMeResponse;
import com.ixvevio.android.services.responses.GetSelectedAccountsResponse;
import com.ixvevio.android.services.responses.LoginResponse;
import com.ixvevio.android.services.responses.RefreshUserResponse;
import com.ixvevio.android.services.responses.SearchUserResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface IApi {

    /**
     * This path must match the prefix CovermeInterceptor checks, or login requests would start
     * carrying auth headers.
     */
    @POST("/instagram/login2")
    void login(
            @Body HashMap<String, Object> json, SuccessCallback<LoginResponse> callback
    );

    @POST("/cancelPremium")
    void cancelPremium(
            @Body HashMap<String, Object> json, SuccessCallback<BaseResponse> callback
    );

    @GET("/searchUser")
    void searchUser(
            @QueryMap HashMap<String, Object> json, SuccessCallback<SearchUserResponse> callback
    );

    @POST("/deselectFavouriteAccount")
    void deselectFavouriteAccount(
            @Body HashMap<String, Object> json, SuccessCallback<SelectedAccountResponse> callback
    );

    @POST("/selectFavouriteAccount")
    void selectFavouriteAccount(
            @Body HashMap<String, Object> json, SuccessCallback<SelectedAccountResponse> callback
    );
    @POST("/refreshUser")
    void refreshUser(
            @Body HashMap<String, Object> json, Callback<RefreshUserResponse> callback
    );
    @POST("/reportIssue")
    void reportIssue(
            @Body HashMap<String, Object> json, SuccessCallback<BaseResponse> callback
    );

    @POST("/makePurchase")
    void makePurchase(
            @Body HashMap<String, Object> json, SuccessCallback<BaseResponse> callback
    );

    @POST("/getSelectedAccounts")
    void getSelectedAccounts(
            @Body HashMap<String, Object> json, SuccessCallback<GetSelectedAccountsResponse> callback
    );

    @POST("/CoverMe")
    void coverMe(
            @Body HashMap<String, Object> json, SuccessCallback<CoverMeResponse> callback
    );

    @POST("/checkCoverMeAvailable")
    void checkCoverMeAvailable(
            @Body HashMap<String, Object> json, SuccessCallback<CheckCoverMeAvailableResponse> callback
    );
    @POST("/savePushData")
    void savePushData(
            @Body HashMap<String, Object> json, SuccessCallback<BaseResponse> callback
    );
}
