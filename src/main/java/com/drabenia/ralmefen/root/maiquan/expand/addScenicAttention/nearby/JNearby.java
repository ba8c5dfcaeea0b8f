package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.nearby;

/**
 * A scenic area near the device (chat!GetNearbyByParam, "nearby"): id (sid), name (sname), status
 * 1 when the member follows it, and its distance in metres.
 */
public class JNearby {

    private int sid;
    private String sname;
    private int status;
    private int distance;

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
