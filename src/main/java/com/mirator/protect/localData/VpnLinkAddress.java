/*
 * Room entity for table tb_link. An intId of 0 lets the database generate the key on insert.
 */
package com.mirator.protect.localData;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_link")
public class VpnLinkAddress {
    @PrimaryKey(autoGenerate = true)
    public int intId;
    public String linkAddress;
    public int type;
}
