/*
 * Keeps a user's list of shortcuts (links and apps) in the Room database and opens one on tap.
 * loadList reads both tables and shows one combined list with links first, then apps. A row
 * position below linkList.size() is a link; any other position is the app at position minus that
 * size. Adding a link or an app, or long-pressing to delete one, writes to the database and then
 * calls loadList to rebuild the adapter, which keeps linkList, appList and the shown rows in step.
 * The database handle opened in onCreate is closed in onDestroy.
 */
package com.mirator.protect.ui.shortcut;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirator.protect.R;
import com.mirator.protect.localData.VpnAppItem;
import com.mirator.protect.localData.VpnLinkAddress;
import com.mirator.protect.localData.VpnSetDataBase;
import com.mirator.protect.ui.appfillter.InstalledPackage;
import com.mirator.protect.utils.LatoFontEditText;
import com.mirator.protect.utils.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShortActivity extends AppCompatActivity implements ItemClickListener {
    LatoFontEditText editLink;
    RecyclerView recyclerViewShort;
    VpnSetDataBase dataBase;
    // The list shows the links first, then the apps
    List<VpnLinkAddress> linkList;
    List<VpnAppItem> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short);
        // Every DAO call in this activity goes through this handle until onDestroy closes it.
        dataBase = VpnSetDataBase.getDatabase(this);

        editLink = findViewById(R.id.edit_link);
        findViewById(R.id.btn_add_link).setOnClickListener(v -> addLink());
        findViewById(R.id.btn_add_app).setOnClickListener(v -> showAppDialog());
        recyclerViewShort = findViewById(R.id.recyview_short);
        recyclerViewShort.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        loadList();
    }

    /**
     * Rebuilds from the database each time instead of patching the adapter, so the click handlers
     * index the lists that were just shown. For example, 2 links and 3 apps give 5 rows, and row 3
     * is appList.get(1).
     */
    private void loadList() {
        linkList = dataBase.appLinkDao().getAllLinks();
        appList = dataBase.appListDao().getAllApps();
        List<String> nameList = new ArrayList<>();
        for (VpnLinkAddress link : linkList) {
            nameList.add(link.linkAddress);
        }
        for (VpnAppItem app : appList) {
            nameList.add(app.appname);
        }
        recyclerViewShort.setAdapter(new ShortAdapter(nameList, this));
    }

    private void addLink() {
        // The trimmed text is stored; blank input only shows a toast.
        String link = editLink.getText().toString().trim();
        if (link.isEmpty()) {
            Toast.makeText(this, "Please enter a link", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        VpnLinkAddress linkAddress = new VpnLinkAddress();
        linkAddress.linkAddress = link;
        dataBase.appLinkDao().insertLink(linkAddress);
        editLink.setText("");
        loadList();
    }

    /**
     * Offers the apps that have a launcher activity, queried each time the dialog opens; an app
     * with several launcher activities appears once per activity. packages and names share
     * indexes, so the tapped row's index picks the matching InstalledPackage.
     */
    private void showAppDialog() {
        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<InstalledPackage> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
            InstalledPackage installedPackage = new InstalledPackage();
            installedPackage.appname = info.loadLabel(packageManager).toString();
            installedPackage.pname = info.activityInfo.packageName;
            packages.add(installedPackage);
            names.add(installedPackage.appname);
        }
        new AlertDialog.Builder(this)
                .setTitle("Choose an app")
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    VpnAppItem appItem = new VpnAppItem();
                    appItem.appname = packages.get(which).appname;
                    appItem.packagename = packages.get(which).pname;
                    // The id is generated on each insert, so picking an app already in the list
                    // stores another row.
                    dataBase.appListDao().insertApp(appItem);
                    loadList();
                })
                .show();
    }

    @Override
    public void linkItemClick(int position) {
        if (position < linkList.size()) {
            try {
                // The link opens in whatever app handles its URI; if none does, startActivity
                // throws and only a toast is shown.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkList.get(position).linkAddress)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show();
            }
        } else {
            // getLaunchIntentForPackage returns null when the saved package is no longer installed
            // or has no launcher activity, which leads to the toast.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appList.get(position - linkList.size()).packagename);
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {
                Toast.makeText(this, "App is not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void linkItemLongClick(int position) {
        if (position < linkList.size()) {
            // After the delete, loadList shifts the positions of every later row down by one.
            dataBase.appLinkDao().deleteLink(linkList.get(position));
        } else {
            dataBase.appListDao().deleteApp(appList.get(position - linkList.size()));
        }
        loadList();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle taken in onCreate before the activity goes away.
        dataBase.close();
        super.onDestroy();
    }
}
