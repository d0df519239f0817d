/*
 * Drives LoginActivity through field validation, a password the fake server refuses, a verified
 * login and an unverified account. A verified login replaces the task with HomeActivity and stores
 * the user's details, while an unverified account gets a dialog instead. typed starts a fresh
 * activity with both fields filled, and logIn adds the button press.
 */
package com.prilezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.prilezo.activities.LoginActivity;
import com.prilezo.utils.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: log in. */
public class LoginActivityTest extends AppTestBase {

    private static LoginActivity typed(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        return login;
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = typed(email, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void fieldChecksInOrderThenServerRefusal() {
        // Each row holds email, password and the expected snackbar, in check order: empty email,
        // malformed email, password blank after trimming, then a password of five characters once
        // trimmed.
        String[][] cases = {{"", "", "Please enter your email"}, {"one@example", "", "Please enter a valid email"},
                {" one@example.com ", "   ", "Please enter your password"},
                {"one@example.com", " abc12 ", "The password must have at least 6 characters"}};
        for (String[] c : cases) {
            // The email is passed as the assertion message so a failing row names itself.
            assertEquals(c[0], c[2], snackbarOnClick(typed(c[0], c[1]), R.id.btnLogin));
        }
        LoginActivity login = logIn("one@example.com", "secret2");
        waitFor(() -> toast() != null);
        assertEquals("Incorrect password", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void verifiedUserGoesHome() {
        // The spaces around the password are dropped, as in the length check above, so this login
        // succeeds.
        LoginActivity login = logIn("one@example.com", " secret1 ");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(".activities.HomeActivity", next.getComponent().getShortClassName());
        // Only CLEAR_TASK has to be set; other flags are allowed.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Olivia", Prefs.getUserDetails().getFirstName());
    }

    @Test
    public void unverifiedUserGetsPendingDialog() {
        LoginActivity login = logIn("pending@example.com", "secret1");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnGoToApp) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("pending@example.com"));
        // The dialog's button finishes the login screen.
        dialog.findViewById(R.id.btnGoToApp).performClick();
        assertTrue(login.isFinishing());
    }
}
