/*
 * Reads and writes the area and hand-map tables of the local database through ORMLite DAOs
 * obtained from the shared helper. The area readers build a two-level tree: level-2 areas each get
 * their level-3 children, found by PID. The hand-map methods insert or update rows keyed by
 * hotspot id and track download status and percentage. Every method catches its own exception,
 * prints it and returns an empty list, null, 0 or "" instead of throwing.
 */
package com.drabenia.ralmefen.util;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.db.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表相关操作，获取制定表中的某些字段值
 *
 */
public class AreaUtil {

	/**
	 * Helper shared through AppContext; every query gets its DAO from it, and release() sets it to
	 * null, so the instance must not be used after release.
	 */
	private DBHelper localdb = AppContext.getInstance().getLocaldb();

	/**
	 * The context is not used; all database access goes through localdb.
	 */
	public AreaUtil(Context context) {
	}

    /**
     * 遍历所有
     * @return
     */
	public List<Area> getAllRebuildedAreaList() {
		List<Area> areas = new ArrayList<Area>();
		try {
			// Level-2 areas are the parents; if this query throws, the empty list created above is
			// returned.
			areas = localdb.getTable(Area.class).queryBuilder().where().eq("LEVEL", 2).query();
			for (Area a : areas) {
				int pid = a.getId();
				// One extra query per parent: level-3 rows whose PID equals the parent's id. For
				// example, a parent with id 5 gets every level-3 row with PID 5, possibly none.
				List<Area> child = localdb.getTable(Area.class).queryBuilder().where().eq("LEVEL", 3).and().eq("PID", pid).query();
                a.setChildAreas(child);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areas;
	}
	public List<Area> getRebuildedAreaList() {
		List<Area> areas = new ArrayList<Area>();
		try {
			areas = localdb.getTable(Area.class).queryBuilder().where().eq("LEVEL", 2).query();
			Iterator<Area> iter = areas.iterator();
			while (iter.hasNext()) {
				Area a = iter.next();
				int pid = a.getId();
				// Unlike getAllRebuildedAreaList, only children with HOTSPOTID greater than 0 are
				// kept.
				List<Area> child = localdb.getTable(Area.class).queryBuilder().where().eq("LEVEL", 3).and().eq("PID", pid).and().gt("HOTSPOTID", 0).query();
				if(CollectionUtils.isNonempty(child)){
                    a.setChildAreas(child);
                }else{
                    // Parents left with no such child are dropped through the iterator, so the
                    // list is not modified behind the for-each loop. For example, a parent whose
                    // children all have HOTSPOTID 0 is removed.
                    iter.remove();
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areas;
	}

	/**
	 * 通过名字来获取 Area对象
	 * @param name
	 * @return
	 */
	public Area getAreaByName(String name) {
		Area area = null;
		try {
			// When no row matches, get(0) throws, the catch prints it and null is returned.
			area = localdb.getTable(Area.class).queryBuilder().where().eq("NAME", name).query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return area;
	}
	
	public Area getAreaById(int id) {
		Area area = null;
		try {
			area = localdb.getTable(Area.class).queryBuilder().where().eq("ID", id).query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return area;
	}

	/**
	 * 根据城市名字获取相应的id
	 * @param cityName
	 * @return
	 */
	public int getAreaId(String cityName) {
		Area area = null;
		try {
			Dao<Area, Integer> dao = localdb.getTable(Area.class);
			// queryForFirst returns null when nothing matches, so no exception is involved here.
			area = dao.queryBuilder().where().eq("NAME", cityName).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 0 means no area with that name.
		return area != null ? area.getId() : 0;
	}

	/**
	 * 根据城市id获取相应名字
	 * @param id
	 * @return
	 */
	public String getAreaName(int id) {
		Area area = null;
		try {
			List<Area> areas = localdb.getTable(Area.class).queryBuilder()
					.where().eq("ID", id).query();
			area = areas.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string means no area with that id.
		return area != null ? area.getName() : "";
	}
	
	public void updateSyncDateById(int id,String syncdate){
		try {
			UpdateBuilder<Area,Integer> ub = localdb.<Area, Integer>getTable(Area.class).updateBuilder();
			ub.where().eq("ID",id);
			// Only SYNCDATE changes, on every row whose ID matches; no match leaves the table
			// unchanged.
			ub.updateColumnValue("SYNCDATE",syncdate);
			ub.update();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void updateHandMaps(List<HandMap> maps){
		try {
			Dao<HandMap, Integer> dao = localdb.getTable(HandMap.class);
			for(HandMap hm:maps){
				// Existence is checked by hotspot id, but dao.update matches the row by hm's own
				// id field, so both ids must refer to the same row.
				HandMap thm = getHandMap(hm.getHotspotId());
				if(thm != null){//update
					dao.update(hm);
				}else{//insert
					dao.create(hm);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	public void updateHandMapDownstatusById(int hotspotId,int downStatus){
		try {
			UpdateBuilder<HandMap,Integer> ub = localdb.<HandMap, Integer>getTable(HandMap.class).updateBuilder();
			// Updates every row with this hotspot id.
			ub.where().eq("HOTSPOTID",hotspotId);
			ub.updateColumnValue("DOWNSTATUS",downStatus);
			ub.update();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void updateHandMapPercentageById(int hotspotId,float percentage){
		try {
			UpdateBuilder<HandMap,Integer> ub = localdb.<HandMap, Integer>getTable(HandMap.class).updateBuilder();
			ub.where().eq("HOTSPOTID",hotspotId);
			ub.updateColumnValue("PERCENTAGE",percentage);
			ub.update();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 通过地区ID获取相应HandMap
	 * @param areaId
	 * @return
	 */
	public List<HandMap> getHandMaps(int areaId) {
		List<HandMap> maps = new ArrayList<HandMap>();
		try {
			maps = localdb.getTable(HandMap.class).queryBuilder()
					.where().eq("AREAID", areaId).and().isNotNull("DOWNFILESIZE").query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maps;
	}
	
	
	public HandMap getHandMap(int hotspotId){
		HandMap hm = null;
		try {
			hm = localdb.getTable(HandMap.class).queryBuilder()
					.where().eq("HOTSPOTID",hotspotId).query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hm;
	}
	
	public List<HandMap> getAllHandMaps() {
		List<HandMap> handmaps = new ArrayList<HandMap>();
		try {
			handmaps = localdb.getTable(HandMap.class)
					.queryBuilder().where().isNotNull("DOWNFILESIZE").query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handmaps;
	}
	
	
	public void release(){
		if (localdb != null) {
			// Gives the helper back to OpenHelperManager.
			OpenHelperManager.releaseHelper();
			localdb = null;
		}
	}
}
