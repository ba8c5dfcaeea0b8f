/*
 * Tests DBHelper's generic table calls on DBTileRef rows. It uses an anonymous subclass whose
 * onCreate makes only the DBTileRef table and whose onUpgrade does nothing. write never overwrites
 * a stored row, whether it is given one row or a list, while update replaces the row with the same
 * id and truncate empties the table.
 */
package com.drabenia.ralmefen.db;

import android.database.sqlite.SQLiteDatabase;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own helper
     * instance.
     */
    private final DBHelper db = new DBHelper(AppContext.getInstance(), null, null, 1) {
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            createTable(DBTileRef.class);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    };

    /**
     * Looks the row up by its file name, which these tests use as the id. ORMLite's queryForId
     * returns null for a missing row, and that null would throw here.
     */
    private int refCount(String fname) throws Exception {
        return db.getTable(DBTileRef.class).queryForId(fname).getRefCount();
    }

    @Test
    public void writeInsertsWithoutResettingAStoredRow() throws Exception {
        assertTrue(db.empty(DBTileRef.class));
        db.write(DBTileRef.class, new DBTileRef("1_2_3.png", 2));
        // The second write has the same name and count 1. It is ignored, so the stored count stays
        // 2.
        db.write(DBTileRef.class, new DBTileRef("1_2_3.png", 1));
        assertEquals(2, refCount("1_2_3.png"));

        db.write(DBTileRef.class, Arrays.asList(new DBTileRef("a.png", 1), new DBTileRef("b.png", 1)));
        // The one earlier row plus the two rows from the list makes 3.
        assertEquals(3, db.all(DBTileRef.class).size());
    }

    @Test
    public void writeOfAListKeepsAStoredRowAndInsertsTheRest() throws Exception {
        db.write(DBTileRef.class, new DBTileRef("a.png", 2));
        db.write(DBTileRef.class, Arrays.asList(new DBTileRef("a.png", 1), new DBTileRef("b.png", 1)));
        // a.png from the list is skipped and b.png is added, so there are 2 rows and a.png keeps
        // its count of 2.
        assertEquals(2, refCount("a.png"));
        assertEquals(2, db.all(DBTileRef.class).size());
    }

    @Test
    public void updateChangesTheRowWithTheSameIdAndTruncateEmptiesTheTable() throws Exception {
        db.write(DBTileRef.class, new DBTileRef("1_2_3.png", 1));
        db.update(DBTileRef.class, new DBTileRef("1_2_3.png", 5));
        assertEquals(5, refCount("1_2_3.png"));
        assertFalse(db.empty(DBTileRef.class));

        db.truncate(DBTileRef.class);
        assertTrue(db.empty(DBTileRef.class));
    }
}
