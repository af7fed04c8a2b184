/*
 * Holds one shared User in a static field, loaded from Hawk under the key "user" by init and
 * written back by update; setInstance changes only memory until update runs.
 */
package com.ixvevio.android.services.models;

import com.ixvevio.android.services.responses.RefreshUserResponse;
import com.orhanobut.hawk.Hawk;

public class User {

    static User user;

    public String username;
    public String access_token;
    public String insta_user_id;
    public String profile_picture;
    public String full_name;
    public String bio;
    public String website;
    public String created_at;
    public RefreshUserResponse refreshUserResponse;
    public Integer id;
    public String auth_token;
    public String updated_at;
    public String token;

    /**
     * Throws NullPointerException unless a loaded user has
     * refreshUserResponse.user.is_premium_user set; only the value 1 counts as premium.
     */
    public static boolean isPremiumUser() {
        return user.refreshUserResponse.user.is_premium_user.equals(1);
    }

    public static boolean isLoggedIn() {
        if (user != null) {
            return true;
        }
        return false;
    }

    public static User getInstance() {
        return user;
    }

    public static void init()
    {
       user = Hawk.get("user");
    }

    public static void update()
    {
        Hawk.put("user",user);
    }
    public static void setInstance(User user1)
    {
        user = user1;
    }
}
