/*
 * Wraps one private SharedPreferences file, "vpn_prefs", in typed getters and setters for app
 * settings and VPN credentials. Each setter writes a single key with apply(), so the disk write
 * happens in the background while later reads in the same process already see the new value. Each
 * getter supplies its own default for a key that was never written: empty strings for URLs and
 * credentials, false for most flags, true for the ads flag, ApplicationConstant.DOMAIN_URL for the
 * base URL and "def" for the location. An instance holds nothing besides the preferences handle.
 */
package com.mirator.protect.localData;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirator.protect.utils.ApplicationConstant;

public class SetLocalPreferences {
    /**
     * Every instance opens this same file, so a value set through one is read by all the others.
     */
    private static final String PREF_NAME = "vpn_prefs";
    private SharedPreferences preferences;

    public SetLocalPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor and applies one key, so several setters in a row make several
     * separate applies, none of which reports failure.
     */
    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getBaseUrl() {
        // Falls back to ApplicationConstant.DOMAIN_URL until setBaseUrl stores a value.
        return preferences.getString("baseUrl", ApplicationConstant.DOMAIN_URL);
    }

    public void setBaseUrl(String baseUrl) {
        putString("baseUrl", baseUrl);
    }

    public String getGitBaseUrl() {
        return preferences.getString("gitBaseUrl", "");
    }

    public void setGitBaseUrl(String gitBaseUrl) {
        putString("gitBaseUrl", gitBaseUrl);
    }

    public boolean getGitEnable() {
        return preferences.getBoolean("gitEnable", false);
    }

    public void setGitEnable(boolean gitEnable) {
        putBoolean("gitEnable", gitEnable);
    }

    public boolean getAddEnable() {
        // This flag defaults to true: ads stay on until setAddEnable(false) is stored.
        return preferences.getBoolean("addEnable", true);
    }

    public void setAddEnable(boolean addEnable) {
        putBoolean("addEnable", addEnable);
    }

    public boolean getTermsandCondition() {
        return preferences.getBoolean("termsandCondition", false);
    }

    public void setTermsandCondition(boolean termsandCondition) {
        putBoolean("termsandCondition", termsandCondition);
    }

    public boolean getFastSwitch() {
        return preferences.getBoolean("fastSwitch", false);
    }

    public void setFastSwitch(boolean fastSwitch) {
        putBoolean("fastSwitch", fastSwitch);
    }

    public void setFirebase(boolean firebase) {
        putBoolean("firebase", firebase);
    }

    public void setInterstitialAddEnable(boolean interstitialAddEnable) {
        putBoolean("interstitialAddEnable", interstitialAddEnable);
    }

    public void setMyIp(String myIp) {
        putString("myIp", myIp);
    }

    public void setProfileLocation(String profileLocation) {
        putString("profileLocation", profileLocation);
    }

    public String getUserName() {
        // An empty result means no account is stored, and OpenVpnService.connect then uses the
        // start credentials instead.
        return preferences.getString("userName", "");
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    public String getUserPassword() {
        return preferences.getString("userPassword", "");
    }

    public void setUserPassword(String userPassword) {
        putString("userPassword", userPassword);
    }

    public String getUserDomain() {
        return preferences.getString("userDomain", "");
    }

    public void setUserDomain(String userDomain) {
        putString("userDomain", userDomain);
    }

    /**
     * Start credentials are read by OpenVpnService.connect only while getUserName is empty.
     */
    public String getStartUserName() {
        return preferences.getString("startUserName", "");
    }

    public void setStartUserName(String startUserName) {
        putString("startUserName", startUserName);
    }

    public String getStartUserPass() {
        return preferences.getString("startUserPass", "");
    }

    public void setStartUserPass(String startUserPass) {
        putString("startUserPass", startUserPass);
    }

    public String getStartUserDomain() {
        return preferences.getString("startUserDomain", "");
    }

    public void setStartUserDomain(String startUserDomain) {
        putString("startUserDomain", startUserDomain);
    }

    public String getUserLocation() {
        // Defaults to "def" rather than an empty string when no location was chosen.
        return preferences.getString("userLocation", "def");
    }

    public void setUserLocation(String userLocation) {
        putString("userLocation", userLocation);
    }
}
