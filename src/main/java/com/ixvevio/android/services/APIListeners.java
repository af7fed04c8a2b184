/*
 * Callback interfaces that API methods take to hand a parsed server reply back to their caller.
 * Most of them are invoked only when the reply's isOk is true; reportIssue and searchUser pass
 * every reply through. RefreshListener is the one with two methods, so refreshUser can report a
 * status 400 reply separately as a logout.
 */
package com.ixvevio.android.services;

import com.ixvevio.android.events.LoginEvent;
import com.ixvevio.android.services.responses.BaseResponse;
import com.ixvevio.android.services.responses.CheckCoverMeAvailableResponse;
import com.ixvevio.android.services.responses.CoverMeResponse;
import com.ixvevio.android.services.responses.GetSelectedAccountsResponse;
import com.ixvevio.android.services.responses.RefreshUserResponse;
import com.ixvevio.android.services.responses.SearchUserResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;

public class APIListeners {

    public interface ReceivedListener {
        void onReceived();
    }

    public interface LoginListener {
        void onReceived(LoginEvent loginEvent);
    }

    public interface BaseReceivedListener {
        void onReceived(BaseResponse baseResponse);
    }

    public interface SearchListener {
        void onReceived(SearchUserResponse userResponse);
    }

    public interface ResponseListener {
        void onSuccess(SelectedAccountResponse response);
    }

    public interface RefreshListener {
        void onRecieved(RefreshUserResponse userResponse);
        void onLogOut(RefreshUserResponse userResponse);
    }

    public interface SelectedAccountsListener {
        void onRecieved(GetSelectedAccountsResponse baseResponse);
    }
    public interface CoverMeListener {
        void onRecieved(CoverMeResponse baseResponse);
    }

    public interface CheckCoverMeAvailableListener {
        void onRecieved(CheckCoverMeAvailableResponse baseResponse);
    }

    public interface SavePushDataListener {
        void onSuccess(BaseResponse baseResponse);
    }
}
