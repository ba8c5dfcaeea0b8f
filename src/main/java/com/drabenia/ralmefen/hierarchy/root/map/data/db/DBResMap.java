package com.drabenia.ralmefen.hierarchy.root.map.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;

import java.io.File;

@DatabaseTable
public class DBResMap
{
	@DatabaseField(id = true)
	private String name;
	@DatabaseField
	private String path;
	public DBResMap()
	{
		
	}
	
	public DBResMap(String name,String path)
	{
		this.name = name;
		this.path = path;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Returns the stored local path only when a row exists and its file is still on disk.
	 * Otherwise it returns a URL under the "Host" setting built from the full name. Returns null for a
	 * null name or when the lookup throws.
	 */
	public static String getPath(String name)
	{
		String fullPath = null;
		if (name != null) {
			try {
				DBHelper localDBHelper = LocalDBHelper.getInstance();
				// Only the file-name part of name is used for the lookup, while the remote URL
				// uses name as given.
				DBResMap resMap = localDBHelper.getTable(DBResMap.class)
						.queryBuilder().where()
						.eq("name", FileUtils.retrieveFileName(name))
						.queryForFirst();
				if (resMap != null && new File(resMap.path).exists()) {
					return resMap.path;
				} else {
					// no local copy: use the remote resource URL
					fullPath = AppConfig.getHost() + name;
				}
			} catch (Exception e) {
				UIHelper.log("[exception] DBResMap.getPath(String) "+e.toString());
			}
		}
		return fullPath;
	}
	
}
