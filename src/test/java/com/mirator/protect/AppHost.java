package com.mirator.protect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Looper;

import com.mirator.protect.core.OpenVpnService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.mirator.protect.utils.ApplicationConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.ShadowVpnBuilder;
import stubserver.StubServer;

// The host's part that Robolectric lacks: starts the stand-ins of stubs/ and points the app at them, creates the
// manifest's content provider and OpenVpnService for startService/bindService, answers the VPN consent, opens the
// activities the app starts and runs the main looper's clock.
public final class AppHost {
    public static final String CONSENT = "com.android.vpndialogs.CONFIRM";
    public static OpenVpnService service;
    public static Activity resumed;

    // Before each run: stand-ins up, settings pointed at them, consent not yet given, the VPN service created.
    public static void start() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null); // a new process has no Picasso yet
        int port = StubServer.start();
        System.setProperty("firebase.database.file", "stubs/data/firebase.json");
        // The remote config is fetched over HTTPS from the stub server's port on localhost.
        ApplicationConstant.BASIC_CALL_GIT = "https://localhost:" + port;
        // Static fields outlive a test, so each run starts them fresh.
        ApplicationConstant.locationSets = new ArrayList<>();
        ShadowVpnBuilder.reset();
        // A non-null prepare result means consent is not yet given; system() clears it once the
        // user agrees.
        ShadowVpnService.setPrepareResult(new Intent(CONSENT));
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The last resumed activity is the one system() answers the consent request for.
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        Robolectric.setupContentProvider(PicassoProvider.class);
        service = Robolectric.setupService(OpenVpnService.class);
        // bindService returns the same binder as this service instance, so activities that bind
        // talk to `service`.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class),
                service.onBind(new Intent(app, OpenVpnService.class)));
    }

    // The manifest's MAIN/LAUNCHER activity, started as the launcher would.
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    // Opens the activity an intent names, as the system does for startActivity.
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // Works only for explicit intents, since the component names the class to build.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            system();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Opens what the activity started last.
    public static <T extends Activity> T follow(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    // Lets ms of the app's clock pass, in steps, with the system's part played between them.
    public static void run(long ms) {
        // Time passes in 100 ms steps and rounds up, so run(150) lets 200 ms pass.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            system();
        }
    }

    // Runs the app's clock along with real time (network answers come in real time) until the condition holds;
    // false after 15 s.
    public static boolean until(BooleanSupplier condition) {
        // The deadline is in wall-clock time, because stub server answers arrive on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            system();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            // The looper's clock advances 20 ms per pass, so delayed posts keep pace with real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }

    // The system's part: started services reach OpenVpnService, the user consents to the VPN.
    public static void system() {
        // Idle first, so posted work can start services before the queue is drained.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started;
        // Started services other than OpenVpnService are taken from the queue and dropped.
        while ((started = app.getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(OpenVpnService.class.getName())) {
                service.onStartCommand(started, 0, 1);
            }
        }
        if (resumed != null) {
            Intent asked = shadowOf(resumed).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(resumed).peekNextStartedActivityForResult().intent;
            if (asked != null && CONSENT.equals(asked.getAction())) {
                shadowOf(resumed).receiveResult(shadowOf(resumed).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, null);
                // With no prepare result, later VpnService.prepare calls see consent as held.
                ShadowVpnService.setPrepareResult(null);
            }
        }
        // Idle again, so work posted by onStartCommand or by the result runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
