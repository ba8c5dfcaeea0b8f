/*
 * ORMLite table entity for JCard records, declaring no fields of its own.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

@DatabaseTable
public class DBShopping extends JCard
{

}
