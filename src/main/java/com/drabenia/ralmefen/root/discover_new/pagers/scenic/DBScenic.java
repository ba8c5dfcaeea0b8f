/*
 * ORMLite table for scenic cards, adding no fields to JCard.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.scenic;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBScenic extends JCard {
}
