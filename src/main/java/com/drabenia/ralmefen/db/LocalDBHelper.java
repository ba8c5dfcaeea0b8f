/*
 * Holds the app's on-disk SQLite database through an OrmLite-style helper. getInstance lazily
 * builds one shared helper from the application context, and onCreate then makes the ten entity
 * tables for tracks, users, countries, cities, scenic spots, aggregations, tile references and map
 * resources. Existing files keep the tables they already have.
 */
package com.drabenia.ralmefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.DBDiscoverScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackSegment;
import com.drabenia.ralmefen.ui.UIHelper;

public class LocalDBHelper extends DBHelper
{
    /*** 本地数据库名称 */
    private static final String      DB_NAME  = "ralmefen.db";
    /**
     * Shared instance, null until the first getInstance call; every later call returns this same
     * object.
     */
    private static LocalDBHelper    dbHelper = null;

    /**
     * Singleton Model
     * 私有构造函数避免通过New创建该类
     * @param context 应用程序上下文，默认生命周期同应用程序一致
     */
    private LocalDBHelper(Context context)
    {
        // Data lives in the file "ralmefen.db" at schema version 13. onUpgrade below is empty, so
        // raising this number alone changes no table in an existing file.
        super(context, DB_NAME, null, 13);
    }

    public static LocalDBHelper getInstance()
    {
        // Only the first call constructs the helper, and it uses the application-wide context
        // rather than any caller's.
        if (null == LocalDBHelper.dbHelper)
        {
            LocalDBHelper.dbHelper = new LocalDBHelper(AppContext.getInstance());
        }

        return LocalDBHelper.dbHelper;
    }

    @Override
    @SuppressWarnings("")
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
    {
        try
        {
            // The create-if-missing form leaves a table that already exists untouched, so running
            // this again does not fail on tables that are present. All ten calls share one try
            // block: if one throws, the tables after it are not made, and the error only goes to
            // UIHelper.exception.
            TableUtils.createTableIfNotExists(connectionSource, TrackLocation.class);
            TableUtils.createTableIfNotExists(connectionSource, TrackSegment.class);
            TableUtils.createTableIfNotExists(connectionSource, DBUser.class);
            TableUtils.createTableIfNotExists(connectionSource, DBCountry.class);

            TableUtils.createTableIfNotExists(connectionSource, DBCity.class);
            TableUtils.createTableIfNotExists(connectionSource, DBDiscoverScenic.class);
            TableUtils.createTableIfNotExists(connectionSource, DBScenic.class);
            TableUtils.createTableIfNotExists(connectionSource, DBAggregation.class);

            TableUtils.createTableIfNotExists(connectionSource, DBTileRef.class);
            TableUtils.createTableIfNotExists(connectionSource, DBResMap.class);
        }
        catch (Exception e)
        {
            UIHelper.exception(DBHelper.class, "onCreate()", e);
        }
    }

    /**
     * Empty, so a file opened under a higher version gets no new tables or columns; onCreate runs
     * only when the database is first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }
}
