/*
 * Extends the ORMLite open helper with table methods that take an entity class and catch
 * SQLException themselves: a failure is logged and a neutral value is returned instead. Subclasses
 * supply the database name, cursor factory and version through the constructor.
 */
package com.drabenia.ralmefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabenia.ralmefen.ui.UIHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's ORMLite helpers (LocalDBHelper keeps a file, MemoryDBHelper a memory database).
 * Its table methods log a failure and go on, so callers need no try block.
 */
public abstract class DBHelper extends OrmLiteSqliteOpenHelper {

    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * ORMLite caches these DAOs, so calling this repeatedly for the same class is cheap.
     */
    public <T, ID> Dao<T, ID> getTable(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }

    /**
     * Inserts one row, or each row of a List. Existing rows are left as they are.
     */
    public void write(Class clazz, Object data) {
        try {
            // A List gets its own try around each row, so one failing row does not stop the rest.
            // Example: in a list of three where the second id already exists, the first and third
            // rows are inserted and one error is logged.
            if (data instanceof List) {
                Dao table = getTable(clazz);
                for (Object row : (List) data) {
                    try {
                        table.create(row);
                    } catch (SQLException e) {
                        UIHelper.exception(DBHelper.class, "write()", e);
                    }
                }
            } else {
                // A single object that fails is logged by the outer catch, just as a failure to
                // get the DAO is.
                getTable(clazz).create(data);
            }
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "write()", e);
        }
    }

    /**
     * Updates the row with the same id.
     */
    public void update(Class clazz, Object data) {
        try {
            // When no row has the object's id, nothing changes and no error is raised.
            getTable(clazz).update(data);
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "update()", e);
        }
    }

    public void truncate(Class clazz) {
        try {
            // Deletes every row but keeps the table and its columns.
            TableUtils.clearTable(getConnectionSource(), clazz);
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "truncate()", e);
        }
    }

    public boolean empty(Class clazz) {
        try {
            return getTable(clazz).countOf() == 0;
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "empty()", e);
            // Returning true on failure means that a read error and an empty table look the same
            // to the caller.
            return true;
        }
    }

    public <T> List<T> all(Class<T> clazz) {
        try {
            return getTable(clazz).queryForAll();
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "all()", e);
            // On failure the caller gets a new empty list, never null.
            return new ArrayList<>();
        }
    }

    public void createTable(Class clazz) {
        try {
            // Has no effect when the table already exists, so it can run on every start.
            TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        } catch (SQLException e) {
            UIHelper.exception(DBHelper.class, "createTable()", e);
        }
    }
}
