/*
 * Response whose selected_accounts list holds UserModel entries beside the base status fields.
 */
package com.ixvevio.android.services.responses;

import com.ixvevio.android.services.models.UserModel;

import java.util.ArrayList;

public class GetSelectedAccountsResponse extends BaseResponse {

    public ArrayList<UserModel> selected_accounts;
}
