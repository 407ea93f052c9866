/*
 * Pairs a text with a value string; Lombok adds accessors, equality and an all-field constructor.
 */
package com.veltalix.myrunner.views.items;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ReportItem {
    private String text;
    private String value;
}
