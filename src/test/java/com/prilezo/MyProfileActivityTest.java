/*
 * Checks MyProfileActivity for an insured and an uninsured account. The profile loads into a
 * ViewFlipper and is ready once child 1 shows. An insured user gets the edit menu, whose
 * EditProfileActivity validates, saves to the fake server and Prefs, and returns RESULT_OK so the
 * profile redraws with the new details. An uninsured user sees only the email and the
 * change-password link.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prilezo.activities.EditProfileActivity;
import com.prilezo.activities.MyProfileActivity;
import com.prilezo.utils.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 15: the profile, its edit screen and the change-password link. */
public class MyProfileActivityTest extends AppTestBase {

    private static MyProfileActivity profile() {
        MyProfileActivity profile = start(MyProfileActivity.class);
        // Child 1 of the flipper holds the loaded profile; reading earlier would find empty
        // fields.
        waitFor(() -> ((ViewFlipper) profile.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        return profile;
    }

    private static boolean editOffered(Activity a) {
        // findItem returns null when the toolbar menu has no edit item at all, so this tests
        // absence rather than visibility.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_edit) != null;
    }

    @Test
    public void insuredUserEditsProfile() {
        signIn("one@example.com");
        MyProfileActivity profile = profile();
        assertEquals("Olivia", text(profile, R.id.tvFirstName));
        assertEquals("12 Mabini St", text(profile, R.id.tvAddress));
        assertTrue(editOffered(profile));

        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        // The requested intent is replayed into a real EditProfileActivity, which opens with the
        // current details filled in.
        EditProfileActivity edit = start(EditProfileActivity.class, request.intent);
        assertEquals("Manila", text(edit, R.id.etCity));
        type(edit, R.id.etCity, " ");
        // A city of only spaces counts as empty.
        assertEquals("Please enter your city", snackbarOnClick(edit, R.id.btnSave));
        type(edit, R.id.etCity, "Cebu");
        type(edit, R.id.etFirstName, "Liv");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Liv", server.user("one@example.com").get("firstName").getAsString());
        // The save reaches both the fake server and the details cached in Prefs.
        assertEquals("Cebu", Prefs.getUserDetails().getCity());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The profile redraws only when the result is delivered; receiveResult hands it the OK
        // answer by hand.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Liv", text(profile, R.id.tvFirstName));
        assertEquals("Cebu", text(profile, R.id.tvCity));
    }

    @Test
    public void uninsuredUserSeesEmailAndChangePasswordOnly() {
        signIn("new@example.com");
        MyProfileActivity profile = profile();
        assertEquals("new@example.com", text(profile, R.id.tvEmail));
        // GONE rather than INVISIBLE, so the basic-info block takes no space.
        assertEquals(View.GONE, profile.findViewById(R.id.llBasicInfo).getVisibility());
        assertFalse(editOffered(profile));
        View link = profile.findViewById(R.id.tvChangePassword);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertEquals(".activities.ChangePasswordActivity", nextScreen(profile));
    }
}
