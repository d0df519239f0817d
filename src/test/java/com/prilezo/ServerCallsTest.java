/*
 * Calls DataManager directly, with no screen, and checks both the replies and what the server
 * stored. A registration returns an unverified user and stores JP as the country code. A repeat
 * registration with the same email fails with the server's error body. A contact message sent
 * after sign-in is stored with the signed-in user's email.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.response.RegisterResponse;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Job 18: register and contactUs against the server. */
public class ServerCallsTest extends AppTestBase {

    /** Keeps the answer: the response, or the error's body. */
    private static class Answer<T> implements ResultListener<T> {
        /**
         * Stays null until either callback runs, which is what await waits on. A success stores
         * the typed response. A failure stores the error body as UTF-8 text, so a test can compare
         * the raw JSON.
         */
        Object value;

        public void success(T response) {
            value = response;
        }

        public void failure(VolleyError error) {
            value = new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls through waitFor until a callback has set the value, then returns it. The value is
     * either the response object or the error body string.
     */
    private static Object await(Answer<?> answer) {
        waitFor(() -> answer.value != null);
        return answer.value;
    }

    @Test
    public void registerAndContactUsReachTheServer() {
        Answer<RegisterResponse> first = new Answer<>();
        DataManager.register("fresh@example.com", "secret1", "2", "ja", first);
        assertEquals("N", ((RegisterResponse) await(first)).getUserDetails().getIsVerified());
        assertEquals("JP", server.user("fresh@example.com").get("countryCode").getAsString());
        Answer<RegisterResponse> again = new Answer<>();
        DataManager.register("fresh@example.com", "secret1", "2", "ja", again);
        // The whole error body is compared, so a change in field order or wording breaks this
        // check.
        assertEquals("{\"status\":\"error\",\"message\":\"This email is already registered\"}", await(again));

        signIn("one@example.com");
        Answer<StatusMessage> sent = new Answer<>();
        DataManager.contactUs("Billing", "Charged twice", sent);
        // Only waits; the reply itself is not checked, and the stored message is read instead.
        await(sent);
        // Index 0 expects this to be the only stored message.
        JsonObject message = server.messages().get(0).getAsJsonObject();
        assertEquals("one@example.com", message.get("email").getAsString());
        assertEquals("Charged twice", message.get("message").getAsString());
    }
}
