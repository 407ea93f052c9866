/*
 * Carries one web page string as an event, with Lombok @Data generating its accessors.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.Data;

@Data
public class CompanyPageEvent {
    private String webPageString;

    public CompanyPageEvent(String webPageString) {
        this.webPageString = webPageString;
    }
}
