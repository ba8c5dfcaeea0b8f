/*
 * Holds a record made of text fields, date strings, user ids and a list of nested coordinate
 * entities, all as plain mutable data. Values go in only through the setters and come out through
 * the getters, with nothing validated, derived or copied on the way. Primitive fields start at 0
 * and reference fields at null until set, so a caller cannot tell an unset int from a real 0. Each
 * entry of the coordinate list is a CoordinateListEntity carrying its own latitude, longitude and
 * sort values in the same get/set style.
 */
package com.drabenia.ralmefen.bean;

import java.util.List;

public class LineInfo {

    /**
     * createDate and updateDate are kept as raw Strings; nothing here parses them or checks their
     * format, so any date handling falls to the caller.
     */
    private String createDate;
    /**
     * createUserId defaults to 0 when never set, as do curPage, hid, id, shownum and updateUserId,
     * so 0 stands both for "unset" and for a legal value.
     */
    private int createUserId;
    private int curPage;
    private String description;
    private int hid;
    private int id;
    private String imgurl;
    private String lineName;
    /**
     * name, pagination, reserved3 and reserved4 are typed Object, so this class accepts any value
     * and the getters hand back that same reference; callers must check the runtime type before
     * casting.
     */
    private Object name;
    private Object pagination;
    private String reserved1;
    private String reserved2;
    private Object reserved3;
    private Object reserved4;
    private String shortname;
    private int shownum;
    private String updateDate;
    private int updateUserId;
    private String updateuser;
    private String valid;
    /**
     * Stays null until setCoordinateList is called, so readers must check for null as well as for
     * an empty list.
     */
    private List<CoordinateListEntity> coordinateList;

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setPagination(Object pagination) {
        this.pagination = pagination;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setReserved3(Object reserved3) {
        this.reserved3 = reserved3;
    }

    public void setReserved4(Object reserved4) {
        this.reserved4 = reserved4;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list are
     * seen through getCoordinateList and the reverse.
     */
    public void setCoordinateList(List<CoordinateListEntity> coordinateList) {
        this.coordinateList = coordinateList;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public int getCurPage() {
        return curPage;
    }

    public String getDescription() {
        return description;
    }

    public int getHid() {
        return hid;
    }

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLineName() {
        return lineName;
    }

    public Object getName() {
        return name;
    }

    public Object getPagination() {
        return pagination;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public Object getReserved3() {
        return reserved3;
    }

    public Object getReserved4() {
        return reserved4;
    }

    public String getShortname() {
        return shortname;
    }

    public int getShownum() {
        return shownum;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public String getValid() {
        return valid;
    }

    /**
     * Returns the stored list directly, so adding or removing entries through the result changes
     * this object's coordinates; the result is null if the list was never set.
     */
    public List<CoordinateListEntity> getCoordinateList() {
        return coordinateList;
    }

    /**
     * One entry of coordinateList; being a static nested class, it can be created without a
     * LineInfo instance and keeps no link back to the record that lists it.
     */
    public static class CoordinateListEntity {

        private String createDate;
        private int createUserId;
        private Object csort;
        private int curPage;
        private int hlid;
        private int id;
        /**
         * latitude and longitude are primitive doubles, so an entity whose setters were never
         * called sits at 0.0, 0.0 rather than being marked as missing.
         */
        private double latitude;
        private double longitude;
        private Object pagination;
        private Object pid;
        private String reserved1;
        private Object reserved2;
        private Object reserved3;
        private Object reserved4;
        private int shownum;
        /**
         * sort is an int defaulting to 0 while csort is an Object; nothing here uses either to
         * order coordinateList, so the list keeps whatever order it was given.
         */
        private int sort;
        private String updateDate;
        /**
         * updateUserId is an Object here, unlike the int of the same name on LineInfo, so a value
         * cannot be moved between the two without a cast or conversion.
         */
        private Object updateUserId;
        private String updateuser;
        private String valid;

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public void setCsort(Object csort) {
            this.csort = csort;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setHlid(int hlid) {
            this.hlid = hlid;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Takes the value as given, with no range check, so a value outside -90..90 is stored
         * unchanged; setLongitude does the same for -180..180.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setPagination(Object pagination) {
            this.pagination = pagination;
        }

        public void setPid(Object pid) {
            this.pid = pid;
        }

        public void setReserved1(String reserved1) {
            this.reserved1 = reserved1;
        }

        public void setReserved2(Object reserved2) {
            this.reserved2 = reserved2;
        }

        public void setReserved3(Object reserved3) {
            this.reserved3 = reserved3;
        }

        public void setReserved4(Object reserved4) {
            this.reserved4 = reserved4;
        }

        public void setShownum(int shownum) {
            this.shownum = shownum;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUserId(Object updateUserId) {
            this.updateUserId = updateUserId;
        }

        public void setUpdateuser(String updateuser) {
            this.updateuser = updateuser;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public Object getCsort() {
            return csort;
        }

        public int getCurPage() {
            return curPage;
        }

        public int getHlid() {
            return hlid;
        }

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public Object getPagination() {
            return pagination;
        }

        public Object getPid() {
            return pid;
        }

        public String getReserved1() {
            return reserved1;
        }

        public Object getReserved2() {
            return reserved2;
        }

        public Object getReserved3() {
            return reserved3;
        }

        public Object getReserved4() {
            return reserved4;
        }

        public int getShownum() {
            return shownum;
        }

        public int getSort() {
            return sort;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public Object getUpdateUserId() {
            return updateUserId;
        }

        public String getUpdateuser() {
            return updateuser;
        }

        public String getValid() {
            return valid;
        }
    }
}
