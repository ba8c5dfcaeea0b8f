package com.drabenia.ralmefen.root.maiquan.attentionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of the followed scenic areas (a "friends" entry of chat!GetFriendAndGroup) with its
 * areas, which AttentionFragment fills and AttentionAdapter shows as one section.
 */
public class JAttentionProvince {

    private String province;
    private List<JAttentionScenic> attentionScenics = new ArrayList<>();

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<JAttentionScenic> getAttentionScenics() {
        return attentionScenics;
    }
}
