/*
 * Room database holding the VpnAppItem and VpnLinkAddress tables at schema version 1, and handing
 * out one DAO for each table.
 */
package com.mirator.protect.localData;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {VpnAppItem.class, VpnLinkAddress.class}, version = 1, exportSchema = false)
public abstract class VpnSetDataBase extends RoomDatabase {
    private static final String DATABASE_NAME = "vpn_set_database";

    public abstract VpnAppListDao appListDao();

    public abstract AppLinkDao appLinkDao();

    // Each screen opens its own instance and closes it in onDestroy
    public static VpnSetDataBase getDatabase(Context context) {
        // Every call builds a fresh instance on the application context. allowMainThreadQueries
        // stops Room from throwing when DAO methods run on the UI thread.
        return Room.databaseBuilder(context.getApplicationContext(), VpnSetDataBase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }
}
