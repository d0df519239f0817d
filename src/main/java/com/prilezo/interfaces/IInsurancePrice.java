package com.prilezo.interfaces;

import com.prilezo.api_utils.response.PlanCostResponse;

/**
 * Receives the plan cost fetched by BaseActivity.getInsuranceAmount.
 */
public interface IInsurancePrice {
    void onSuccess(PlanCostResponse planCostResponse);

    void onFailure();
}
