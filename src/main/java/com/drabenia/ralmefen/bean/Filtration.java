/*
 * Describes a tree of filter options. A node holds either a flat list of option strings, or a
 * group name with child Filtration nodes, and the children can nest further. Nothing here enforces
 * which of the two forms a node uses.
 */
package com.drabenia.ralmefen.bean;

import java.io.Serializable;
import java.util.List;

public class Filtration implements Serializable{

	private List<String> filtrations; //没有下级的筛选 列表 价格 门票 距离
	private String groupName; //组名 如景点类型
	private List<Filtration> filtrationChildrenList; //组名下面的筛选列表
	
	public Filtration() {
	}
	
	public Filtration(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<String> getFiltrations() {
		return filtrations;
	}
	public void setFiltrations(List<String> filtrations) {
		this.filtrations = filtrations;
	}
	
	public List<Filtration> getFiltrationChildrenList() {
		return filtrationChildrenList;
	}

	public void setFiltrationChildrenList(List<Filtration> filtrationChildrenList) {
		this.filtrationChildrenList = filtrationChildrenList;
	}

	/**
	 * Prints only the number of children, not the children themselves, so nested nodes are not
	 * expanded. A null option list prints as null and null children count as 0.
	 */
	public String toString(){
		int filtrationChildrenListSize= this.filtrationChildrenList == null ? 0 : this.filtrationChildrenList.size(); 
		return this.groupName+", filtrations: "+ (this.filtrations == null ? null : this.filtrations.toString()) +", filtrationChildrenListSize: "+ filtrationChildrenListSize;
	}
}
