package com.ixvevio.android;

import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.fragments.SearchFragment;
import com.ixvevio.android.services.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void signsInStoresTheUserAndOpensTheSearchScreen() throws Exception {
        String username = newUsername();
        MainActivity main = startApp(username);

        assertEquals(username, User.getInstance().username);
        assertEquals(Integer.valueOf(3), User.getInstance().refreshUserResponse.min_favourite_account_count);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
    }
}
