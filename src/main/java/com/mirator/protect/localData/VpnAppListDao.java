/*
 * Room data-access contract for table tb_app_add: list every row, insert one VpnAppItem, and
 * delete one by its primary key.
 */
package com.mirator.protect.localData;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VpnAppListDao {
    @Query("SELECT * FROM tb_app_add")
    List<VpnAppItem> getAllApps();

    @Insert
    void insertApp(VpnAppItem appItem);

    @Delete
    void deleteApp(VpnAppItem appItem);
}
