/*
 * ORMLite table entity whose rows are JCard records with no extra fields.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic;

import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

@DatabaseTable
public class DBDiscoverScenic extends JCard
{
}
