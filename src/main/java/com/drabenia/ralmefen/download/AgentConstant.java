/*
 * Defines the name of the download task table as a constant.
 */
package com.drabenia.ralmefen.download;

public interface AgentConstant {

    public static final String DOWNLOADTASK_TABLE = "downloadtask";
}
