package com.prilezo.utils;

/**
 * Values shared between screens and the server calls.
 */
public class Constants {

    /**
     * How a policy is paid: a prepaid card with its PIN, or an online payment.
     */
    public enum PAYMENT_METHODS {
        CARD_PIN,
        PAYMENT_GATEWAY
    }
}
