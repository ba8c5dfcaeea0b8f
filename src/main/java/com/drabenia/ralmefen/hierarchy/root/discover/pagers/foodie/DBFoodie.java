/*
 * A JCard subtype that gives foodie cards their own ORMLite table.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

@DatabaseTable
public class DBFoodie extends JCard {
}
