/*
 * Builds Retrofit clients that parse JSON with Gson, and reports whether the device has a
 * connected network.
 */
package com.mirator.protect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VpnCommonUtils {

    public static Retrofit getBaseUrlRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl("https://" + url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // answers reach the screens on the main thread, as Retrofit does by itself only on Dalvik
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * The URL is used as given; Retrofit throws IllegalArgumentException unless it ends in "/".
     */
    public static Retrofit getBaseNormal(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no default network, which yields false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
