/*
 * Bundles a list of Provider items with a string id and an optional Pager in one Lombok @Data
 * value.
 */
package com.veltalix.myrunner.events.api.client.delivery;

import androidx.annotation.Nullable;

import com.veltalix.myrunner.models.base.Pager;
import com.veltalix.myrunner.models.delivery.Provider;

import java.util.List;

import lombok.Data;

@Data
public class ProvidersListEvent {
    /**
     * May be null, so readers must check it before reading paging data.
     */
    @Nullable
    Pager pager;
    String specId;
    List<Provider> providerList;

    public ProvidersListEvent(@Nullable Pager pager, String specId, List<Provider> providerList) {
        this.pager = pager;
        this.specId = specId;
        // Stores the caller's list reference as given, not a copy.
        this.providerList = providerList;
    }
}
