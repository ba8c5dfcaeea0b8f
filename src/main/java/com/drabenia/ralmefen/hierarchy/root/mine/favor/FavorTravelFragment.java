package com.drabenia.ralmefen.hierarchy.root.mine.favor;

/**
 * Adds nothing to FavorFragment, so no code here fills its list.
 */
public class FavorTravelFragment extends FavorFragment {
}
