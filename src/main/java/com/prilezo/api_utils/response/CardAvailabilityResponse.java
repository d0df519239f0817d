package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.StatusMessage;
import java.io.Serializable;

/**
 * Whether insurance can be bought online instead of with a prepaid card.
 */
public class CardAvailabilityResponse extends StatusMessage implements Serializable {

    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
