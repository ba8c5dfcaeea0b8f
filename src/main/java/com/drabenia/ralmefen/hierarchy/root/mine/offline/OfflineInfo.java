/*
 * Mutable row model for the offline package list; OfflineActivity edits its state, selection and
 * progress fields in place.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.offline;

public class OfflineInfo {
    public int scenicId;

    public String header;
    public String name;
    public int state;
    public float baseSize;
    public float fullSize;

    public long downloadAll;
    public long downloadSofar;

    public boolean canCheck = false;
    public boolean checked = false;
    public int download = 0; // 0:未下载 1:基础包 2:完整包
}
