/*
 * JSON holder whose only content is the list of DataListObj entries in its list field.
 */
package com.drabenia.ralmefen.json.GetLocListByArea;

import java.util.List;

public class Data {
    private List<DataListObj> list;

    public void setList(List<DataListObj> list) {
        this.list = list;
    }

    public List<DataListObj> getList() {
        return list;
    }
}
