/*
 * Server reply whose UserDetails the sign-in path keeps: AppTestBase.signIn saves its language
 * code, then the whole object, through Prefs.
 */
package com.prilezo.api_utils.response;

import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.models.UserDetails;
import java.io.Serializable;

/**
 * Reply of register, login and getUserProfile.
 */
public class RegisterResponse extends StatusMessage implements Serializable {

    private UserDetails userDetails;

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
