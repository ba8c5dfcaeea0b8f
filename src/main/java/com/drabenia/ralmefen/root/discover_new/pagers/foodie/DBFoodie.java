/*
 * An ORMLite table class that adds nothing to JCard; DiscoverFragment fills its table from one
 * reply array.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.foodie;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBFoodie extends JCard {
}
