/*
 * Gson target for the location response, whose "locations" array is read into the list returned by
 * getData.
 */
package com.mirator.protect.ui.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationMain {
    @Expose
    @SerializedName("locations")
    List<LocationItem> data = null;

    public List<LocationItem> getData() {
        return data;
    }
}
