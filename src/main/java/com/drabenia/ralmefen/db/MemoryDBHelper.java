/*
 * Holds a second, in-memory SQLite database for map and discover-page data, whose contents are
 * lost when it closes. getInstance lazily builds one shared helper from the application context,
 * and the constructor passes no file name. onCreate then fills the fresh database with seventeen
 * tables. These include the DB* entity types that are also stored on disk, plus the MDB* and
 * discover-page types that live only here. Nothing is kept in a file between runs.
 */
package com.drabenia.ralmefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie.DBFoodie;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend.DBRecommend;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.DBDiscoverScenic;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping.DBShopping;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.stay.DBStay;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels.DBTravels;
import com.drabenia.ralmefen.hierarchy.root.map.SearchScenic.ScenicHierarchy;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoint;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBRoute;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBTransfer;
import com.drabenia.ralmefen.ui.UIHelper;

public class MemoryDBHelper extends DBHelper
{
    /**
     * Shared instance, created on the first getInstance call and returned unchanged on every call
     * after that.
     */
    private static MemoryDBHelper dbHelper = null;

    public static MemoryDBHelper getInstance()
    {
        // Only the first call constructs the helper, and it uses the application context so the
        // helper is tied to the application's lifetime.
        if (null == MemoryDBHelper.dbHelper)
        {
            MemoryDBHelper.dbHelper = new MemoryDBHelper(AppContext.getInstance());
        }

        return MemoryDBHelper.dbHelper;
    }

    /**
     * Singleton Model
     * 私有构造函数避免通过New创建该类
     * @param context 应用程序上下文，默认生命周期同应用程序一致
     */
    private MemoryDBHelper(Context context)
    {
        // 数据库名为null，即内存数据库
        super(context, null, null, 13);
    }

    @Override
    @SuppressWarnings("")
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
    {
        try
        {
            // Plain createTable, unlike the create-if-missing form used for the file database,
            // throws if the table is already there. A new in-memory database starts empty, so none
            // of these calls meets an existing table. One try block covers all seventeen calls, so
            // a failure leaves every later table missing and is only reported through
            // UIHelper.exception.
            TableUtils.createTable(connectionSource, ScenicHierarchy.class);

            TableUtils.createTable(connectionSource, DBCity.class);
            TableUtils.createTable(connectionSource, DBDiscoverScenic.class);
            TableUtils.createTable(connectionSource, DBScenic.class);
            TableUtils.createTable(connectionSource, MDBTransfer.class);
            TableUtils.createTable(connectionSource, DBAggregation.class);
            TableUtils.createTable(connectionSource, MDBCity.class);
            TableUtils.createTable(connectionSource, MDBScenic.class);
            TableUtils.createTable(connectionSource, MDBPoi.class);
            TableUtils.createTable(connectionSource, MDBRoute.class);
            TableUtils.createTable(connectionSource, MDBPoint.class);
            TableUtils.createTable(connectionSource, MDBAggregation.class);
            TableUtils.createTable(connectionSource, DBRecommend.class);
            TableUtils.createTable(connectionSource, DBTravels.class);
            TableUtils.createTable(connectionSource, DBFoodie.class);
            TableUtils.createTable(connectionSource, DBStay.class);
            TableUtils.createTable(connectionSource, DBShopping.class);
        }
        catch (Exception e)
        {
            UIHelper.exception(MemoryDBHelper.class, "onCreate()", e);
        }
    }

    /**
     * Nothing to migrate: the in-memory database is built from nothing by onCreate each time it is
     * opened, so there are never older tables to change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {

    }
}
