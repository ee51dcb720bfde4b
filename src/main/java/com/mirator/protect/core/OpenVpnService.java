/*
 * Runs the app's VPN tunnel as an Android VpnService: a CONNECT start command reads credentials
 * from SetLocalPreferences, calls VpnEngine.connect on a worker thread and turns the returned
 * address into a tunnel interface, while DISCONNECT closes that interface. The worker posts its
 * result back through mHandler, so mConnectionState, mInterface, mMessage and mDisconnects are
 * only changed on the main thread. Each state change is broadcast as ACTION_STATUS to this app's
 * own package. Activities bind through LocalBinder to read getConnectionState and to show or
 * dismiss the last error with startActiveDialog and stopActiveDialog.
 */
package com.mirator.protect.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.mirator.protect.localData.SetLocalPreferences;
import com.mirator.protect.ui.appfillter.AppFilterTools;
import com.mirator.protect.utils.ApplicationConstant;

import java.io.IOException;

import vpnengine.VpnEngine;

public class OpenVpnService extends VpnService {
    /**
     * Actions onStartCommand reacts to; ACTION_STATUS is the broadcast that setState sends after
     * each state change.
     */
    public static final String ACTION_CONNECT = "com.mirator.protect.CONNECT";
    public static final String ACTION_DISCONNECT = "com.mirator.protect.DISCONNECT";
    public static final String ACTION_STATUS = "com.mirator.protect.STATUS";

    /**
     * Handed to ordinary bind requests so in-app clients reach this instance; the platform's
     * VpnService bind goes to super.onBind instead.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Carries the connect thread's result back to the main thread, where all fields are written.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 1 = connecting, 5 = connected, 6 = not connected
    private int mConnectionState = 6;
    /**
     * The established tunnel, set only when a connect finishes without being overtaken, and closed
     * and cleared by disconnect.
     */
    private ParcelFileDescriptor mInterface;
    /**
     * Error text of the last failed connect, shown by startActiveDialog; cleared when a new
     * connect starts or the dialog's OK is pressed.
     */
    private String mMessage;
    /**
     * The error dialog now on screen, so that at most one is shown at a time.
     */
    private AlertDialog mDialog;
    // counts the disconnects, so that a connect overtaken by one drops its late tunnel
    private int mDisconnects;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind whose action is VpnService.SERVICE_INTERFACE must get the platform binder; any
        // other bind, including one with a null intent, gets LocalBinder.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CONNECT.equals(intent.getAction())) {
            connect();
        } else if (intent != null && ACTION_DISCONNECT.equals(intent.getAction())) {
            disconnect();
        }
        // START_NOT_STICKY: after the process is killed the service is not recreated unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    private void connect() {
        SetLocalPreferences preferences = new SetLocalPreferences(this);
        final String server, user, password;
        // SetLocalPreferences returns "" for an unset user name, so until an account is stored the
        // start credentials (startUserDomain, startUserName, startUserPass) are used.
        if (preferences.getUserName().isEmpty()) {
            server = preferences.getStartUserDomain();
            user = preferences.getStartUserName();
            password = preferences.getStartUserPass();
        } else {
            server = preferences.getUserDomain();
            user = preferences.getUserName();
            password = preferences.getUserPassword();
        }
        // Clearing the old error first keeps startActiveDialog from showing a stale message during
        // this attempt.
        mMessage = null;
        setState(1);
        // Snapshot for the overtaking check: with a snapshot of 2, a disconnect before the post
        // raises mDisconnects to 3, so the late tunnel is closed and state stays 6.
        final int disconnects = mDisconnects;
        // VpnEngine.connect and establish run on this worker thread; only the block posted to
        // mHandler touches the fields.
        new Thread(() -> {
            ParcelFileDescriptor tunnel = null;
            String message = null;
            try {
                // An IOException from VpnEngine.connect leaves tunnel null and keeps the
                // exception's message as the error.
                tunnel = buildTunnel(VpnEngine.connect(server, user, password));
                if (tunnel == null) {
                    message = "Could not create the VPN interface";
                }
            } catch (IOException e) {
                message = e.getMessage();
            }
            final ParcelFileDescriptor result = tunnel;
            final String error = message;
            mHandler.post(() -> {
                // Overtaken by a disconnect: the tunnel is closed and the state that disconnect
                // set is left alone.
                if (disconnects != mDisconnects) {
                    if (result != null) {
                        try {
                            result.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (result != null) {
                    mInterface = result;
                    setState(5);
                } else {
                    // The error is kept for startActiveDialog, and the state goes back to 6.
                    mMessage = error;
                    setState(6);
                }
            });
        }).start();
    }

    private ParcelFileDescriptor buildTunnel(String address) {
        String[] parts = address.split("/");
        Builder builder = new Builder();
        builder.setSession(ApplicationConstant.VPN_NAME);
        builder.addAddress(parts[0], Integer.parseInt(parts[1]));
        builder.addRoute("0.0.0.0", 0);
        // Apps returned by AppFilterTools bypass the tunnel; a package missing on this device is
        // skipped so the others still apply.
        for (String packageName : AppFilterTools.getDisabledPackages(this)) {
            try {
                builder.addDisallowedApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed here: nothing to leave out
            }
        }
        // establish returns null when the app is not prepared for VPN; connect turns that into an
        // error message.
        return builder.establish();
    }

    /**
     * The counter goes up first, so a connect still running drops its tunnel when it posts back;
     * the state becomes 6 even if no tunnel was open.
     */
    private void disconnect() {
        mDisconnects++;
        if (mInterface != null) {
            try {
                mInterface.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInterface = null;
        }
        setState(6);
    }

    /**
     * The broadcast carries no extras and is limited to this package by setPackage; receivers read
     * the new value through getConnectionState.
     */
    private void setState(int state) {
        mConnectionState = state;
        Intent intent = new Intent(ACTION_STATUS);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Shows the last connect error at most once at a time: nothing happens without a message or
     * while a dialog is already up, and only OK closes it, clearing both message and dialog.
     */
    public void startActiveDialog(Activity activity) {
        if (mMessage != null && mDialog == null) {
            mDialog = new AlertDialog.Builder(activity)
                    .setMessage(mMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        mMessage = null;
                        mDialog = null;
                    })
                    .create();
            mDialog.show();
        }
    }

    public void stopActiveDialog(Context context) {
        // Dismisses without clearing mMessage, so a later startActiveDialog shows the same error
        // again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
