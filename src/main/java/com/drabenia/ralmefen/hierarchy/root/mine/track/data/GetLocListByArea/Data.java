/*
 * Holds one list of DataListObj entries, stored and returned by reference through a single setter
 * and getter.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetLocListByArea;

import java.util.List;

public class Data{
	private List<DataListObj> list;
	public void setList(List<DataListObj> list){
		this.list = list;
	}
	public List<DataListObj> getList(){
		return this.list;
	}
}
