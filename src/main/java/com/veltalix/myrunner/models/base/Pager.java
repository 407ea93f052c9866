/*
 * Holds paging metadata that Gson reads from snake_case JSON keys; every field, counts included,
 * stays a String, and Lombok generates accessors and the all-fields constructor.
 */
package com.veltalix.myrunner.models.base;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Pager {
    @SerializedName("current_page")
    String currentPage;
    @SerializedName("next_page")
    String nextPage;
    @SerializedName("last_page")
    String lastPage;
    @SerializedName("per_page")
    String perPage;
    @SerializedName("total_count")
    String totalCount;
}
