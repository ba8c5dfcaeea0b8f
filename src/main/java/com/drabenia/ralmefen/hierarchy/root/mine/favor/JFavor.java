package com.drabenia.ralmefen.hierarchy.root.mine.favor;

/**
 * One favourite of fav!list (data.list[]): a scenic area (pid 0), a spot inside the area pid or,
 * asked with targetType 5, a travel (article).
 * checked and canCheck are the list's selection state, kept by the fragments.
 */
public class JFavor {

    private int id;
    private int pid;
    private String name;
    /** An absolute URL, loaded by Glide as it is. */
    private String thumbImg;

    public boolean checked = false;
    public boolean canCheck = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }
}
