/*
 * Gson model pairing an app's package name with its display name, read from JSON keys "package"
 * and "name".
 */
package com.mirator.protect.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedAppList {

    /**
     * The JSON key "package" is a Java keyword, so the field takes another name and the annotation
     * maps it.
     */
    @SerializedName("package")
    @Expose
    private String packageName;
    @SerializedName("name")
    @Expose
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
