/*
 * Lists selectable locations. It reuses the in-memory list in ApplicationConstant when that list
 * has entries, and otherwise fetches the list with Retrofit. getApiProfile requests the list from
 * a given base address and shows it in a new LocationAdapter; an HTTP error, a missing body or a
 * transport failure reveals and enables the refresh button instead. The refresh button runs
 * gitUpdate, which fetches a JSON document of gateway addresses, saves two of them to
 * SetLocalPreferences and passes the third to getApiProfile. The button's enabled flag stops a
 * second refresh from starting while one is still running, and failure callbacks set it back to
 * enabled.
 */
package com.mirator.protect.ui.location;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mirator.protect.R;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.retrofit.APIService;
import com.mirator.protect.retrofit.retrofitCommon;
import com.mirator.protect.utils.ApplicationConstant;
import com.mirator.protect.utils.VpnCommonUtils;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LocationSet extends AppCompatActivity {
    private AdView mAdView;
    RecyclerView recyclerViewLocation;
    LinearLayout liear_back;
    Button btnRefersh;
    LocationAdapter locationAdapter;
    SetLocalPreferences customPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING,
                WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatus));
        }
        setContentView(R.layout.activity_location);

        btnRefersh = findViewById(R.id.btnRefresh);
        // Stays hidden until a fetch fails, so it only ever shows up as a retry option.
        btnRefersh.setVisibility(View.GONE);
        customPreferences = new SetLocalPreferences(this);
        btnRefersh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enabled state is the guard: a tap while disabled does nothing, and every tap
                // leaves the button disabled until a failure callback enables it again.
                if (btnRefersh.isEnabled()) {
                    gitUpdate();
                }
                btnRefersh.setEnabled(false);
            }
        });
        mAdView = findViewById(R.id.adView);
        // The banner ad loads with a default request, separately from the location list.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        recyclerViewLocation = findViewById(R.id.recyview_location);
        liear_back = findViewById(R.id.liear_back);
        liear_back.setOnClickListener(v -> {
            finish();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewLocation.setLayoutManager(layoutManager);

        // A cached list with at least one entry skips the network. A null or empty list falls
        // through to a fetch from the base URL saved in preferences.
        if (ApplicationConstant.locationSets != null && ApplicationConstant.locationSets.size() > 0) {
            locationAdapter = new LocationAdapter(this, ApplicationConstant.locationSets);
            recyclerViewLocation.setAdapter(locationAdapter);
        } else {
            getApiProfile(this, customPreferences.getBaseUrl());
        }

    }

    /**
     * Fetches the location list from the service at gitBaseUrl and installs it in a new adapter.
     * With no connection it only shows a toast, and the refresh button keeps its current state.
     */
    private void getApiProfile(Context context, String gitBaseUrl) {
        if (VpnCommonUtils.isConnectingToInternet(context)) {
            APIService apiService = retrofitCommon.getAPIService(gitBaseUrl);
            Call<LocationMain> call = apiService.getLocation("THA");
            call.enqueue(new Callback<LocationMain>() {
                @Override
                public void onResponse(Call<LocationMain> call, Response<LocationMain> response) {
                    if (response.isSuccessful()) {
                        // An HTTP error, a missing body, a thrown exception or a transport failure
                        // all expose an enabled retry button. A null or empty locations list
                        // leaves the screen as it is.
                        if (response != null && response.body() != null) {
                            try {
                                if (response.body().getData() != null) {
                                    if (!response.body().getData().isEmpty()) {
                                        // Hides the retry button again after a refresh that gets a
                                        // usable list.
                                        btnRefersh.setVisibility(View.GONE);
                                        // The fetched list goes only into this adapter.
                                        // ApplicationConstant.locationSets is not updated here.
                                        List<LocationItem> locationSets = response.body().getData();
                                        Log.e("locationSets", "locationSets" + locationSets.size());
                                        locationAdapter = new LocationAdapter(LocationSet.this, locationSets);
                                        recyclerViewLocation.setAdapter(locationAdapter);
                                    }
                                }
                            } catch (Exception e) {
                                btnRefersh.setEnabled(true);
                                btnRefersh.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnRefersh.setEnabled(true);
                            btnRefersh.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnRefersh.setEnabled(true);
                        btnRefersh.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<LocationMain> call, Throwable t) {
                    btnRefersh.setEnabled(true);
                    btnRefersh.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Toast.makeText(context, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }


    // Fetches fresh base URLs, stores them and reloads the location list.
    private void gitUpdate() {
        try {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs the full request and response bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApplicationConstant.BASIC_CALL_GIT)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            APIService serviceGenerator = retrofit.create(APIService.class);

            Call<ResponseBody> call = serviceGenerator.getMainBase(ApplicationConstant.BASIC_CALL);
            call.enqueue(new Callback<ResponseBody>() {
                             @Override
                             public void onResponse
                                     (Call<okhttp3.ResponseBody> call, @NonNull final Response<okhttp3.ResponseBody> response) {
                                 // Starts out empty so that a null body or a read error reaches
                                 // the empty check below, which re-enables the button.
                                 String responseString = "";
                                 try {
                                     responseString = new String(response.body().bytes());
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                                 if (!responseString.trim().isEmpty()) {
                                     try {
                                         // All three keys are read before anything is saved. If
                                         // any key is missing, getString throws and the catch
                                         // re-enables the button, and no preference changes.
                                         JSONObject jObj = new JSONObject(responseString);
                                         String gitBaseUrl = jObj.getString("gitawsgate");
                                         String firebaseBaseUrl = jObj.getString("firebaseawsgate");
                                         String location = jObj.getString("locationawsgate");
                                         Log.e("codeBase--", gitBaseUrl + "");
                                         SetLocalPreferences customPreferences = new SetLocalPreferences(LocationSet.this);
                                         customPreferences.setGitBaseUrl(gitBaseUrl);
                                         customPreferences.setGitEnable(true);
                                         // The firebase gateway becomes the base URL that the
                                         // adapter uses to build image addresses, and that a later
                                         // cold start uses to fetch the list.
                                         customPreferences.setBaseUrl(firebaseBaseUrl);

                                         // The list is fetched from the location gateway in this
                                         // response, not from the stored base URL. A failure of
                                         // that call re-enables the button through getApiProfile's
                                         // own callbacks.
                                         getApiProfile(LocationSet.this, location);


                                     } catch (Exception e) {
                                         e.printStackTrace();
                                         btnRefersh.setEnabled(true);
                                     }
                                 } else {
                                     // An empty or unreadable body re-enables the button without a
                                     // toast, unlike a transport failure.
                                     btnRefersh.setEnabled(true);
                                 }
                             }


                             @Override
                             public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
                                 // The button is enabled again but not hidden, so the user can
                                 // retry at once.
                                 btnRefersh.setEnabled(true);
                                 Toast.makeText(LocationSet.this, "Refresh failed, please try again", Toast.LENGTH_SHORT).show();
                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
