/*
 * Maps a file name, made the primary key by id = true, to an integer reference count in an ORMLite
 * table, one row per name; the class only stores and exposes the pair.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DBTileRef
{
	@DatabaseField(id = true)
	private String fname;
	@DatabaseField
	private int refCount;
	public DBTileRef()
	{
		
	}
	
	public DBTileRef(String fname,int refCount)
	{
		this.fname = fname;
		this.refCount = refCount;
	}
	
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public int getRefCount() {
		return refCount;
	}
	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	
}
