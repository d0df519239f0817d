/*
 * Robolectric test that the login screen's forgot-password link opens the reset screen. The reset
 * screen stays open with a toast for an unknown address, and closes after a known one with a toast
 * naming the address the link went to.
 */
package com.prilezo;

import static org.junit.Assert.*;

import com.prilezo.activities.ForgotPasswordActivity;
import com.prilezo.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: forgot password, reached from the login screen. */
public class ForgotPasswordActivityTest extends AppTestBase {

    @Test
    public void unknownEmailStaysKnownEmailCloses() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        // Only the started intent is checked; the reset screen below is built on its own, not from
        // that intent.
        assertEquals(".activities.ForgotPasswordActivity", nextScreen(login));

        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> toast() != null);
        assertEquals("No account found for this email", toast());
        assertFalse(forgot.isFinishing());

        // Clears the recorded toast so the final check cannot match a leftover from the failed
        // attempt.
        ShadowToast.reset();
        type(forgot, R.id.etEmail, "one@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitFor(forgot::isFinishing);
        assertEquals("A password reset link has been sent to one@example.com", toast());
    }
}
