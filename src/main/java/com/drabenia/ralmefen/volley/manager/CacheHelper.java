package com.drabenia.ralmefen.volley.manager;

import com.drabenia.ralmefen.AppContext;

import java.io.Serializable;

/**
 * Keeps the last answer of a screen under a key, so the screen can show it while it asks the
 * server again (the showCacheData step of ObjRequest and ListRequest). Objects go through
 * AppContext's object store and must be Serializable.
 */
public class CacheHelper<T> {

    public interface CacheListener<T> {
        void onRead(T object);
    }

    private final AppContext app = AppContext.getInstance();

    /**
     * Tells the listener what is kept under key; with nothing kept it is not called.
     */
    @SuppressWarnings("unchecked")
    public void openObject(String key, CacheListener<T> listener) {
        Serializable object = app.readObject(key);
        if (object != null) {
            listener.onRead((T) object);
        }
    }

    /**
     * Keeps the object under key, in place of what was kept before. An object that is not
     * Serializable is not kept.
     */
    public void saveObject(String key, T object) {
        if (object instanceof Serializable) {
            app.saveObject(key, (Serializable) object);
        }
    }
}
