/*
 * Process-wide mutable static values: a shared list of location items, profile credentials that
 * stay null until assigned, and a host and path for a JSON config file.
 */
package com.mirator.protect.utils;

import com.mirator.protect.ui.location.LocationItem;

import java.util.ArrayList;
import java.util.List;

public class ApplicationConstant {

    /**
     * Static and shared by every caller; it starts empty.
     */
    public static List<LocationItem> locationSets = new ArrayList<>();

    public static String PROFILE_PASSWORD;
    public static String PROFILE_USERNAME;
    public static String TURBO_PROFILE;
    public static String DOMAIN_URL = "vpnservice.example";

    public static String BASIC_CALL_GIT = "https://raw.githubusercontent.com";
    public static String BASIC_CALL = "/example-user/example-repo/master/configdata/thailandconfig.json";

    public static String VPN_NAME = "VPN";

}
