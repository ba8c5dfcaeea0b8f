package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot city of chat!GetAllFav ("hotFav"): its id and name, which make a tab, and its scenic areas.
 */
public class JHotCity {

    private int id;
    private String name;
    private List<JHotScenic> chatScenics = new ArrayList<>();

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

    public List<JHotScenic> getChatScenics() {
        return chatScenics;
    }

    public void setChatScenics(List<JHotScenic> chatScenics) {
        this.chatScenics = chatScenics;
    }
}
