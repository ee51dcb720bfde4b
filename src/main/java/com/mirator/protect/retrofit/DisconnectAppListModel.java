/*
 * Gson model of one JSON object, mapping its "package" key to packageName, which getPackageName
 * reads.
 */
package com.mirator.protect.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisconnectAppListModel {

    @SerializedName("package")
    @Expose
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

}
