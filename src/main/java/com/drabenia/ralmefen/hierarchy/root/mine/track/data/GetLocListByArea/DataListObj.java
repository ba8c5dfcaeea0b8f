package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetLocListByArea;

/**
 * One element of GetLocListByArea's data.list. No code reads its members, so it maps none.
 */
public class DataListObj {
}
