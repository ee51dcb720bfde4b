/*
 * Fills the about screen with the app's label and its version name, both read from PackageManager
 * for this package.
 */
package com.mirator.protect.ui.itemFragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirator.protect.R;

public class AboutusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView txtAppName = view.findViewById(R.id.txt_app_name);
        TextView txtVersion = view.findViewById(R.id.txt_version);
        PackageManager packageManager = getActivity().getPackageManager();
        txtAppName.setText(packageManager.getApplicationLabel(getActivity().getApplicationInfo()));
        try {
            // Flag 0 asks for no extra package details, since only versionName is needed.
            String versionName = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            txtVersion.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
