/*
 * Carries a list of car models. Lombok's @AllArgsConstructor takes that list, and @Data adds a
 * setter beside the explicit getter.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.CarModel;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AccessibleCarModelsEvent {

    private List<CarModel> carModels;

    public List<CarModel> getCarModels() {
        return carModels;
    }
}
