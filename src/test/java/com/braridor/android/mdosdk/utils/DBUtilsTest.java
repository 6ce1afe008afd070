/*
 * Checks the schema that DBUtils gives dlog.db. A full row is accepted, and a row without bcode is
 * refused with SQLiteConstraintException, so the table ends up holding only the first row.
 */
package com.braridor.android.mdosdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Test
    public void dlogIsCreatedAndRefusesARowWithoutBcode() {
        final SQLiteDatabase db = new DBUtils(RuntimeEnvironment.getApplication(), "dlog.db", 1)
                .getWritableDatabase();
        // Every column gets a value here, so this insert is expected to succeed.
        db.execSQL("insert into dlog(bcode, price, ctime, msg, result, sync) values (?, ?, ?, ?, ?, ?)",
                new Object[] {"001", 200, "2026-12-17 10:00:00", "ok", 0, 0});
        try {
            db.execSQL("insert into dlog(price, ctime, msg, result, sync) values (?, ?, ?, ?, ?)",
                    new Object[] {200, "2026-12-17 10:00:00", "ok", 0, 0});
            fail();
        } catch (final SQLiteConstraintException expected) {
        }
        // A count of 1 shows that the refused insert left nothing behind.
        final Cursor cursor = db.rawQuery("select bcode from dlog", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
