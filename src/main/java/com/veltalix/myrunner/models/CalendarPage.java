/*
 * Lombok data holder grouping a month number, a label string, a pair of Longs and a list of
 * CalendarEvent entries.
 */
package com.veltalix.myrunner.models;

import androidx.core.util.Pair;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CalendarPage {
    Integer monthNumber;
    String monthDate;
    Pair<Long, Long> period;
    List<CalendarEvent> data;
}
