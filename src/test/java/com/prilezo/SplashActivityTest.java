/*
 * Checks where the splash screen leads. Without a saved user it opens login, and after sign-in it
 * opens home. When the server demands a newer version, it opens nothing and shows the server's
 * refusal message as a toast.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilezo.activities.SplashActivity;

import org.junit.Test;

/** Job 1: the start. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutUserOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        waitFor(splash::isFinishing);
        assertEquals(".activities.LoginActivity", nextScreen(splash));
    }

    @Test
    public void savedUserOpensHome() {
        signIn("one@example.com");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(splash::isFinishing);
        assertEquals(".activities.HomeActivity", nextScreen(splash));
    }

    @Test
    public void refusedVersionShowsMessageAndStops() {
        // Raising the minimum to 9.0 makes the version check refuse this app, so no next screen is
        // started.
        server.setMinimumVersion("9.0");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> toast() != null);
        assertEquals("Please update the app to continue", toast());
        assertNull(nextScreen(splash));
    }
}
