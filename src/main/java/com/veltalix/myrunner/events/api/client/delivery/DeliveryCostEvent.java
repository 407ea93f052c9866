/*
 * Carries a delivery cost and a summary cost as one value; Lombok @Data adds getters, setters,
 * equals and toString.
 */
package com.veltalix.myrunner.events.api.client.delivery;

import lombok.Data;

@Data
public class DeliveryCostEvent {
    double deliveryCost;
    double summaryCost;

    public DeliveryCostEvent(double deliveryCost, double summaryCost) {
        this.deliveryCost = deliveryCost;
        this.summaryCost = summaryCost;
    }
}
