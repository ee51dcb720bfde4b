/*
 * Robolectric tests of the app's launch screen, each started through AppHost.start against a local
 * server and a Firebase database file. The tests cover several cases: the first run (terms dialog,
 * fetching config and credentials, then opening VPNHome), a start without network, the ads flag
 * turning banner loading off, and profile answers that make the launcher offer Install or Connect
 * or fall back to the Firebase name. Assertions read SetLocalPreferences to see what the launcher
 * stored, while AppHost.until and AppHost.run drive the main looper as network replies arrive in
 * real time.
 */
package com.mirator.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.ui.appfillter.AppFilterTools;
import com.mirator.protect.ui.home.VPNHome;
import com.mirator.protect.utils.ApplicationConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Uses the same preferences file as the app, so each test can both seed settings and read what
     * the launcher saved.
     */
    SetLocalPreferences prefs;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with VPN consent not yet given and a fresh
        // OpenVpnService.
        AppHost.start();
        prefs = new SetLocalPreferences(RuntimeEnvironment.getApplication());
    }

    // The Firebase tree for this run; "config" points the app at awsgate.
    static void firebase(String awsgate, String adenable, String nameawsgate) throws IOException {
        // Overrides the file AppHost.start chose. For example, firebase("localhost:1", "true",
        // "localhost:8443") gives config.awsgate "localhost:1" and nameawsgate "localhost:8443".
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), ("{\"config\":{\"awsgate\":\"" + awsgate + "\",\"adenable\":\"" + adenable
                + "\",\"pass\":\"p\",\"server\":\"s\",\"user\":\"u\"},\"nameawsgate\":\"" + nameawsgate + "\"}").getBytes());
        System.setProperty("firebase.database.file", file.getPath());
    }

    // A later start: terms accepted and the remote config fetched before, so "config" alone sets the base URL.
    Activity laterStart(String awsgate) throws IOException {
        // Seeding terms and gitEnable makes the launcher skip the first-run dialog. The 4 s run
        // after the base URL switches lets the launcher act on what awsgate answers, such as the
        // dialogs shownDialog waits for.
        firebase(awsgate, "true", "localhost:8443");
        prefs.setTermsandCondition(true);
        prefs.setGitEnable(true);
        Activity launcher = AppHost.launch();
        assertTrue(AppHost.until(() -> prefs.getBaseUrl().equals(awsgate)));
        AppHost.run(4000);
        return launcher;
    }

    /**
     * Waits for a dialog to show and checks the label of its btnReconnect button: "Install" for
     * the redirect profile, "Connect" for the error one.
     */
    Dialog shownDialog(String button) {
        assertTrue(AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(button, ((Button) dialog.findViewById(R.id.btnReconnect)).getText().toString());
        return dialog;
    }

    @Test
    public void firstRunAcceptsTermsFetchesDataAndOpensHome() {
        Activity launcher = AppHost.launch();
        // On a first run the terms dialog is already showing when launch returns, and its
        // btnReconnect button accepts the terms.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btnReconnect).performClick();
        assertTrue(prefs.getTermsandCondition());
        // Accepting starts the remote config fetch; gitEnable and the start user name show the
        // fetch finished, and both URLs end up as the local server's host.
        assertTrue(AppHost.until(() -> prefs.getGitEnable() && prefs.getStartUserName().equals("def-normal")));
        assertEquals("localhost:8443", prefs.getGitBaseUrl());
        assertEquals("localhost:8443", prefs.getBaseUrl());
        AppHost.run(4000);
        // After 4 more seconds the account credentials and two locations arrive, the disabled-app
        // list holds one package, and fast switch stays off.
        assertTrue(AppHost.until(() -> prefs.getUserName().equals("def-normal") && ApplicationConstant.locationSets.size() == 2));
        assertEquals("def-normal-pass", prefs.getUserPassword());
        assertEquals("localhost:8443", prefs.getUserDomain());
        assertEquals(Collections.singletonList("com.android.chrome"), AppFilterTools.getDisabledPackages(launcher));
        assertFalse(prefs.getFastSwitch());
        AppHost.run(6000);
        // VPNHome is the next activity started once 6 more seconds have passed.
        assertEquals(VPNHome.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A second launch adds no dialog: the terms are not asked again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppHost.launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the launcher toasts at once; 12 s later it has started
        // nothing and stored no start user.
        shadowOf(cm).setActiveNetworkInfo(null);
        prefs.setTermsandCondition(true);
        Activity launcher = AppHost.launch();
        assertEquals("please connect to internet", ShadowToast.getTextOfLatestToast());
        AppHost.run(12000);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("", prefs.getStartUserName());
    }

    @Test
    public void adsFlagOffStopsBannerRequests() throws IOException {
        firebase("localhost:8443", "false", "localhost:8443");
        prefs.setTermsandCondition(true);
        // The banner loads on this launch because the ads flag defaults to true; once adenable
        // "false" from Firebase is stored, the next launch does not load it.
        assertTrue(((AdView) AppHost.launch().findViewById(R.id.adView)).isLoading());
        assertTrue(AppHost.until(() -> !prefs.getAddEnable() && prefs.getStartUserName().equals("u")));
        assertFalse(((AdView) AppHost.launch().findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void redirectProfileOffersInstall() throws IOException {
        Activity launcher = laterStart("localhost:8443/redirect");
        // Install opens the app's store page with ACTION_VIEW, and no other activity follows
        // within 6 s.
        shownDialog("Install").findViewById(R.id.btnReconnect).performClick();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mirator.protect", view.getDataString());
        AppHost.run(6000);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void errorProfileConnectGoesHome() throws IOException {
        Activity launcher = laterStart("localhost:8443/error");
        // On the error profile, Connect goes straight to VPNHome.
        shownDialog("Connect").findViewById(R.id.btnReconnect).performClick();
        assertEquals(VPNHome.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedProfileCallFallsBackToFirebaseName() throws IOException {
        // Nothing answers on port 1, so the profile call fails and the base URL falls back to
        // nameawsgate from Firebase.
        laterStart("localhost:1");
        assertTrue(AppHost.until(() -> prefs.getBaseUrl().equals("localhost:8443")));
    }
}
