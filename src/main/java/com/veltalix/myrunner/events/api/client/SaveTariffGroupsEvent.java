/*
 * Holds a list of tariff groups as one event; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.veltalix.myrunner.events.api.client;

import com.veltalix.myrunner.models.TariffGroup;

import java.util.List;

import lombok.Data;

@Data
public class SaveTariffGroupsEvent {
    List<TariffGroup> tariffGroups;

    public SaveTariffGroupsEvent(List<TariffGroup> tariffGroups) {
        this.tariffGroups = tariffGroups;
    }
}
