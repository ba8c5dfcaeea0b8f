/*
 * ORMLite table for stay cards, adding no fields to JCard.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.stay;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBStay extends JCard {
}
