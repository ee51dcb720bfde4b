/*
 * Room data-access contract for table tb_link: read every row, insert one VpnLinkAddress, and
 * delete one by its primary key.
 */
package com.mirator.protect.localData;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppLinkDao {
    @Query("SELECT * FROM tb_link")
    List<VpnLinkAddress> getAllLinks();

    @Insert
    void insertLink(VpnLinkAddress linkAddress);

    @Delete
    void deleteLink(VpnLinkAddress linkAddress);
}
