/*
 * Covers LanguageActivity in its two modes. By default a tap saves the language code in Prefs and
 * restarts the app from SplashActivity. With IS_APPLY_LANGUAGE it ticks the code given in
 * DEFAULT_LANGUAGE_CODE and returns the tapped language as a result. Row 0 is English and row 1
 * Japanese in both tests.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.prilezo.activities.LanguageActivity;
import com.prilezo.utils.Prefs;

import org.junit.Test;

/** Job 16: changing the app language and picking one for a caller. */
public class LanguageActivityTest extends AppTestBase {

    private static void tap(Activity a, int position) {
        // Clicks the inner llLanguageItem view of the row at that position, not the row itself.
        row(a, R.id.rclLanguage, position).findViewById(R.id.llLanguageItem).performClick();
    }

    @Test
    public void japaneseIsSavedAndUsedAfterRestart() {
        LanguageActivity language = start(LanguageActivity.class);
        tap(language, 1);
        assertEquals("ja", Prefs.getLanguageCode());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(".activities.SplashActivity", restart.getComponent().getShortClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        LanguageActivity again = start(LanguageActivity.class);
        // The Japanese title shows the saved code is applied to resources when a later activity
        // starts.
        assertEquals("言語", again.getSupportActionBar().getTitle());
        // Tapping the language already in use starts nothing and leaves the screen open.
        tap(again, 1);
        assertNull(nextScreen(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void pickModeTicksGivenLanguageAndReturnsThePick() {
        Intent intent = new Intent().putExtra("IS_APPLY_LANGUAGE", true).putExtra("DEFAULT_LANGUAGE_CODE", "ja");
        LanguageActivity pick = start(LanguageActivity.class, intent);
        assertTrue(((CheckBox) row(pick, R.id.rclLanguage, 1).findViewById(R.id.chkLanguageCode)).isChecked());
        assertFalse(((CheckBox) row(pick, R.id.rclLanguage, 0).findViewById(R.id.chkLanguageCode)).isChecked());
        tap(pick, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("English", shadowOf(pick).getResultIntent().getStringExtra("LANGUAGE"));
        assertEquals("en", shadowOf(pick).getResultIntent().getStringExtra("LANGUAGE_CODE"));
        // Pick mode also stores the picked code in Prefs, besides returning it.
        assertEquals("en", Prefs.getLanguageCode());
    }
}
