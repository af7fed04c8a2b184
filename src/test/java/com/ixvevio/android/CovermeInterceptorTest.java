/*
 * Checks which requests CovermeInterceptor puts the Authorization and lang headers on. It runs the
 * interceptor on one request with a hand-made chain and reads what the interceptor passes to
 * proceed.
 */
package com.ixvevio.android;

import com.ixvevio.android.services.CovermeInterceptor;
import com.ixvevio.android.services.ServiceConnector;
import com.ixvevio.android.services.models.User;
import com.orhanobut.hawk.Hawk;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CovermeInterceptorTest extends AppTest {

    /** The request as the interceptor hands it on. */
    private static Request intercept(String path) throws Exception {
        // The URL starts at BASE_URL, as the app's requests do.
        final Request request = new Request.Builder().url(ServiceConnector.BASE_URL + path).build();
        final Request[] sent = new Request[1];
        new CovermeInterceptor().intercept(new Interceptor.Chain() {
            public Request request() {
                return request;
            }

            public Response proceed(Request request) {
                sent[0] = request;
                // No response is needed, because the test reads only the captured request.
                return null;
            }

            public Connection connection() {
                return null;
            }
        });
        return sent[0];
    }

    @Test
    public void headersGoOnlyOnASignedInUsersCallsOtherThanSignIn() throws Exception {
        // Before this test sets a user, the call carries no Authorization header.
        assertNull(intercept("/refreshUser").header("Authorization"));

        User user = new User();
        user.access_token = "token1";
        User.setInstance(user);
        // The sign-in path gets neither header, even with a token set.
        assertNull(intercept("/instagram/login2").header("Authorization"));
        assertNull(intercept("/instagram/login2").header("lang"));

        assertEquals("Bearer token1", intercept("/refreshUser").header("Authorization"));
        // With no lang stored the header is en. Storing tr in Hawk changes it on the next call.
        assertEquals("en", intercept("/refreshUser").header("lang"));
        Hawk.put("lang", "tr");
        assertEquals("tr", intercept("/refreshUser").header("lang"));
    }
}
