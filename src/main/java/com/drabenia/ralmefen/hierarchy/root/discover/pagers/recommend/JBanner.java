package com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend;

/**
 * One banner of channel!list (data.channel[]). clientIcon is an image path relative to the image
 * host.
 */
public class JBanner {
    private int id;
    private String name;
    private String clientIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientIcon() {
        return clientIcon;
    }

    public void setClientIcon(String clientIcon) {
        this.clientIcon = clientIcon;
    }
}
