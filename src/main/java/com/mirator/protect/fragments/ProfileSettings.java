/*
 * Screen that shows the VPN state and the chosen location, with one button that connects or
 * disconnects. The state comes from a VPNConnector that is created in onResume and unbound in
 * onPause. Commands reach OpenVpnService as start intents that carry an action. Results for the
 * two restart request codes fetch a new profile from the server through Retrofit and store its
 * credentials and app exclusion list. They then update the host activity, which must implement
 * DataCommunication, and reconnect when needed.
 */
package com.mirator.protect.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirator.protect.R;
import com.mirator.protect.core.OpenVpnService;
import com.mirator.protect.core.VPNConnector;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.retrofit.DisconnectAppListModel;
import com.mirator.protect.retrofit.VPNProfileModel;
import com.mirator.protect.retrofit.retrofitCommon;
import com.mirator.protect.ui.appfillter.AppFilterTools;
import com.mirator.protect.ui.home.DataCommunication;
import com.mirator.protect.ui.location.LocationItem;
import com.mirator.protect.utils.ApplicationConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSettings extends Fragment {
    /**
     * START_VPN tags the system VPN consent dialog; the two RESTART codes select which branch of
     * onActivityResult fetches a new profile.
     */
    private static final int START_VPN = 70, RESTART_VPN_PROFILE = 80, RESTART_VPN_LOCATION = 83;
    private TextView txt_state, txt_location;
    private Button btn_connect;
    private VPNConnector mConn;
    // 6 = not connected
    private int mConnectionState = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        txt_state = view.findViewById(R.id.txt_state);
        txt_location = view.findViewById(R.id.txt_location);
        btn_connect = view.findViewById(R.id.btn_connect);
        btn_connect.setOnClickListener(v -> {
            // Only the exact value 6 connects; any other value, including 1 (connecting), sends a
            // disconnect.
            if (mConnectionState == 6) {
                connect();
            } else {
                startVpn(OpenVpnService.ACTION_DISCONNECT);
            }
        });
        showLocation(new SetLocalPreferences(getActivity()).getUserLocation());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new connector is made on each resume with isActivity false, so its stopActiveDialog
        // never reaches the service.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service.getConnectionState());
            }
        };
    }

    @Override
    public void onPause() {
        // Pairs with the connector created in onResume, so each connector is unbound exactly once.
        mConn.unbind();
        super.onPause();
    }

    /**
     * The label follows three cases (5, 1, anything else), while the click handler compares the
     * stored value only against 6.
     */
    private void updateUI(int level) {
        mConnectionState = level;
        if (level == 5) {
            txt_state.setText("Connected");
            btn_connect.setText("Disconnect");
        } else if (level == 1) {
            txt_state.setText("Connecting...");
            btn_connect.setText("Disconnect");
        } else {
            txt_state.setText("Not connected");
            btn_connect.setText("Connect");
        }
    }

    private void connect() {
        // prepare returns an Intent when the user still has to grant VPN permission, and null when
        // permission is already granted.
        Intent prep = VpnService.prepare(getActivity());
        if (prep != null) {
            startActivityForResult(prep, START_VPN);
        } else {
            startVpn(OpenVpnService.ACTION_CONNECT);
        }
    }

    private void reconnect() {
        // Disconnect is sent only from the connected state; the connect request then follows as a
        // second start intent.
        if (mConnectionState == 5) {
            startVpn(OpenVpnService.ACTION_DISCONNECT);
        }
        connect();
    }

    private void startVpn(String action) {
        Intent intent = new Intent(getActivity(), OpenVpnService.class);
        intent.setAction(action);
        getActivity().startService(intent);
    }

    /**
     * Linear scan with exact string equality over ApplicationConstant.locationSets; returns null
     * when no entry matches.
     */
    private LocationItem findLocation(String location) {
        for (LocationItem item : ApplicationConstant.locationSets) {
            if (item.getLocation().equals(location)) {
                return item;
            }
        }
        return null;
    }

    private void showLocation(String location) {
        LocationItem item = findLocation(location);
        // Unknown codes fall back to the raw string, so "xx" shows as "Location: xx".
        txt_location.setText("Location: " + (item != null ? item.getName() : location));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_VPN) {
            // Any result other than RESULT_OK from the consent dialog leaves the VPN untouched.
            if (resultCode == Activity.RESULT_OK) {
                startVpn(OpenVpnService.ACTION_CONNECT);
            }
        } else if (requestCode == RESTART_VPN_LOCATION) {
            // The location screen's answer arrives in the "result" extra.
            getProfile(requestCode, data.getStringExtra("result"));
        } else if (requestCode == RESTART_VPN_PROFILE) {
            // A profile restart keeps the saved location and only refetches with the current mode.
            getProfile(requestCode, new SetLocalPreferences(getActivity()).getUserLocation());
        }
    }

    private void getProfile(int requestCode, String location) {
        SetLocalPreferences preferences = new SetLocalPreferences(getActivity());
        // The mode string sent to the server comes from the fast-switch preference, which
        // SettingsFragment writes.
        String mode = preferences.getFastSwitch() ? "fast" : "normal";
        Call<VPNProfileModel> call = retrofitCommon.getAPIService(preferences.getBaseUrl()).getProfile(location, mode, "THA");
        call.enqueue(new Callback<VPNProfileModel>() {
            @Override
            public void onResponse(Call<VPNProfileModel> call, Response<VPNProfileModel> response) {
                // Unsuccessful responses, empty bodies and network failures (the empty onFailure)
                // change nothing.
                if (response.isSuccessful() && response.body() != null) {
                    VPNProfileModel profile = response.body();
                    preferences.setUserName(profile.getUsername());
                    preferences.setUserPassword(profile.getPassword());
                    preferences.setUserDomain(profile.getDomain());
                    preferences.setMyIp(profile.getMyip());
                    preferences.setProfileLocation(profile.getServer());
                    // A null or empty app list stores an empty string, which clears any previously
                    // disabled packages.
                    List<String> packages = new ArrayList<>();
                    if (profile.getAppList() != null) {
                        for (DisconnectAppListModel app : profile.getAppList()) {
                            packages.add(app.getPackageName());
                        }
                    }
                    AppFilterTools.setDisabledPackages(getActivity(), packages);

                    // The cast throws ClassCastException if the host activity does not implement
                    // DataCommunication.
                    DataCommunication home = (DataCommunication) getActivity();
                    // A location change always reconnects; a mode change reconnects only when
                    // already connected (state 5).
                    if (requestCode == RESTART_VPN_LOCATION) {
                        LocationItem item = findLocation(location);
                        // The image URL is null when the location code is not in the known set.
                        home.setLocationimage(item != null ? item.getImageUrl() : null);
                        showLocation(location);
                        reconnect();
                    } else {
                        home.setMode(mode.equals("fast") ? "Fast" : "Normal");
                        if (mConnectionState == 5) {
                            reconnect();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VPNProfileModel> call, Throwable t) {
            }
        });
    }
}
