/*
 * Runs RobotProvider's connect_info table through an instance that Robolectric registers under its
 * authority. One test inserts two rows that share an error, queries them back by that error sorted
 * by SN, and deletes one by SN. The other checks that an insert to an unmatched path returns null.
 */
package com.quadanex.cleanrobot.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The provisioning log table (connect_info) that RobotHandler keeps until an upload succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotProviderTest {

    @Test
    public void connectInfoRowsAreStoredQueriedAndDeleted() {
        RobotProvider provider = Robolectric.setupContentProvider(RobotProvider.class, RobotProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(RobotProvider.SN, "SN0001");
        values.put(RobotProvider.ERROR, "timeout");
        provider.insert(RobotProvider.CONTENT_URI_CONNECT, values);
        // Only SN is replaced, so the second row keeps ERROR "timeout" and both rows match the
        // query below.
        values.put(RobotProvider.SN, "SN0002");
        provider.insert(RobotProvider.CONTENT_URI_CONNECT, values);

        // Ordering by SN puts SN0001 first, which the first-row check relies on.
        try (Cursor cursor = provider.query(RobotProvider.CONTENT_URI_CONNECT, new String[]{RobotProvider.SN},
                RobotProvider.ERROR + "=?", new String[]{"timeout"}, RobotProvider.SN)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("SN0001", cursor.getString(0));
        }
        // The count of deleted rows is 1 because only the SN0001 row matches.
        assertEquals(1, provider.delete(RobotProvider.CONTENT_URI_CONNECT, RobotProvider.SN + "=?", new String[]{"SN0001"}));
    }

    @Test
    public void anUnknownTableIsNotWritten() {
        RobotProvider provider = Robolectric.setupContentProvider(RobotProvider.class, RobotProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(RobotProvider.SN, "SN0001");
        assertNull(provider.insert(Uri.parse("content://" + RobotProvider.AUTHORITY + "/other"), values));
    }
}
