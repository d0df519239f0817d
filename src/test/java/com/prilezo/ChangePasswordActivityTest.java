/*
 * Robolectric tests of the change-password screen, each signed in as a seeded user. One checks the
 * messages the screen shows in a snackbar for bad field input. The other checks that the server
 * refuses a wrong current password with a toast, while the right one closes the screen and stores
 * the new password.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;

import com.prilezo.activities.ChangePasswordActivity;

import org.junit.Test;

/** Job 15: changing the password. */
public class ChangePasswordActivityTest extends AppTestBase {

    /**
     * Fills the three fields in order, then returns the snackbar text the submit click shows, or
     * null when none appears.
     */
    private static String submit(ChangePasswordActivity a, String old, String neu, String confirm) {
        type(a, R.id.etOldPassword, old);
        type(a, R.id.etNewPassword, neu);
        type(a, R.id.etConfirmPassword, confirm);
        return snackbarOnClick(a, R.id.btnSubmit);
    }

    @Test
    public void fieldChecks() {
        signIn("new@example.com");
        ChangePasswordActivity a = start(ChangePasswordActivity.class);
        // A lone space is treated as no current password at all.
        assertEquals("Please enter your current password", submit(a, " ", "secret2", "secret2"));
        assertEquals("Please enter a new password", submit(a, "secret1", "", ""));
        // Five characters fall one short of the six-character minimum.
        assertEquals("The password must have at least 6 characters", submit(a, "secret1", "abc12", "abc12"));
        assertEquals("The passwords do not match", submit(a, "secret1", "secret2", "secret3"));
    }

    @Test
    public void wrongOldPasswordIsRefusedRightOneChangesIt() {
        signIn("new@example.com");
        ChangePasswordActivity a = start(ChangePasswordActivity.class);
        // This entry passes the screen's own checks, so the refusal comes back from the server as
        // a toast, not a snackbar.
        submit(a, "wrong1", "secret2", "secret2");
        waitFor(() -> toast() != null);
        assertEquals("Old password is incorrect", toast());
        submit(a, "secret1", "secret2", "secret2");
        waitFor(a::isFinishing);
        // The server's stored record, not the screen, shows that the new password was saved.
        assertEquals("secret2", server.user("new@example.com").get("password").getAsString());
    }
}
