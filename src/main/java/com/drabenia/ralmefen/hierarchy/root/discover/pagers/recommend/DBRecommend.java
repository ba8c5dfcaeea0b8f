/*
 * A JCard subtype that gives recommendation cards their own ORMLite table.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

@DatabaseTable
public class DBRecommend extends JCard {
}
