/*
 * Holds a list of Section items as a Lombok @Data value; the constructor keeps the caller's list
 * reference rather than a copy.
 */
package com.veltalix.myrunner.events.api.client.delivery;

import com.veltalix.myrunner.models.delivery.Section;

import java.util.List;

import lombok.Data;

@Data
public class SectionListEvent {
    List<Section> sectionList;

    public SectionListEvent(List<Section> sectionList) {
        this.sectionList = sectionList;
    }
}
