/*
 * Server reply carrying the plan cost as text beside the status message; IInsurancePrice.onSuccess
 * receives this object when the price fetch succeeds.
 */
package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.StatusMessage;
import java.io.Serializable;

/**
 * The plan cost, as text, under "result".
 */
public class PlanCostResponse extends StatusMessage implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
