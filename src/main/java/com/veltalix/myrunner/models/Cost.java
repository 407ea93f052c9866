/*
 * Lombok data holder pairing a tariff id with two cost strings and a boolean flag.
 */
package com.veltalix.myrunner.models;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@AllArgsConstructor
@EqualsAndHashCode
public class Cost {
    private String tariffId;
    private String summaryCost;
    private String summaryCostNoDiscount;
    private boolean isFix;
}
