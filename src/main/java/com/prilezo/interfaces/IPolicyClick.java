package com.prilezo.interfaces;

import com.prilezo.api_utils.models.Policy;

/**
 * A tap on a policy row.
 */
public interface IPolicyClick {
    void showPolicyDetails(Policy policy);
}
