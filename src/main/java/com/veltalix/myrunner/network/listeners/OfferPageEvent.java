/*
 * Carries an offer page url and a code; Lombok generates the accessors, and code stays 0 until it
 * is set.
 */
package com.veltalix.myrunner.network.listeners;

import lombok.Data;

@Data
public class OfferPageEvent {

    public String url;
    public int code;

    public OfferPageEvent(String url) {
        this.url = url;
    }
}
