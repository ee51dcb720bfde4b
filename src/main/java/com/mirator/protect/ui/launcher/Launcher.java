/*
 * Splash screen that holds the user on a one-time terms dialog, then for about ten seconds fills a
 * progress bar while it fetches remote configuration and a VPN profile before opening VPNHome.
 * Configuration comes from a Firebase "config" node and a JSON endpoint, and both are stored in
 * SetLocalPreferences. The profile request later reads its base URL from there, falling back to
 * the git base URL; a failed profile request refreshes the base URL from Firebase for later calls.
 * Navigation runs on timers: a check at 2 s picks the connected path (VPN state 5 reported by the
 * VPNConnector) or the profile path. The isDialoge flag lets a redirect or error dialog stop the
 * automatic move.
 */
package com.mirator.protect.ui.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mirator.protect.R;
import com.mirator.protect.core.OpenVpnService;
import com.mirator.protect.core.VPNConnector;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.retrofit.APIService;
import com.mirator.protect.retrofit.DisconnectAppListModel;
import com.mirator.protect.retrofit.VPNProfileModel;
import com.mirator.protect.retrofit.retrofitCommon;
import com.mirator.protect.ui.appfillter.AppFilterTools;
import com.mirator.protect.ui.home.VPNHome;
import com.mirator.protect.ui.location.LocationMain;
import com.mirator.protect.utils.ApplicationConstant;
import com.mirator.protect.utils.VpnCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each path to VPNHome calls finish() after starting it, so the splash does not stay on the back
 * stack.
 */
public class Launcher extends AppCompatActivity {
    ProgressBar progressBar;
    private VPNConnector mConn;
    /**
     * Percent shown on the bar, 0 to 100. The background thread in gotoTerms writes it and the
     * runnables it posts read it, so a posted runnable may show a later value than the one current
     * when it was posted.
     */
    private int progressStatus = 0;
    /**
     * Created during construction on the main thread, so runnables posted here run on the main
     * looper, where touching the progress bar is allowed.
     */
    private Handler handler = new Handler();
    SetLocalPreferences customPreferences;
    private AdView mAdView, adViewBottom;
    /**
     * Set by the VPNConnector callback when the service reports state 5, and read once by the 2 s
     * timer in gotoTerms to pick the connected path.
     */
    boolean gotoHomeConnect = false;

    /**
     * Set when a profile response opens the redirect or error dialog. The delayed navigation in
     * goToVpnHome5milli checks it so an automatic move to VPNHome does not replace the dialog.
     */
    boolean isDialoge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(Launcher.this, R.color.colorStatus));
        }
        // The completion callback is empty; the ad loading below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        customPreferences=new SetLocalPreferences(Launcher.this);
        // The ad flag is written by firbaseCall, which only runs later in gotoTerms, so this check
        // sees the value stored by an earlier launch or the preference default.
        if (customPreferences.getAddEnable()) {

        mAdView=findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            adViewBottom=findViewById(R.id.adViewBottom);
            AdRequest adRequestup = new AdRequest.Builder().build();
            adViewBottom.loadAd(adRequestup);
        }


        progressBar = findViewById(R.id.progressBar);
        // Acceptance persists. On first launch the dialog's button calls gotoTerms and stores
        // acceptance; later launches go straight to gotoTerms.
        if (!customPreferences.getTermsandCondition()){
            showTermsAndConditionDialog(this);
        }else {
            gotoTerms();
        }
    }

    

    /**
     * Connected path: refreshes the location list, then opens VPNHome after 8 s without checking
     * isDialoge, since this path starts no profile request. Started at 2 s, it lands at about 10
     * s, when the progress bar reaches 100 (100 steps of 100 ms).
     */
    private void goToVpnHome() {


        getApiLocation(Launcher.this);

        new Handler().postDelayed(() -> {

            Intent vpnIntent = new Intent(Launcher.this, VPNHome.class);
            startActivity(vpnIntent);
            finish();
        },  8000);
    }

    /**
     * Profile path: the same location refresh, then VPNHome after 6 s unless a profile dialog has
     * been shown by then. It is scheduled 4 s after gotoTerms starts, so the move happens at about
     * 10 s. isDialoge is only read when this timer fires.
     */
    private void goToVpnHome5milli() {

        getApiLocation(Launcher.this);

        new Handler().postDelayed(() -> {
            if (!isDialoge) {
                Intent vpnIntent = new Intent(Launcher.this, VPNHome.class);
                startActivity(vpnIntent);
                finish();
            }
        }, 6000);
    }

    /**
     * Fetches the location list from the stored base URL. Only a non-empty list replaces
     * ApplicationConstant.locationSets, so an empty, failed or offline result keeps whatever set
     * was there before.
     */
    private void getApiLocation(Context mContext) {
        if (VpnCommonUtils.isConnectingToInternet(mContext)){
            Call<LocationMain> call = retrofitCommon.getAPIService(new SetLocalPreferences(mContext).getBaseUrl()).getLocation("THA");
            call.enqueue(new Callback<LocationMain>() {
                @Override
                public void onResponse(Call<LocationMain> call, Response<LocationMain> response) {
                    if (response.isSuccessful() && response != null && response.body() != null) {

                        // Any exception while reading the body is swallowed and leaves the list
                        // unchanged.
                        try {
                            if (response.body().getData()!=null && !response.body().getData().isEmpty()){

                                ApplicationConstant.locationSets= response.body().getData();

                            }

                        } catch (Exception e) {
                        }

                    }

                }

                @Override
                public void onFailure(Call<LocationMain> call, Throwable t) {

                }
            });

        }else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single read of the Firebase "config" node. Values are taken only when the node has an
     * awsgate entry, and only a non-blank awsgate leads to any store. In that case the base URL,
     * start-user domain, password, name and ad flag are all overwritten and the Firebase flag is
     * set. Any exception, including a missing child key, is caught, and nothing is stored.
     */
    private void firbaseCall(){
        try {

            DatabaseReference mDatabase1;

            mDatabase1= FirebaseDatabase.getInstance().getReference().child("config");
            mDatabase1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try {
                        String firebase_baseUrl="";
                        String firebase_pass="";
                        String firebase_server="";
                        String firebase_user="";
                        // Defaults to true, but it is only stored together with a non-blank
                        // awsgate value, so this default itself is never written.
                        boolean firebase_adEnable=true;

                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getChildrenCount()>0) {
                                    Map<String, Object> value = (Map<String, Object>) dataSnapshot.getValue();

                                    if (value.get("awsgate") != null) {
                                        // Only the text true, in any letter case, enables ads; any
                                        // other value turns them off.
                                        firebase_adEnable=(value.get("adenable").toString().equalsIgnoreCase("true"));
                                        firebase_baseUrl=value.get("awsgate").toString();
                                        firebase_pass=value.get("pass").toString();
                                        firebase_server=value.get("server").toString();
                                        firebase_user=value.get("user").toString();
                                    }

                                }
                            }



                        if (firebase_baseUrl!=null && !firebase_baseUrl.trim().isEmpty()){
                            SetLocalPreferences customPreferences=new SetLocalPreferences(Launcher.this);
                            customPreferences.setBaseUrl(firebase_baseUrl);


                            customPreferences.setStartUserDomain(firebase_server);
                            customPreferences.setStartUserPass(firebase_pass);
                            customPreferences.setStartUserName(firebase_user);
                            customPreferences.setAddEnable(firebase_adEnable);

                        Log.e("appTitle--","passs");
                        customPreferences.setFirebase(true);
                        }

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Runs only until one response parses: the git flag set below stops later launches from
     * repeating it. The request path is ApplicationConstant.BASIC_CALL, resolved against
     * BASIC_CALL_GIT. The JSON body must carry both gitawsgate and firebaseawsgate strings,
     * otherwise getString throws and nothing is stored.
     */
    private void gitUpdate(){
        if (!new SetLocalPreferences(this).getGitEnable()){
            try {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // BODY level logs full request and response bodies.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient okHttpClient=new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(ApplicationConstant.BASIC_CALL_GIT)
                        .client(okHttpClient);
                Retrofit retrofit = builder.build();
                APIService service = retrofit.create(APIService.class);
                Call<ResponseBody> call = service.getMainBase(ApplicationConstant.BASIC_CALL);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                        String responseString = "";
                        try {
                            // A null body or a read failure leaves the string empty, and the check
                            // below treats that as no data.
                            responseString = new String(response.body().bytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!responseString.trim().isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(responseString);

                                String gitBaseUrl = jObj.getString("gitawsgate");
                                String firebaseBaseUrl = jObj.getString("firebaseawsgate");

                                SetLocalPreferences customPreferences=new SetLocalPreferences(Launcher.this);
                                customPreferences.setGitBaseUrl(gitBaseUrl);
                                customPreferences.setGitEnable(true);
                                // This also overwrites the base URL that firbaseCall may store.
                                // Both requests are in flight at the same time, so whichever
                                // response is handled last decides the stored value.
                                customPreferences.setBaseUrl(firebaseBaseUrl);


                              
                            } catch (Exception e) {
                              
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
                        
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a VPN profile from the stored base URL. On success it stores the credentials,
     * domain, IP, server and interstitial flag in preferences, and the credentials and domain in
     * ApplicationConstant statics. The listed packages are handed to AppFilterTools, as an empty
     * list when none are sent. A transport failure calls updateFirebase.
     */
    private void getApiProfile(String type, String network, Context mContext) {
        if (VpnCommonUtils.isConnectingToInternet(mContext)){

            Log.e("getApiProfile","getApiProfile---");

            Call<VPNProfileModel> call = retrofitCommon.getAPIService(new SetLocalPreferences(mContext).getBaseUrl()).getProfile(type, network,"THA");
            call.enqueue(new Callback<VPNProfileModel>() {
                @Override
                public void onResponse(Call<VPNProfileModel> call, Response<VPNProfileModel> response) {
                    if (response.isSuccessful() && response != null && response.body() != null) {

                        try {

                            SetLocalPreferences customPreferences = new SetLocalPreferences(mContext);
                            customPreferences.setUserName(response.body().getUsername());
                            customPreferences.setUserPassword(response.body().getPassword());
                            customPreferences.setUserDomain(response.body().getDomain());
                            customPreferences.setMyIp(response.body().getMyip());
                            customPreferences.setProfileLocation(response.body().getServer());

                            customPreferences.setInterstitialAddEnable(response.body().getViewAds());
                            // Only the network value fast turns the switch on; gotoTerms passes
                            // normal, so here it is stored as off.
                            if (network.equalsIgnoreCase("fast")){
                                customPreferences.setFastSwitch(true);
                            }else {
                                customPreferences.setFastSwitch(false);
                            }

                            ApplicationConstant.TURBO_PROFILE=response.body().getDomain();
                            ApplicationConstant.PROFILE_USERNAME=response.body().getUsername();
                            ApplicationConstant.PROFILE_PASSWORD=response.body().getPassword();

                            // Built fresh for each response, so the packages passed on come only
                            // from this response.
                            List<String > stringList=new ArrayList<String >();
                            stringList.clear();
                            if (response.body().getAppList()!=null && !response.body().getAppList().isEmpty()){


                                for (DisconnectAppListModel packages : response.body().getAppList()) {

                                    stringList.add(packages.getPackageName());
                                }
                            }
                            AppFilterTools.setDisabledPackages(Launcher.this,stringList);

                            // Redirect takes precedence: when both flags are set, only the
                            // redirect message and URL are shown. Either branch sets isDialoge
                            // before showing the dialog.
                            if (response.body().getRedirect()){
                                isDialoge=true;
                                showErrorMessageDialog(mContext,true,response.body().getMessage(),response.body().getUrl());
                            }else {
                                if (response.body().getError()){
                                    isDialoge=true;
                                    showErrorMessageDialog(mContext,false,response.body().getErrorLog(),"");
                                }
                            }


                        } catch (Exception e) {
                        }

                    }

                }

                @Override
                public void onFailure(Call<VPNProfileModel> call, Throwable t) {
                    // Only transport failures land here; an HTTP error status goes to onResponse
                    // and is dropped by its success check.
                    updateFirebase();
                }
            });

        }else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the nameawsgate node and stores a non-blank string as the base URL. It then takes the
     * Firebase client offline after the first delivery, so no further server updates reach this
     * listener. Offline devices skip the read entirely.
     */
    private void updateFirebase(){
        if (VpnCommonUtils.isConnectingToInternet(this)){
            try {
                Log.e("gitfirebase----","gitfirebase---");
                FirebaseDatabase.getInstance().getReference("nameawsgate").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // An exception here skips the store, but goOffline below still runs.
                            String baseUrl = dataSnapshot.getValue(String.class);

                            if (baseUrl!=null && !baseUrl.trim().isEmpty()){
                                SetLocalPreferences customPreferences=new SetLocalPreferences(Launcher.this);
                                customPreferences.setBaseUrl(baseUrl);
                            }
                            Log.e("apptittle", baseUrl+"");


                        } catch (Exception e) {

                        }
                        FirebaseDatabase.getInstance().goOffline();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same handling as getApiProfile, but against the git base URL; gotoTerms uses it only when no
     * base URL is stored. Here a transport failure does nothing, so there is no fallback to
     * updateFirebase.
     */
    private void getGitApiProfile(String type, String network, Context mContext) {
        if (VpnCommonUtils.isConnectingToInternet(mContext)){

            Log.e("git----","gittProfile---");

            Call<VPNProfileModel> call = retrofitCommon.getAPIService(new SetLocalPreferences(mContext).getGitBaseUrl()).getProfile(type, network,"THA");
            call.enqueue(new Callback<VPNProfileModel>() {
                @Override
                public void onResponse(Call<VPNProfileModel> call, Response<VPNProfileModel> response) {
                    if (response.isSuccessful() && response != null && response.body() != null) {

                        try {

                            SetLocalPreferences customPreferences = new SetLocalPreferences(mContext);
                            customPreferences.setUserName(response.body().getUsername());
                            customPreferences.setUserPassword(response.body().getPassword());
                            customPreferences.setUserDomain(response.body().getDomain());
                            customPreferences.setMyIp(response.body().getMyip());
                            customPreferences.setProfileLocation(response.body().getServer());
                            customPreferences.setInterstitialAddEnable(response.body().getViewAds());

                            if (network.equalsIgnoreCase("fast")){
                                customPreferences.setFastSwitch(true);
                            }else {
                                customPreferences.setFastSwitch(false);
                            }

                            ApplicationConstant.TURBO_PROFILE=response.body().getDomain();
                            ApplicationConstant.PROFILE_USERNAME=response.body().getUsername();
                            ApplicationConstant.PROFILE_PASSWORD=response.body().getPassword();

                            List<String > stringList=new ArrayList<String >();
                            stringList.clear();
                            if (response.body().getAppList()!=null && !response.body().getAppList().isEmpty()){


                                for (DisconnectAppListModel packages : response.body().getAppList()) {

                                    stringList.add(packages.getPackageName());
                                }
                            }
                            AppFilterTools.setDisabledPackages(Launcher.this,stringList);

                            if (response.body().getRedirect()){
                                isDialoge=true;
                                showErrorMessageDialog(mContext,true,response.body().getMessage(),response.body().getUrl());
                            }else {
                                if (response.body().getError()){
                                    isDialoge=true;
                                    showErrorMessageDialog(mContext,false,response.body().getErrorLog(),"");
                                }
                            }


                        } catch (Exception e) {
                        }

                    }

                }

                @Override
                public void onFailure(Call<VPNProfileModel> call, Throwable t) {
                }
            });

        }else {
            Toast.makeText(mContext, "please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog flag picks the mode. True labels the button Install and opens url with
     * ACTION_VIEW; false labels it Connect and goes to VPNHome at once, and url is not used.
     * Touching outside dismisses it without either action, and with isDialoge set the timed
     * navigation will not run.
     */
    private void showErrorMessageDialog(Context context, boolean dialog, String msg, String url) {

        Dialog errorDialog = new Dialog(context);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_error_install);
        errorDialog.setCanceledOnTouchOutside(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            errorDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            errorDialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorStatus));
        }

        errorDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg));
        errorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button retryConnect = errorDialog.findViewById(R.id.btnReconnect);
        TextView textView = errorDialog.findViewById(R.id.txt_center);

        textView.setText(msg);

        if (dialog){
            retryConnect.setText("Install");
        }else {
            retryConnect.setText("Connect");
        }

        retryConnect.setOnClickListener((view) -> {
            if (dialog){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                errorDialog.dismiss();
            }else {
                goToVpnHomedirect();
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }

    /**
     * Used by the Connect button; it bypasses both the timers and isDialoge.
     */
    private void goToVpnHomedirect(){
        Intent vpnIntent = new Intent(Launcher.this, VPNHome.class);
        startActivity(vpnIntent);
        finish();
    }

    /**
     * Terms dialog shown on first launch. Outside touches do not close it, so the button is the
     * way forward.
     */
    private void showTermsAndConditionDialog(Context context) {

        Dialog errorDialog = new Dialog(context);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_termsandcondition);
        errorDialog.setCanceledOnTouchOutside(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            errorDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            errorDialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorStatus));
        }

        errorDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg));
        errorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button retryConnect = errorDialog.findViewById(R.id.btnReconnect);


        retryConnect.setOnClickListener((view) -> {
                errorDialog.dismiss();
                gotoTerms();
                // Uses the field assigned in onCreate, which is set before this dialog can be
                // shown.
                customPreferences.setTermsandCondition(true);
        });

        errorDialog.show();
    }

    /**
     * Drives the timed start-up. The connector is created even when offline, and its callback only
     * raises gotoHomeConnect. Everything else needs the connection check to pass; otherwise only a
     * toast is shown and the activity stays here with no navigation scheduled.
     */
    private void gotoTerms(){

        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {

                // State 5 is the only value that selects the connected path; the 2 s check reads
                // whatever had been reported by then.
                if (mConn.service.getConnectionState() == 5){
                    Log.e("launcher  ","load");
                    gotoHomeConnect = true;
                }
            }
        };
        // Firebase is initialised here, before firbaseCall and later updateFirebase use
        // FirebaseDatabase.
        FirebaseApp.initializeApp(this);
        if (VpnCommonUtils.isConnectingToInternet(Launcher.this)){

            firbaseCall();
            gitUpdate();





            // Timeline from here: the connected check runs at 2 s. If it fails, the profile
            // request and the 6 s home timer start at 4 s, so both branches reach VPNHome at about
            // 10 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    if (gotoHomeConnect){
                        Log.e("launcher  ","connect");
                        goToVpnHome();
                    }else {
                        Log.e("launcher  ","notconnect");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                goToVpnHome5milli();

                                    try {

                                        // A non-blank stored base URL wins, and the git base URL
                                        // is tried only otherwise. With neither stored, no profile
                                        // is requested, but the timer above still navigates.
                                        // Values written by firbaseCall or gitUpdate within the
                                        // first 4 s are seen here.
                                        if (customPreferences.getBaseUrl()!=null && !customPreferences.getBaseUrl().trim().isEmpty() && customPreferences.getBaseUrl().trim().length()>0 ){
                                            getApiProfile("def","normal",Launcher.this);
                                        }else {
                                            if (customPreferences.getGitBaseUrl()!=null && !customPreferences.getGitBaseUrl().trim().isEmpty() && customPreferences.getGitBaseUrl().trim().length()>0 ){
                                                getGitApiProfile("def","normal",Launcher.this);
                                            }
                                        }
                                    }catch (Exception e){

                                    }
                            }
                        }, 2000);
                    }
                }
            }, 2000);


            /** Thread For updating the progress bar. */
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 100 increments of 100 ms fill the bar in about 10 s, matching the navigation
                    // timers. The loop ends once the value reaches 100.
                    while (progressStatus < 100) {
                        progressStatus += 1;
                        // Update the progress bar
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the shared field's value when this runs, not the value
                                // when it was posted.
                                progressBar.setProgress(progressStatus);
                            }
                        });
                        try {
                            /** Sleep time can be increased as required. */
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();

        }else {
            Toast.makeText(Launcher.this, "please connect to internet", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mConn is still null if gotoTerms never ran, for example when the activity closes while
        // the terms dialog is open.
        if (mConn !=null) mConn.unbind();
    }
}
