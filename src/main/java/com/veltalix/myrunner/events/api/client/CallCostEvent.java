/*
 * Carries a cost, a distance and a time as strings, plus a fixed-price flag. The Lombok
 * constructor takes them in declared order: cost, dis, time, isFix.
 */
package com.veltalix.myrunner.events.api.client;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CallCostEvent {

    private String cost;
    private String dis;
    private String time;
    private boolean isFix;

    public String getCost() {
        return cost;
    }

    public String getDis() {
        return dis;
    }

    public String getTime() {
        return time;
    }

    public boolean isFix() {
        return isFix;
    }
}
