/*
 * Drives renewal for one IMEI. The Renew button on the home screen opens RenewActivity. An empty
 * card id and then an empty PIN are each refused with a snackbar. A used card shows the server's
 * message as a toast. A fresh card closes the screen, opens scanning and moves the first policy's
 * expiry one year on.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;

import com.prilezo.activities.HomeActivity;
import com.prilezo.activities.RenewActivity;

import org.junit.Test;

import java.time.LocalDate;

/** Job 12: renewing this phone's insurance with a card. */
public class RenewActivityTest extends AppTestBase {
    private static final String IMEI = "490154203237518";

    @Test
    public void renewsWithCard() {
        signIn("one@example.com");
        HomeActivity home = start(HomeActivity.class, IMEI);
        waitFor(() -> home.findViewById(R.id.btnRenew).isShown());
        home.findViewById(R.id.btnRenew).performClick();
        assertEquals(".activities.RenewActivity", nextScreen(home));

        // Read before renewing, because the final check expects exactly one year added to this
        // date.
        String expiry = server.policies().get(0).getAsJsonObject().get("expireDate").getAsString();
        RenewActivity renew = start(RenewActivity.class, IMEI);
        // The checks run in field order: the card id is reported missing before the PIN is looked
        // at.
        assertEquals(renew.getString(R.string.please_enter_card_id), snackbarOnClick(renew, R.id.btnSubmit));
        type(renew, R.id.etCardId, "CARD-0999");
        assertEquals(renew.getString(R.string.please_enter_pin), snackbarOnClick(renew, R.id.btnSubmit));
        type(renew, R.id.etPin, "9999");
        renew.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> toast() != null);
        assertEquals("This card has already been used", toast());

        // The same screen is reused, and both fields are overwritten with an unused card and its
        // PIN.
        type(renew, R.id.etCardId, "CARD-1002");
        type(renew, R.id.etPin, "2222");
        renew.findViewById(R.id.btnSubmit).performClick();
        waitFor(renew::isFinishing);
        assertEquals(".activities.ScanningActivity", nextScreen(renew));
        assertEquals(LocalDate.parse(expiry).plusYears(1).toString(),
                server.policies().get(0).getAsJsonObject().get("expireDate").getAsString());
    }
}
