package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An order's route: the encoded polyline and the raw [{lat, lon}] JSON text. The empty event
 * (no route) keeps the encoded line null and the raw text empty.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RouteEvent {
    /**
     * The all-args constructor sets both fields, so routeRaw is "" only for an event built with no
     * arguments.
     */
    private String routeResultEncoded;
    private String routeRaw = "";
}
