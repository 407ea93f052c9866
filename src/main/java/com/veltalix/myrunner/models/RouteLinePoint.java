package com.veltalix.myrunner.models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * One vertex of the route line drawn on the map, stored in table "route_line_point". The table
 * holds a single line; its points come back in the order they were saved.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "route_line_point")
@NoArgsConstructor
@AllArgsConstructor
public class RouteLinePoint extends Model {

    @Column(name = "lat")
    private double lat;

    @Column(name = "lon")
    private double lon;

    public static List<RouteLinePoint> getPoints() {
        return new Select().from(RouteLinePoint.class).execute();
    }

    /** Replaces the stored line with these points, in one transaction. */
    public static void savePoints(List<RouteLinePoint> points) {
        // One transaction. If a save throws, endTransaction runs without success and rolls back,
        // so the old line stays and no partial line is stored.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(RouteLinePoint.class).execute();
            // Null points leave the table empty.
            if (points != null) {
                // Fresh rows, so points loaded earlier are inserted again rather than updated.
                for (RouteLinePoint point : points) {
                    new RouteLinePoint(point.getLat(), point.getLon()).save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Clears the stored line; getPoints then returns no points.
     */
    public static void deleteAll() {
        new Delete().from(RouteLinePoint.class).execute();
    }
}
