/*
 * Plain holder of a selected account's profile fields plus a relation id, all kept as strings.
 */
package com.ixvevio.android.services.models;

public class SelectedAccount {

    public String user_id_relation;
    public String id;
    public String username;
    public String insta_user_id;
    public String profile_picture;
    public String full_name;
    public String bio;
    public String website;
}
