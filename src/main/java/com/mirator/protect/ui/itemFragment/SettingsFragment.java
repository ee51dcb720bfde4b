/*
 * Shows a radio choice between fast and normal mode. Each change is saved straight to preferences,
 * and the host activity's result is set to RESULT_OK so its caller can react to the change.
 */
package com.mirator.protect.ui.itemFragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirator.protect.R;
import com.mirator.protect.localData.SetLocalPreferences;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        SetLocalPreferences setLocalPreferences = new SetLocalPreferences(getActivity());
        RadioGroup radioMode = view.findViewById(R.id.radio_mode);
        // The initial check runs before the listener is attached, so showing the saved value
        // neither saves it again nor sets a result.
        radioMode.check(setLocalPreferences.getFastSwitch() ? R.id.radio_fast : R.id.radio_normal);
        radioMode.setOnCheckedChangeListener((group, checkedId) -> {
            setLocalPreferences.setFastSwitch(checkedId == R.id.radio_fast);
            // The result is set on every change, even when the user switches back to the original
            // mode.
            getActivity().setResult(Activity.RESULT_OK);
        });
        return view;
    }
}
