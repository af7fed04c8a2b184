/*
 * Profile entry carried in search, selected-account and refresh lists, with a boolean is_selected
 * flag.
 */
package com.ixvevio.android.services.models;

public class UserModel {

    public String bio;
    public String id;
    public String insta_user_id;
    public String full_name;
    public String username;
    public String profile_picture;
    public String website;
    public boolean is_selected;
}
