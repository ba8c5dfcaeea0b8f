package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot;

/**
 * A scenic area of a hot city: id (sid), name (sname), status 1 when the member follows it, and
 * its number of followers (fav_num).
 */
public class JHotScenic {

    private int sid;
    private String sname;
    private int status;
    private int fav_num;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFav_num() {
        return fav_num;
    }

    public void setFav_num(int fav_num) {
        this.fav_num = fav_num;
    }
}
