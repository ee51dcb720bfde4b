/*
 * Turns a base URL into an `APIService` proxy, using one of two Retrofit builders from
 * `VpnCommonUtils`.
 */
package com.mirator.protect.retrofit;

import com.mirator.protect.utils.VpnCommonUtils;

public class retrofitCommon {
    public static APIService getAPIService(String url) {
        return VpnCommonUtils.getBaseUrlRetrofit(url).create(APIService.class);
    }

    public static APIService getAPIServiceNormal(String url) {
        return VpnCommonUtils.getBaseNormal(url).create(APIService.class);
    }

}
