/*
 * Robolectric tests that open pages from the VPNHome drawer and check what each one shows, stores
 * or starts, then check that links and apps written through the Room DAOs survive closing and
 * reopening the database. The helpers share one pattern: find a view by id, act on it, then read
 * the adapter, a toast, a dialog or the shadow of the activity. Favourites checks run in a fixed
 * order, because each step builds on the list the step before left.
 */
package com.mirator.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.localData.VpnAppItem;
import com.mirator.protect.localData.VpnLinkAddress;
import com.mirator.protect.localData.VpnSetDataBase;
import com.mirator.protect.ui.home.VPNHome;
import com.mirator.protect.ui.shortcut.ShortActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    // Clicks the drawer item in VPNHome and opens the page it starts
    private Activity openFromHome(int menuId) {
        // A new VPNHome is built on each call, so a test that opens two pages gets a separate home
        // for each.
        VPNHome home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), VPNHome.class));
        home.findViewById(menuId).performClick();
        return AppHost.follow(home);
    }

    private String text(Activity activity, int id) {
        // The id must name a TextView in the activity's layout; any other view type gives a
        // ClassCastException, and a missing id gives a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoresFastModeAndSetsResult() {
        Activity settings = openFromHome(R.id.linear_setting);
        settings.findViewById(R.id.radio_fast).performClick();
        // A fresh SetLocalPreferences is read right after the click, so the click itself has to
        // store fast mode; writing it only when the page finishes would fail here.
        assertTrue(new SetLocalPreferences(settings).getFastSwitch());
        // The result code is read while the page is still open, so it must already be set by the
        // click.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void usageAndAboutShowTheirFigures() {
        // The traffic totals are set before the page opens, and the page is checked straight after
        // opening with no further steps.
        ShadowTrafficStats.setTotalRxBytes(2048);
        ShadowTrafficStats.setTotalTxBytes(1024);
        Activity usage = openFromHome(R.id.linearmenu_graph);
        // The expected text uses the same Formatter call and context as the page, so the check
        // does not depend on how the unit is spelled.
        assertEquals("Received: " + Formatter.formatFileSize(usage, 2048), text(usage, R.id.txt_received));
        assertEquals("Sent: " + Formatter.formatFileSize(usage, 1024), text(usage, R.id.txt_sent));

        Activity about = openFromHome(R.id.linear_about);
        assertEquals("Protect VPN", text(about, R.id.txt_app_name));
        assertEquals("Version 1.0", text(about, R.id.txt_version));
    }

    private View item(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyview_short);
        // Robolectric draws no frames, so the list is measured and laid out at 1000 by 2000 to
        // create its child views; without this getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The child index matches the adapter position only while the list is unscrolled and every
        // row fits in the 2000-pixel height.
        return list.getChildAt(position);
    }

    private int count(Activity activity) {
        // This counts adapter items, not child views, so it needs no layout.
        return ((RecyclerView) activity.findViewById(R.id.recyview_short)).getAdapter().getItemCount();
    }

    private void addLink(Activity activity, String link) {
        ((TextView) activity.findViewById(R.id.edit_link)).setText(link);
        activity.findViewById(R.id.btn_add_link).performClick();
    }

    @Test
    public void favouritesAreKeptAndOpened() {
        Activity favourites = openFromHome(R.id.linear_add_favorite);
        // A link of only a space must be rejected with the toast and leave the list empty.
        addLink(favourites, " ");
        assertEquals("Please enter a link", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(favourites));

        addLink(favourites, "https://example.com/a");
        addLink(favourites, "example.org");
        favourites.findViewById(R.id.btn_add_app).performClick();
        // The first entry of the app picker is chosen; the reopened list shows it as "Protect
        // VPN".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(3, count(favourites));

        // Position 1 holds "example.org", so a long click there must delete it and leave the first
        // link and the app.
        item(favourites, 1).performLongClick();
        assertEquals(2, count(favourites));
        item(favourites, 0).performClick();
        Intent view = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        // A new ShortActivity has to load its entries from storage, so the two surviving rows
        // prove they were saved.
        Activity reopened = AppHost.open(new Intent(favourites, ShortActivity.class));
        assertEquals(2, count(reopened));
        assertEquals("https://example.com/a", ((TextView) item(reopened, 0).findViewById(R.id.txt_short_name)).getText().toString());
        assertEquals("Protect VPN", ((TextView) item(reopened, 1).findViewById(R.id.txt_short_name)).getText().toString());

        // A link that no installed app opens
        addLink(reopened, "foo://bar");
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, rather than recording it, so the page's no-app toast path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The test expects the new link at position 1, after the earlier link and ahead of the app
        // entry.
        item(reopened, 1).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseRoundTripThroughDaos() {
        Context context = RuntimeEnvironment.getApplication();
        VpnSetDataBase dataBase = VpnSetDataBase.getDatabase(context);
        VpnLinkAddress link = new VpnLinkAddress();
        link.linkAddress = "https://example.com";
        link.type = 2;
        dataBase.appLinkDao().insertLink(link);
        VpnAppItem app = new VpnAppItem();
        app.appname = "App";
        app.packagename = "com.example.app";
        dataBase.appListDao().insertApp(app);
        // The same object is inserted twice and two rows are expected, numbered 1 and 2; deleting
        // the first one listed leaves row 2, which the intId check expects.
        dataBase.appListDao().insertApp(app);
        dataBase.appListDao().deleteApp(dataBase.appListDao().getAllApps().get(0));
        dataBase.close();

        // The database is opened again after close, so the reads come from storage and not from
        // the DAOs used for the writes.
        dataBase = VpnSetDataBase.getDatabase(context);
        List<VpnLinkAddress> links = dataBase.appLinkDao().getAllLinks();
        assertEquals(1, links.size());
        assertEquals("https://example.com", links.get(0).linkAddress);
        assertEquals(2, links.get(0).type);
        List<VpnAppItem> apps = dataBase.appListDao().getAllApps();
        assertEquals(1, apps.size());
        assertEquals(2, apps.get(0).intId);
        assertEquals("com.example.app", apps.get(0).packagename);
        dataBase.close();
    }
}
