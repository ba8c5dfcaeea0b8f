/*
 * Holds one Discover card's server fields as ORMLite columns, with a generated row key beside the
 * card's own id. The getters and setters only copy values, with no checks or conversion.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers;

import com.j256.ormlite.field.DatabaseField;

/**
 * A card of the Discover feed (index!getFindPageData): the base of the six card tables. type is 1 for
 * a scenic area, 2 for a spot, 3 for an article. A blank card heads each list.
 */
public class JCard {

    /**
     * The generated key is the row's primary key, so the card id below is an ordinary column and
     * the same id may be stored in more than one row.
     */
    @DatabaseField(generatedId = true)
    private int rowId;
    @DatabaseField
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String title;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String digest;
    /**
     * Kept as the text received; nothing here parses or checks its format.
     */
    @DatabaseField
    private String pub_date;
    @DatabaseField
    private int comments;
    @DatabaseField
    private int collect;
    @DatabaseField
    private int page_view;

    /**
     * ORMLite builds each row's object through this no-arg constructor and then fills the
     * annotated fields, so it must stay even if other constructors are added.
     */
    public JCard() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPub_date() {
        return pub_date;
    }

    public void setPub_date(String pub_date) {
        this.pub_date = pub_date;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getPage_view() {
        return page_view;
    }

    public void setPage_view(int page_view) {
        this.page_view = page_view;
    }
}
