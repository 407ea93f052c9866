/*
 * Message object wrapping one Car, with Lombok-generated accessors and equality.
 */
package com.veltalix.myrunner.events.ui.map;

import com.veltalix.myrunner.models.Car;

import lombok.Data;

@Data
public class CarBusyEvent {
    Car car;

    public CarBusyEvent(Car car) {
        this.car = car;
    }

}
