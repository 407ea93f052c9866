/*
 * Holds the pagination block of a paged response, with every value kept as the string Gson read;
 * only totalCount has a getter.
 */
package com.veltalix.myrunner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {
    @SerializedName("current_page")
    @Expose
    private String currentPage;
    @SerializedName("next_page")
    @Expose
    private String nextPage;
    @SerializedName("last_page")
    @Expose
    private String lastPage;
    @SerializedName("per_page")
    @Expose
    private String perPage;
    @SerializedName("total_count")
    @Expose
    private String totalCount;

    /**
     * @return The totalCount
     */
    public String getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        // Lists all five fields for logging, including the four that have no getter and are
        // otherwise unreadable outside this class.
        return "Meta{" +
                "currentPage='" + currentPage + '\'' +
                ", nextPage='" + nextPage + '\'' +
                ", lastPage='" + lastPage + '\'' +
                ", perPage='" + perPage + '\'' +
                ", totalCount='" + totalCount + '\'' +
                '}';
    }
}
