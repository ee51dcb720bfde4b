/*
 * Implements VpnAppListDao on a RoomDatabase. Its insert and delete adapters are created once in
 * the constructor and reused for every call. Both writes are wrapped in a transaction, and
 * getAllApps copies each cursor row into a new VpnAppItem.
 */
package com.mirator.protect.localData;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VpnAppListDao_Impl implements VpnAppListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVpnAppItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVpnAppItem;

  public VpnAppListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVpnAppItem = new EntityInsertionAdapter<VpnAppItem>(__db) {
      @Override
      public String createQuery() {
        // With nullif(?, 0), an item whose intId is still 0 is stored with a key that SQLite
        // generates. Under OR ABORT, a duplicate key throws and rolls back only this insert.
        return "INSERT OR ABORT INTO `tb_app_add`(`intId`,`appname`,`packagename`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnAppItem value) {
        stmt.bindLong(1, value.intId);
        // appname and packagename may each be null; they are bound as SQL NULL because bindString
        // does not accept null.
        if (value.appname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appname);
        }
        if (value.packagename == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packagename);
        }
      }
    };
    this.__deletionAdapterOfVpnAppItem = new EntityDeletionOrUpdateAdapter<VpnAppItem>(__db) {
      @Override
      public String createQuery() {
        // Only intId identifies the row to remove, so an item with a wrong or zero intId removes
        // nothing.
        return "DELETE FROM `tb_app_add` WHERE `intId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnAppItem value) {
        stmt.bindLong(1, value.intId);
      }
    };
  }

  @Override
  public void insertApp(final VpnAppItem appItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVpnAppItem.insert(appItem);
      // Marks the transaction successful before endTransaction; an exception from insert skips
      // this line and the insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteApp(final VpnAppItem appItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVpnAppItem.handle(appItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VpnAppItem> getAllApps() {
    final String _sql = "SELECT * FROM tb_app_add";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects the call when a suspending transaction is open on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIntId = CursorUtil.getColumnIndexOrThrow(_cursor, "intId");
      final int _cursorIndexOfAppname = CursorUtil.getColumnIndexOrThrow(_cursor, "appname");
      final int _cursorIndexOfPackagename = CursorUtil.getColumnIndexOrThrow(_cursor, "packagename");
      // The list is sized to the row count, so an empty table returns an empty list, not null.
      final List<VpnAppItem> _result = new ArrayList<VpnAppItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VpnAppItem _item;
        _item = new VpnAppItem();
        _item.intId = _cursor.getInt(_cursorIndexOfIntId);
        _item.appname = _cursor.getString(_cursorIndexOfAppname);
        _item.packagename = _cursor.getString(_cursorIndexOfPackagename);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block always closes the cursor and returns the statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
