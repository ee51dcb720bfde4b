/*
 * Gson model of the server's profile answer. Each field is filled from the JSON key named in its
 * SerializedName, and a missing key leaves the field null or false. It exposes getters only, so
 * the object is read-only once parsed. ProfileSettings copies the credentials, domain, IP and
 * server into preferences and turns appList into the disabled-package list.
 */
package com.mirator.protect.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VPNProfileModel {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("domain")
    @Expose
    private String domain;
    @SerializedName("myip")
    @Expose
    private String myip;
    @SerializedName("server")
    @Expose
    private String server;
    /**
     * The booleans viewAds, redirect and error read as false when the key is absent from the JSON.
     */
    @SerializedName("viewAds")
    @Expose
    private boolean viewAds;
    /**
     * Null when the key is absent, so callers must guard before iterating, as ProfileSettings
     * does.
     */
    @SerializedName("appList")
    @Expose
    private List<DisconnectAppListModel> appList;
    @SerializedName("redirect")
    @Expose
    private boolean redirect;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("error")
    @Expose
    private boolean error;
    @SerializedName("errorLog")
    @Expose
    private String errorLog;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getMyip() {
        return myip;
    }

    public String getServer() {
        return server;
    }

    public boolean getViewAds() {
        return viewAds;
    }

    /**
     * Returns the parsed list itself, so changes made by a caller alter this model.
     */
    public List<DisconnectAppListModel> getAppList() {
        return appList;
    }

    public boolean getRedirect() {
        return redirect;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean getError() {
        return error;
    }

    public String getErrorLog() {
        return errorLog;
    }

}
