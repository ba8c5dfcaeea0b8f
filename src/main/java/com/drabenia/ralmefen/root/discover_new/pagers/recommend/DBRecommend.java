/*
 * ORMLite table type for recommend cards, adding no fields to JCard.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.recommend;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBRecommend extends JCard {

}
