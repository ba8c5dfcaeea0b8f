/*
 * ORMLite table for shopping cards, adding no fields to JCard.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.shopping;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBShopping extends JCard {
}
