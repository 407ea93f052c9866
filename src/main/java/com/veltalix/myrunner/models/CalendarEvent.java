/*
 * Lombok data holder of a day number, two strings and two flags, set through one all-fields
 * constructor.
 */
package com.veltalix.myrunner.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CalendarEvent {
    int day;
    String date;
    String text;
    boolean isDayOfMonth;
    boolean hasEvent;
}
