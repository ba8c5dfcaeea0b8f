/*
 * ORMLite table entity for JCard records, adding no fields of its own.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

@DatabaseTable
public class DBTravels extends JCard
{

}
