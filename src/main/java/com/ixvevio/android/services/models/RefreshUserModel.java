/*
 * Account record nested in RefreshUserResponse; User.isPremiumUser reads is_premium_user here and
 * treats only the value 1 as premium.
 */
package com.ixvevio.android.services.models;

public class RefreshUserModel {

    public Integer id;
    public String username;
    public String access_token;
    public String insta_user_id;
    public String profile_picture;
    public String full_name;
    public String bio;
    public String website;
    public String created_at;
    public String updated_at;
    public Integer is_premium_user;
    public String token;

}
