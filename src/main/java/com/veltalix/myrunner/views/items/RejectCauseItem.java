/*
 * Pairs an int code with its text; Lombok adds accessors, equality and an all-field constructor.
 */
package com.veltalix.myrunner.views.items;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RejectCauseItem {
    private int code;
    private String text;
}
