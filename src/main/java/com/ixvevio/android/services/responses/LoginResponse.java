/*
 * Response pairing a User object with a separate auth_token string.
 */
package com.ixvevio.android.services.responses;

import com.ixvevio.android.services.models.User;

public class LoginResponse extends BaseResponse {

    public User user;
    public String auth_token;
}
