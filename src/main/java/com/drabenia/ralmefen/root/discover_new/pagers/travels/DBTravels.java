/*
 * ORMLite table for travels cards, adding no fields to JCard.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.travels;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;

@DatabaseTable
public class DBTravels extends JCard {
}
