/*
 * Declares the Retrofit calls, made against a base URL chosen by the caller, that fetch a profile,
 * the caller's IP details, the server locations and an arbitrary URL body.
 */
package com.mirator.protect.retrofit;

import com.mirator.protect.ui.location.LocationMain;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {
    @POST("secure.php")
    Call<VPNProfileModel> getProfile(@Query("loc") String loc, @Query("mode") String mode, @Query("app") String app);

    @GET("whoami.php")
    Call<MyIpDetails> getMyIP();


    @GET("servers.php")
    Call<LocationMain> getLocation(@Query("app") String app);

    @GET
    Call<ResponseBody> getMainBase(@Url String urls);
}
