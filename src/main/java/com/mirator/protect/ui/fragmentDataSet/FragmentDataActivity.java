/*
 * Opens a settings-style screen and fills its container with one of three fragments, picked by the
 * integer "pageSet" intent extra. On Lollipop and later it also colours the status bar. Fragments
 * are added only on first creation, so later recreation keeps the one already shown.
 */
package com.mirator.protect.ui.fragmentDataSet;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mirator.protect.R;
import com.mirator.protect.ui.itemFragment.AboutusFragment;
import com.mirator.protect.ui.itemFragment.SettingsFragment;
import com.mirator.protect.ui.map.GraphFragment;

public class FragmentDataActivity extends AppCompatActivity
{
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_settings);

        // `setStatusBarColor` exists only from API 21 onward, and the flag lets the window draw
        // the status bar background with that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        // When the activity is recreated, the fragment manager restores the fragment already
        // added, so adding it again would stack a second copy in the container.
        if (savedInstanceState == null)
        {
           // The "pageSet" extra selects which fragment to show
           int pageType = getIntent().getIntExtra("pageSet",1);
            switch (pageType)
            {
                case 1:
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, new GraphFragment())
                            .commit();
                    break;

                case 2:
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, new AboutusFragment())
                            .commit();

                    break;

                case 3:
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, new SettingsFragment())
                            .commit();

                    break;

                // Any other value adds no fragment and leaves the container empty.
                default:
                    break;
            }


        }
    }


}
