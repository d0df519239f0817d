package com.prilezo.api_utils.models;

import java.io.Serializable;

/**
 * The message that every server reply carries.
 */
public class StatusMessage implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
