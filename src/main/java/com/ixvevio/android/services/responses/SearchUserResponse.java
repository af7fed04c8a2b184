/*
 * Response carrying a users list of UserModel entries.
 */
package com.ixvevio.android.services.responses;

import com.ixvevio.android.services.models.UserModel;

import java.util.ArrayList;

public class SearchUserResponse extends BaseResponse {

    public ArrayList<UserModel> users;

}
