package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * Status and message that every server reply carries.
 */
public class StatusMessage implements Serializable {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
