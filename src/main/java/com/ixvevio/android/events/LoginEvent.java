/*
 * Holds one LoginResponse, set in the constructor and returned unchanged by the getter, as a
 * single event object.
 */
package com.ixvevio.android.events;

import com.ixvevio.android.services.responses.LoginResponse;

/*
    Login event
 */

public class LoginEvent {

    LoginResponse loginResponse;

    public LoginEvent(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

}
