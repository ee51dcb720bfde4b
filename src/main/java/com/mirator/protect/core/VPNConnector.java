/*
 * Binds to OpenVpnService and listens for its status broadcast, so that a subclass gets onUpdate
 * with the live service once the bind completes and again on each status broadcast that arrives
 * while bound. The constructor starts both the bind and the receiver registration on the given
 * context, and unbind undoes both on that same context. The public service field is null until the
 * bind completes, and again after a disconnect or an unbind.
 */
package com.mirator.protect.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class VPNConnector {
    public OpenVpnService service;
    private Context mContext;
    private boolean mIsActivity;

    /**
     * The binder is cast to OpenVpnService.LocalBinder, so this connection only works when the
     * service runs in the same process and returns that binder type.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Broadcasts that arrive before the bind completes, or after the service disconnects, are
     * dropped because service is still null.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (service != null) {
                onUpdate(service);
            }
        }
    };

    public VPNConnector(Context context, boolean isActivity) {
        mContext = context;
        mIsActivity = isActivity;
        Intent intent = new Intent(context, OpenVpnService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so a connector alone can
        // bring OpenVpnService up.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        context.registerReceiver(mReceiver, new IntentFilter(OpenVpnService.ACTION_STATUS));
    }

    /**
     * Runs on the first connection and then on each status broadcast; the subclass decides what to
     * refresh.
     */
    public abstract void onUpdate(OpenVpnService service);

    // Only the activity's connector owns the service's message dialog.
    public void stopActiveDialog() {
        if (mIsActivity && service != null) {
            service.stopActiveDialog(mContext);
        }
    }

    /**
     * Must be called once for each constructed connector: unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unbind() {
        mContext.unregisterReceiver(mReceiver);
        mContext.unbindService(mConnection);
        // Clearing service makes stopActiveDialog and any late broadcast do nothing after
        // unbinding.
        service = null;
    }
}
