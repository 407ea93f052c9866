/*
 * Holds one news entry read by Gson: id, activity start, name, logo and description, all as
 * strings. Read-only getters and a toString for logging expose them. With no setters or
 * constructor taking values, the fields are filled only by deserialization.
 */
package com.veltalix.myrunner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewItem {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("active_from")
    @Expose
    private String activeFrom;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The activeFrom
     */
    public String getActiveFrom() {
        // Returned as the raw string from JSON; no date parsing happens here.
        return activeFrom;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }


    /**
     * @return The logo
     */
    public String getLogo() {
        return logo;
    }


    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null'.
        return "NewItem{" +
                "id='" + id + '\'' +
                ", activeFrom='" + activeFrom + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
