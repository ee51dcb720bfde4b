/*
 * Keeps a list of package names as one comma-joined string in shared preferences under
 * disabled_packages, and rebuilds the list by splitting on commas.
 */
package com.mirator.protect.ui.appfillter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppFilterTools {
    private static final String DISABLED_PACKAGES = "disabled_packages";

    public static void setDisabledPackages(Context context, List<String> packages) {
        // An empty list is stored as "", and a name that contains a comma would come back as two
        // entries.
        SharedPreferenceHelper.setSharedPreferenceString(context, DISABLED_PACKAGES, TextUtils.join(",", packages));
    }

    public static List<String> getDisabledPackages(Context context) {
        String packages = SharedPreferenceHelper.getSharedPreferenceString(context, DISABLED_PACKAGES, "");
        List<String> packageList = new ArrayList<>();
        // The guard is needed because "".split(",") yields one empty string, not an empty array.
        if (!packages.isEmpty()) {
            packageList.addAll(Arrays.asList(packages.split(",")));
        }
        return packageList;
    }
}
