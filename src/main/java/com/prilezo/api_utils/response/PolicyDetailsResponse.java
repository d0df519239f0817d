/*
 * Server reply carrying one Policy beside the inherited status message, handed out as is by
 * getPolicy.
 */
package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import java.io.Serializable;

/**
 * One policy with all its details.
 */
public class PolicyDetailsResponse extends StatusMessage implements Serializable {

    private Policy policy;

    public Policy getPolicy() {
        return policy;
    }
}
