/*
 * OkHttp interceptor that, while a user is logged in, adds a bearer Authorization header and a
 * lang header read from Hawk (falling back to en) to each request. Requests to the login path are
 * left unchanged, and all requests are then passed on.
 */
package com.ixvevio.android.services;

import android.util.Log;

import com.ixvevio.android.services.models.User;
import com.orhanobut.hawk.Hawk;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CovermeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("CovermeInterceptor", "isLoggedIn = " + User.isLoggedIn());
        // The login endpoint is called without the auth headers
        if (!request.urlString().startsWith(ServiceConnector.BASE_URL + "/instagram/login2") && User.isLoggedIn()) {
            Request.Builder newRequest = request.newBuilder();
            newRequest.addHeader("Authorization", "Bearer " + User.getInstance().access_token);
            newRequest.addHeader("lang", Hawk.get("lang", "en"));
            request = newRequest.build();
        }

        return chain.proceed(request);
    }
}
