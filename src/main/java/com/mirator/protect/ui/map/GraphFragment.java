/*
 * Shows the device-wide totals of bytes received and sent since boot, refreshed once a second
 * while the screen is resumed.
 */
package com.mirator.protect.ui.map;

import android.app.Fragment;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirator.protect.R;

public class GraphFragment extends Fragment {
    private TextView txtReceived, txtSent;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, so the
     * refresh runs there.
     */
    private Handler handler = new Handler();
    private Runnable refreshUsage = new Runnable() {
        @Override
        public void run() {
            txtReceived.setText("Received: " + formatBytes(TrafficStats.getTotalRxBytes()));
            txtSent.setText("Sent: " + formatBytes(TrafficStats.getTotalTxBytes()));
            // The runnable reposts itself, so it keeps running every 1000 ms until removeCallbacks
            // stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph, container, false);
        txtReceived = view.findViewById(R.id.txt_received);
        txtSent = view.findViewById(R.id.txt_sent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting right away shows values at once instead of after the first one-second delay.
        handler.post(refreshUsage);
    }

    @Override
    public void onPause() {
        // Removing the callback stops the loop; otherwise it would keep updating views while
        // paused.
        handler.removeCallbacks(refreshUsage);
        super.onPause();
    }

    private String formatBytes(long bytes) {
        // TrafficStats returns UNSUPPORTED (-1) on devices without counters.
        if (bytes == TrafficStats.UNSUPPORTED) {
            return "unavailable";
        }
        return Formatter.formatFileSize(getActivity(), bytes);
    }
}
