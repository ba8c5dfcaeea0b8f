/*
 * Callback pair reporting whether the initialization with a given id finished or failed.
 */
package com.drabenia.ralmefen.initializer;

public interface InitializeListener {
    void onInitFinish(int initId);
    void onInitFail(int initId);
}
