/*
 * Pairs a list of Specialization items with a Pager in one Lombok @Data value, both set through
 * the constructor.
 */
package com.veltalix.myrunner.events.api.client.delivery;

import com.veltalix.myrunner.models.base.Pager;
import com.veltalix.myrunner.models.delivery.Specialization;

import java.util.List;

import lombok.Data;

@Data
public class SpecializationListEvent {
    Pager pager;
    List<Specialization> specializationList;

    public SpecializationListEvent(Pager pager, List<Specialization> specializationList) {
        this.pager = pager;
        this.specializationList = specializationList;
    }
}
