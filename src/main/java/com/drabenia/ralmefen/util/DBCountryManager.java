/*
 * Looks up and updates rows of the local DBCountry table through LocalDBHelper, matching on the
 * NAME and ID columns. Lookup failures are printed and turned into fallback values (null, 0 or an
 * empty string) instead of being thrown, so callers must check results.
 */
package com.drabenia.ralmefen.util;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;

import java.sql.SQLException;

/**
 * 描述: 地区.
 */
public class DBCountryManager {

    static public DBCountry getAreaByName(String name) {
        DBCountry country = null;
        try {
            // query().get(0) throws when nothing matches, and the broad catch turns that into a
            // null return; with several matches, the first row in the list wins.
            country = (DBCountry) LocalDBHelper.getInstance().getTable(DBCountry.class)
                .queryBuilder().where().eq("NAME", name).query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    static public DBCountry getAreaById(int id) {
        DBCountry country = null;
        try {
            country = (DBCountry) LocalDBHelper.getInstance().getTable(DBCountry.class)
                .queryBuilder().where().eq("ID", id).query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    static public int getAreaId(String cityName) {
        DBCountry mCountry = null;
        try {
            // queryForFirst yields null when nothing matches, which the return maps to id 0; only
            // SQLException is caught here.
            mCountry = (DBCountry) LocalDBHelper
                .getInstance()
                .getTable(DBCountry.class)
                .queryBuilder()
                .where()
                .eq("NAME", cityName)
                .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mCountry != null ? mCountry.getId() : 0;
    }

    static public String getAreaName(Integer areaId) {
        // A null id skips the query and gives the same empty string as an id that has no row.
        if (areaId == null) {
            return "";
        }

        DBCountry mCountry = null;
        try {
            mCountry = (DBCountry) LocalDBHelper.getInstance().getTable(DBCountry.class)
                .queryBuilder().where().eq("ID", areaId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mCountry != null ? mCountry.getName() : "";
    }


    public static void updateSyncDateById(int id, String syncDate) {
        try {
            UpdateBuilder mUpdateBuilder = LocalDBHelper.getInstance().getTable(DBCountry.class)
                .updateBuilder();
            // Without this where clause the update would set SYNCDATE on every row.
            mUpdateBuilder.where().eq("ID", id);
            mUpdateBuilder.updateColumnValue("SYNCDATE", syncDate);
            mUpdateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
