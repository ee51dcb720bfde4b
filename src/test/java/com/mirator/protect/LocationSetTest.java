/*
 * Robolectric tests of the LocationSet screen, each started after AppHost.start and checked
 * through SetLocalPreferences. One test picks a fetched location and checks what is saved and
 * returned to the caller. The other starts with an unreachable base URL and walks the refresh
 * button through failing remote config fetches and then a successful one.
 */
package com.mirator.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.ui.location.LocationSet;
import com.mirator.protect.utils.ApplicationConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationSetTest {
    SetLocalPreferences prefs;

    @Before
    public void setUp() {
        AppHost.start();
        prefs = new SetLocalPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until the adapter holds count rows, then measures and lays out the list at 480x800 so
     * view holders exist; without layout, findViewHolderForAdapterPosition returns null and
     * nothing can be clicked.
     */
    RecyclerView listed(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyview_location);
        assertTrue(AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void fetchedLocationIsChosenAndReturned() {
        prefs.setBaseUrl("localhost:8443");
        LocationSet locations = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LocationSet.class));
        // Row 1 is the second location; its value SGP is saved, returned with RESULT_OK as the
        // "result" extra, and the screen finishes.
        listed(locations, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("SGP", prefs.getUserLocation());
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
        assertEquals("SGP", shadowOf(locations).getResultIntent().getStringExtra("result"));
        assertTrue(locations.isFinishing());
    }

    @Test
    public void failedFetchOffersRefreshFromRemoteConfig() {
        // Nothing answers on port 1, so the location fetch fails and the refresh button becomes
        // visible.
        prefs.setBaseUrl("localhost:1");
        LocationSet locations = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LocationSet.class));
        View refresh = locations.findViewById(R.id.btnRefresh);
        assertTrue(AppHost.until(() -> refresh.getVisibility() == View.VISIBLE));
        // A refresh that gets no remote config (server down, then no such file) can be tapped again
        String host = ApplicationConstant.BASIC_CALL_GIT, path = ApplicationConstant.BASIC_CALL;
        // Each failing refresh is checked by waiting for the button to be enabled again; the host
        // and then the path are restored so that the last refresh can succeed.
        ApplicationConstant.BASIC_CALL_GIT = "https://localhost:1";
        refresh.performClick();
        assertTrue(AppHost.until(refresh::isEnabled));
        assertEquals("Refresh failed, please try again", ShadowToast.getTextOfLatestToast());
        ApplicationConstant.BASIC_CALL_GIT = host;
        ApplicationConstant.BASIC_CALL = "/missing.json";
        refresh.performClick();
        assertTrue(AppHost.until(refresh::isEnabled));
        ApplicationConstant.BASIC_CALL = path;
        // With host and path restored, the refresh fetches the config and loads two locations, the
        // button is hidden, and both URLs are stored as the local server's host.
        refresh.performClick();
        listed(locations, 2);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("localhost:8443", prefs.getGitBaseUrl());
        assertEquals("localhost:8443", prefs.getBaseUrl());
    }
}
