/*
 * Hosts the main VPN screen: it loads a ProfileSettings fragment into the frame layout, wires a
 * side drawer whose items open other activities, and shows a connection-mode label and a location
 * image. A VPNConnector created in onResume and unbound in onPause feeds service updates to
 * updateUI, which records the connection state in mConnectionState. That state decides whether
 * back shows an exit dialog and whether opening settings clears the fast-mode preference. Results
 * from the settings and location screens are forwarded to the fragment tagged "test12", and the
 * DataCommunication methods update the mode label and the location image.
 */
package com.mirator.protect.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;
import com.mirator.protect.R;
import com.mirator.protect.core.OpenVpnService;
import com.mirator.protect.core.VPNConnector;
import com.mirator.protect.fragments.ProfileSettings;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.ui.fragmentDataSet.FragmentDataActivity;
import com.mirator.protect.ui.location.LocationSet;
import com.mirator.protect.ui.shortcut.ShortActivity;

/**
 * Acts as its own click listener for every menu view and as the DataCommunication target, so
 * holders of it can change the mode label and the location image.
 */
public class VPNHome extends Activity implements View.OnClickListener , DataCommunication {
    private LinearLayout linearMenu, linearMenu_favorite, linearMenu_about, linearMenu_graph, linearMenu_location ,
            linear_fast,linear_setting,
            linearMenu_share;
    private DrawerLayout menuDrawer;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell the settings result (80) from the location result (83).
     */
    private static final int RESTART_VPN_PROFILE = 80,RESTART_VPN_LOCATION = 83;
    /**
     * Built once in init, and only when the ads preference is on, so it stays null otherwise;
     * exitDialog tries to reuse it.
     */
    private AdView adViewDialog ;
    public ImageView image_logout;
    /**
     * Recreated on every onResume and unbound in onPause, so it is only valid between those two
     * calls.
     */
    private VPNConnector mConn;
    private TextView txt_mode;
    private LinearLayout linear_graph;
    // 6 = not connected
    private int mConnectionState = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Status bar colouring needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.primary_dark));
        }

        // Starts the mobile ads SDK before init builds any AdView; the completion callback does
        // nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Placed with the tag "test12", which onActivityResult uses to find it again.
        loadFragment(new ProfileSettings());
        // init must run before clickListener, because clickListener attaches listeners to the
        // views that init looks up.
        init();
        clickListener();
    }

    private void init() {
        linearMenu = findViewById(R.id.linear_menu);
        menuDrawer = findViewById(R.id.drawer_homevpn);
        linearMenu_favorite = findViewById(R.id.linear_add_favorite);
        linearMenu_graph = findViewById(R.id.linearmenu_graph);
        linearMenu_location = findViewById(R.id.linear_location);
        linearMenu_share = findViewById(R.id.linear_share);
        linearMenu_about = findViewById(R.id.linear_about);
        linear_setting = findViewById(R.id.linear_setting);
        linear_fast = findViewById(R.id.linear_fast);
        image_logout = findViewById(R.id.image_logout);
        txt_mode = findViewById(R.id.txt_mode);

        // Preferences decide two things here: whether the exit-dialog ad is preloaded and which
        // connection-mode text first appears on screen.
        SetLocalPreferences setLocalPreferences = new SetLocalPreferences(this);
        if (setLocalPreferences.getAddEnable()) {
             adViewDialog = new AdView(this);
            adViewDialog.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adViewDialog.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewDialog.loadAd(adRequest);

        }
        // Same green Fast markup as setMode uses, so the label reads the same whichever path sets
        // it.
        if (setLocalPreferences.getFastSwitch()) {
            txt_mode.setText(fromHtml("Connection Mode: <font color=\"#10c755\">Fast</font>"));
        } else {
            txt_mode.setText("Connection Mode: Normal");
        }

    }

    /**
     * Called from the connector's onUpdate on each service update. The active dialog is started on
     * every call, but the stored state changes only when the level differs from the last one seen.
     * A level of 5 shows the mode label, and no level hides it here.
     */
    private void updateUI(OpenVpnService service) {
        int level = service.getConnectionState();
        service.startActiveDialog(VPNHome.this);
        if(mConnectionState!=level){
            // 5 = connected
            if(level == 5){
                txt_mode.setVisibility(View.VISIBLE);
            }
            mConnectionState = level;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh connector is bound on each resume; its onUpdate routes every service update into
        // updateUI.
        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                VPNHome.this.updateUI(service);
            }
        };
    }

    @Override
    protected void onPause() {
        // Stops the dialog and unbinds before the super call, pairing with the binding made in
        // onResume.
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The menu button toggles the drawer, while drawer items open their screen and then close
        // the drawer. The fast row and the mode label open their screens without touching the
        // drawer.
        switch (view.getId()) {
            case R.id.linear_menu:
                if (menuDrawer.isDrawerOpen(Gravity.START)) {
                    menuDrawer.closeDrawers();
                } else {
                    menuDrawer.openDrawer(Gravity.START);
                }

                break;
            case R.id.linear_add_favorite:
                gotoAddFavourite();
                closeNavDrawer();
                break;
            case R.id.linearmenu_graph:
                gotoCheckUasge();
                closeNavDrawer();
                break;
            case R.id.linear_share:
                gotoShare();
                closeNavDrawer();
                break;
            case R.id.linear_about:
                gotoAbout();
                closeNavDrawer();
                break;
            case R.id.linear_location:
                gotoLocation();
                closeNavDrawer();
                break;
            case R.id.linear_setting:
                gotoSettings();
                closeNavDrawer();
                break;
            case R.id.linear_fast:
                gotoLocation();
                break;
            case R.id.txt_mode:
                gotoSettings();
                break;
        }
    }

    private void clickListener() {
        linearMenu.setOnClickListener(this);
        linearMenu_favorite.setOnClickListener(this);
        linearMenu_about.setOnClickListener(this);
        linearMenu_graph.setOnClickListener(this);
        linearMenu_share.setOnClickListener(this);
        linearMenu_location.setOnClickListener(this);
        linear_setting.setOnClickListener(this);
        linear_fast.setOnClickListener(this);
        txt_mode.setOnClickListener(this);
    }

    /**
     * Replaces whatever is in frameLayout; the commit is asynchronous, so the fragment cannot be
     * found by its tag until the transaction has run.
     */
    private void loadFragment(Fragment fragment) {
        {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment, "test12");
            fragmentTransaction.commit(); // save the changes
        }
    }

    /**
     * Does nothing when the drawer is already closed, so it can follow any item click.
     */
    private void closeNavDrawer() {
        if (menuDrawer.isDrawerOpen(Gravity.START)) {
            menuDrawer.closeDrawers();
        }
    }

    private void gotoCheckUasge() {
        Intent graphIntent = new Intent(this, FragmentDataActivity.class);
        // Each FragmentDataActivity launch differs only by pageSet: 1 here, 2 in gotoAbout and 3
        // in gotoSettings.
        graphIntent.putExtra("pageSet", 1);
        startActivity(graphIntent);
    }

    private void gotoLocation() {
        Intent graphIntent = new Intent(this, LocationSet.class);
        // Started for a result so that onActivityResult can pass the chosen location on to the
        // fragment.
        startActivityForResult(graphIntent, RESTART_VPN_LOCATION);
    }

    private void gotoAddFavourite() {
        Intent graphIntent = new Intent(this, ShortActivity.class);
        startActivity(graphIntent);
    }

    private void gotoShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text ends with a store listing link built from this app's package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Please install Thailand VPN  at: https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void gotoAbout() {
        Intent graphIntent = new Intent(this, FragmentDataActivity.class);
        graphIntent.putExtra("pageSet", 2);
        startActivity(graphIntent);
    }

    private void gotoSettings() {
        // While not connected (state 6), the fast switch preference is cleared before settings
        // opens; while connected it is left as it is.
        if (mConnectionState == 6) {
            SetLocalPreferences setLocalPreferences = new SetLocalPreferences(this);
            setLocalPreferences.setFastSwitch(false);
        }

        Intent graphIntent = new Intent(this, FragmentDataActivity.class);
        graphIntent.putExtra("pageSet", 3);
        startActivityForResult(graphIntent, RESTART_VPN_PROFILE);
    }

    @Override
    public void onBackPressed() {
        // With no connection the exit dialog asks first; otherwise back falls through to the
        // default handling.
        if (mConnectionState == 6) {
            exitDialog();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Builds a full-screen dialog from the disconnect layout, relabelling its texts and buttons
     * for exiting.
     */
    private void exitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disconnect);
        dialog.setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatus));
        }
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_bg));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView txt_head = dialog.findViewById(R.id.txt_head);
        txt_head.setText("Exit");
        TextView txt_center = dialog.findViewById(R.id.txt_center);
        txt_center.setText("Do you want to exit?");
        // The layout's cancel button is labelled Yes and finishes the activity; the reconnect
        // button is labelled No and only dismisses the dialog.
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText("Yes");
        Button btnReconnect = dialog.findViewById(R.id.btnReconnect);
        btnReconnect.setText("No");
        final LinearLayout linear_adView = dialog.findViewById(R.id.linear_adView);
        AdView adView = dialog.findViewById(R.id.adView);
        // Tries to show the preloaded ad. addView throws when adViewDialog is null (ads were off
        // at init) or is still attached to an earlier dialog's layout. The catch then hides that
        // container and, if ads are enabled now, loads the layout's own AdView instead.
        try {
            linear_adView.addView(adViewDialog);
            linear_adView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("eeere", "errror");
            linear_adView.setVisibility(View.GONE);
            SetLocalPreferences setLocalPreferences = new SetLocalPreferences(this);
            if (setLocalPreferences.getAddEnable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);

                // The listener only logs load, failure and open events.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Log.e("load", "load");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.e("errorCode", "errorCode" + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.e("open", "open");
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, to the fragment tagged "test12"; other result
        // codes are dropped.
        if (requestCode == RESTART_VPN_PROFILE) {
            if(resultCode == Activity.RESULT_OK) {
                Fragment currentFragment = getFragmentManager().findFragmentByTag("test12");
                if (currentFragment != null) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }else if(requestCode == RESTART_VPN_LOCATION){
            if(resultCode == Activity.RESULT_OK) {
                // In the location branch any exception raised while forwarding to the fragment is
                // caught and ignored.
                try {
                    Fragment currentFragment = getFragmentManager().findFragmentByTag("test12");
                    if (currentFragment != null) {
                        currentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }catch (Exception ex){}
            }
        }
    }

    @Override
    public void setMode(String mode) {
        // Null or blank modes leave the label untouched. "fast" in any letter case gives the green
        // markup, and any other value is shown raw, so "normal" becomes "Connection Mode: normal".
        // Any accepted value also makes the label visible.
        if(mode!=null && !mode.trim().isEmpty()) {
            if (mode.equalsIgnoreCase("fast")) {
                txt_mode.setText(fromHtml("Connection Mode: <font color=\"#10c755\">Fast</font>"));
            } else {
                txt_mode.setText("Connection Mode: " + mode);
            }
            txt_mode.setVisibility(View.VISIBLE);
            Log.e("setModeCall ", "--------");
        }
    }

    @Override
    public void setModeVisible(boolean change) {
        Log.e("setModeVisibleCall ","///----");
        if(change){
            txt_mode.setVisibility(View.VISIBLE);
        }else{
            txt_mode.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocationimage(String cou) {
        Log.e("..location.",".."+cou);
        if(cou!= null && !cou.isEmpty()){
            Log.e("..location.",".."+cou);
            SetLocalPreferences setLocalPreferences = new SetLocalPreferences(this);
            Picasso.get().load("https://" + setLocalPreferences.getBaseUrl() + cou).into(image_logout);
        }else{
            image_logout.setImageResource(R.drawable.ic_globe_location);
        }

    }

    @Override
    public String getMode() {
        return null;
    }

    /**
     * Uses the flag-taking Html.fromHtml from API 24 and the older single-argument form below it;
     * both return styled text for the font tags used above.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
