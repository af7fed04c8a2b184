/*
 * Response bundling the refreshed account record, max and min favourite account counts, UI texts
 * and selected accounts; User keeps it in refreshUserResponse, where isPremiumUser reads its
 * nested user.
 */
package com.ixvevio.android.services.responses;

import com.ixvevio.android.services.models.LanguageTexts;
import com.ixvevio.android.services.models.RefreshUserModel;
import com.ixvevio.android.services.models.UserModel;

import java.util.ArrayList;

public class RefreshUserResponse extends BaseResponse{
    public RefreshUserModel user;
    public Integer max_favourite_account_count;
    public Integer min_favourite_account_count;
    public LanguageTexts language_texts;
    public ArrayList<UserModel> selected_accounts;
}
