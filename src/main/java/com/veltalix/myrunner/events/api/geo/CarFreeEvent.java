/*
 * Carries a list of Car objects in a Lombok @Data value filled by its constructor.
 */
package com.veltalix.myrunner.events.api.geo;

import com.veltalix.myrunner.models.Car;

import java.util.List;

import lombok.Data;

@Data
public class CarFreeEvent {
    private List<Car> carList;

    public CarFreeEvent(List<Car> carList) {
        this.carList = carList;
    }
}
