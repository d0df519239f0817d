/*
 * Server reply that adds the user's Policy list to the status message; getPolicies returns that
 * same list object, not a copy.
 */
package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's policies.
 */
public class PoliciesResponse extends StatusMessage implements Serializable {

    private ArrayList<Policy> policies;

    public ArrayList<Policy> getPolicies() {
        return policies;
    }
}
