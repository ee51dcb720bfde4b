/*
 * Implements AppLinkDao against a RoomDatabase. The constructor builds the insert and delete
 * statement adapters once, and they are reused for every call. Each write runs inside its own
 * transaction, and reads map cursor rows onto new VpnLinkAddress objects.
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
public final class AppLinkDao_Impl implements AppLinkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVpnLinkAddress;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVpnLinkAddress;

  public AppLinkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVpnLinkAddress = new EntityInsertionAdapter<VpnLinkAddress>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an intId of 0 into NULL, so SQLite assigns a new key. OR ABORT makes
        // a key conflict throw and undo only this statement.
        return "INSERT OR ABORT INTO `tb_link`(`intId`,`linkAddress`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnLinkAddress value) {
        stmt.bindLong(1, value.intId);
        // A null linkAddress must be bound as SQL NULL, because bindString rejects null.
        if (value.linkAddress == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.linkAddress);
        }
        stmt.bindLong(3, value.type);
      }
    };
    this.__deletionAdapterOfVpnLinkAddress = new EntityDeletionOrUpdateAdapter<VpnLinkAddress>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by intId alone; the other fields of the passed object are ignored, and
        // no match deletes nothing.
        return "DELETE FROM `tb_link` WHERE `intId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnLinkAddress value) {
        stmt.bindLong(1, value.intId);
      }
    };
  }

  @Override
  public void insertLink(final VpnLinkAddress linkAddress) {
    // Throws if called while a suspending transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVpnLinkAddress.insert(linkAddress);
      // Without this mark, endTransaction rolls back. If insert throws, the finally block ends the
      // transaction unmarked, so nothing is written.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLink(final VpnLinkAddress linkAddress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVpnLinkAddress.handle(linkAddress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VpnLinkAddress> getAllLinks() {
    final String _sql = "SELECT * FROM tb_link";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow fails fast when the table lacks an expected column, instead of
      // reading index -1.
      final int _cursorIndexOfIntId = CursorUtil.getColumnIndexOrThrow(_cursor, "intId");
      final int _cursorIndexOfLinkAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "linkAddress");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<VpnLinkAddress> _result = new ArrayList<VpnLinkAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VpnLinkAddress _item;
        _item = new VpnLinkAddress();
        _item.intId = _cursor.getInt(_cursorIndexOfIntId);
        _item.linkAddress = _cursor.getString(_cursorIndexOfLinkAddress);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
