/*
 * Robolectric tests of the VPN connection as VPNHome drives it, with the API and gateway both
 * served by StubServer on localhost. setUp stores a profile that the gateway accepts and opens
 * VPNHome. connect waits for state 5, and failure waits for the error dialog. Tests detect a new
 * connection through ShadowVpnBuilder.getAddress, because the gateway gives each successful login
 * the next 10.8.0.N/24 address, so a reconnect shows a changed address. away and back are used as
 * a pair: away pauses and stops home and returns the page it started, and back hands that page's
 * result to home and resumes it.
 */
package com.mirator.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirator.protect.core.OpenVpnService;
import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.ui.appfillter.AppFilterTools;
import com.mirator.protect.ui.fragmentDataSet.FragmentDataActivity;
import com.mirator.protect.ui.home.VPNHome;
import com.mirator.protect.ui.location.LocationSet;
import com.mirator.protect.ui.location.LocationMain;
import com.mirator.protect.ui.shortcut.ShortActivity;
import com.mirator.protect.utils.ApplicationConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;

import stubserver.ShadowVpnBuilder;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {
    SetLocalPreferences prefs;
    ActivityController<VPNHome> controller;
    VPNHome home;

    // A stored profile the gateway accepts, the API at the stub server, VPNHome open.
    @Before
    public void setUp() {
        AppHost.start();
        // StubServer starts once for the whole JVM, so every test shares one server and one
        // gateway address counter.
        String server = "localhost:" + StubServer.start();
        prefs = new SetLocalPreferences(RuntimeEnvironment.getApplication());
        // The base URL and the user domain both point at the stub, so API calls and the gateway
        // login reach the same server; the user name and password must match a profile in a
        // secure.json under the data root, or the gateway answers 403.
        prefs.setBaseUrl(server);
        prefs.setUserName("tha-normal");
        prefs.setUserPassword("tha-normal-pass");
        prefs.setUserDomain(server);
        // setup() runs create, start and resume, so home is in the foreground when each test
        // begins.
        controller = Robolectric.buildActivity(VPNHome.class).setup();
        home = controller.get();
        AppHost.system();
    }

    int state() {
        return AppHost.service.getConnectionState();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    void click(int id) {
        home.findViewById(id).performClick();
        AppHost.system();
    }

    void connect() {
        click(R.id.btn_connect);
        // The boolean from until is asserted, so a timeout fails here instead of at a later, less
        // clear check.
        assertTrue(AppHost.until(() -> state() == 5));
    }

    // Opens the page VPNHome started for a result, lets the test act on it, then hands its result back to VPNHome.
    <T extends Activity> T away() {
        controller.pause().stop();
        return AppHost.follow(home);
    }

    void back(Activity page) {
        // getNextStartedActivityForResult removes the intent it returns, so each away call must be
        // matched by exactly one back call.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // restart and resume undo the pause and stop from away, as if the started page had closed.
        controller.restart().resume();
        AppHost.system();
    }

    @Test
    public void connectsAfterConsentAndDisconnects() {
        // Chrome is not installed in Robolectric's package manager, so the shadow's
        // getApplicationInfo call throws for it before it is recorded; only the app's own package
        // can reach the builder.
        AppFilterTools.setDisabledPackages(home, Arrays.asList("com.android.chrome", home.getPackageName()));
        connect();
        assertEquals(Collections.singletonList(home.getPackageName()), ShadowVpnBuilder.getDisallowedApplications());
        assertEquals("Connected", text(R.id.txt_state));
        assertEquals("Connection Mode: Normal", text(R.id.txt_mode));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_mode).getVisibility());
        // The gateway always assigns addresses of the form 10.8.0.N/24, with N counting up from 2.
        assertTrue(ShadowVpnBuilder.getAddress().startsWith("10.8.0."));

        prefs.setTermsandCondition(true);
        Activity launcher = AppHost.launch();
        AppHost.run(10000);
        // Terms are already accepted, so after the launcher's delay it must start VPNHome
        // directly.
        assertEquals(VPNHome.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        click(R.id.btn_connect);
        // A second click disconnects, and the state is checked at once without waiting.
        assertEquals(6, state());
        assertEquals("Not connected", text(R.id.txt_state));
    }

    @Test
    public void disconnectBeforeTheLoginAnswersKeepsTheTunnelDown() throws InterruptedException {
        Intent intent = new Intent(home, OpenVpnService.class);
        AppHost.service.onStartCommand(new Intent(intent).setAction(OpenVpnService.ACTION_CONNECT), 0, 1);
        // The disconnect comes before the gateway login has answered.
        AppHost.service.onStartCommand(new Intent(intent).setAction(OpenVpnService.ACTION_DISCONNECT), 0, 1);
        // The shadow's resetter clears the address before each test, so this waits for the tunnel
        // that the late login still establishes.
        assertTrue(AppHost.until(() -> ShadowVpnBuilder.getAddress() != null));
        Thread.sleep(200); // the late result reaches the main thread
        AppHost.system();
        // Even after that late establish, the state must stay disconnected.
        assertEquals(6, state());
        assertEquals("Not connected", text(R.id.txt_state));
    }

    @Test
    public void drawerOpensEachScreenShareSendsAndBackAsksOnlyWhileDisconnected() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_homevpn);
        click(R.id.linear_menu);
        AppHost.run(1000);
        drawer.computeScroll(); // the frame that ends the slide
        AppHost.system();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // items and screens are parallel arrays, and three of the menu items open
        // FragmentDataActivity.
        int[] items = {R.id.linear_add_favorite, R.id.linearmenu_graph, R.id.linear_about, R.id.linear_location,
                R.id.linear_setting, R.id.linear_fast};
        Class<?>[] screens = {ShortActivity.class, FragmentDataActivity.class, FragmentDataActivity.class,
                LocationSet.class, FragmentDataActivity.class, LocationSet.class};
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            // getNextStartedActivity removes the intent it returns, so each check sees only its
            // own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(R.id.linear_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mirator.protect"));

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) exit.findViewById(R.id.txt_center)).getText().toString());
        // btnReconnect in the exit dialog keeps the activity open, while btnCancel finishes it.
        exit.findViewById(R.id.btnReconnect).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(home.isFinishing());

        // The previous home has finished, so setUp builds a new one, along with fresh preferences.
        setUp();
        connect();
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // While connected, back finishes at once and no new dialog is added to the shown list.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    String failure() {
        click(R.id.btn_connect);
        assertTrue(AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be built on the VPNHome instance itself, checked through the
        // ContextWrapper's base context.
        assertSame(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(6, state());
        assertEquals("Not connected", text(R.id.txt_state));
        String message = shadowOf(dialog).getMessage().toString();
        // The message is read before the positive button dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.system();
        assertFalse(dialog.isShowing());
        return message;
    }

    @Test
    public void refusedLoginAndUnreachableServerShowTheMessage() {
        prefs.setUserPassword("wrong");
        // With a wrong password the gateway answers 403 with the body "Login failed", and
        // VpnEngine throws an IOException with that text, which the dialog shows unchanged.
        assertEquals("Login failed", failure());

        prefs.setUserPassword("tha-normal-pass");
        prefs.setUserDomain("localhost:1");
        // Nothing listens on port 1, so the connection is refused and the dialog shows the connect
        // error.
        assertTrue(failure().contains("refused"));
    }

    @Test
    public void chosenLocationAndModeReachThePanelAndReconnect() throws IOException {
        // The location list as the Launcher leaves it.
        try (Reader servers = new FileReader(System.getProperty("stub.data", "stubs/data") + "/servers.json")) {
            // The static location list is filled from servers.json, so the location page has data
            // without running the Launcher.
            ApplicationConstant.locationSets = new Gson().fromJson(servers, LocationMain.class).getData();
        }
        connect();
        String address = ShadowVpnBuilder.getAddress();

        click(R.id.linear_location);
        Activity locations = away();
        RecyclerView list = locations.findViewById(R.id.recyview_location);
        // The adapter may be set later than the page opens, so the wait covers both a null adapter
        // and the item count of 2.
        assertTrue(AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // A measure with zero specs is unspecified in both directions; after the layout, view
        // holders exist for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        back(locations);

        ImageView flag = home.findViewById(R.id.image_logout);
        assertTrue(AppHost.until(() -> flag.getDrawable() instanceof BitmapDrawable));
        // Picking a location must reconnect on its own, which shows as a new tunnel address.
        assertTrue(AppHost.until(() -> state() == 5 && !address.equals(ShadowVpnBuilder.getAddress())));
        // The stored user name switches to the profile for the chosen location; after fast mode is
        // chosen below it becomes "sgp-fast".
        assertEquals("sgp-normal", prefs.getUserName());
        assertEquals("Location: Singapore", text(R.id.txt_location));

        String before = ShadowVpnBuilder.getAddress();
        // Tapping the mode text opens the settings page for a result, which away then follows.
        click(R.id.txt_mode);
        Activity settings = away();
        settings.findViewById(R.id.radio_fast).performClick();
        back(settings);
        assertTrue(AppHost.until(() -> text(R.id.txt_mode).equals("Connection Mode: Fast")));
        assertTrue(AppHost.until(() -> state() == 5 && !before.equals(ShadowVpnBuilder.getAddress())));
        assertEquals("sgp-fast", prefs.getUserName());
    }
}
