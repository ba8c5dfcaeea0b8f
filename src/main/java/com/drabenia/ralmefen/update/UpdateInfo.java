/*
 * Holds three strings (a version, a server file path and a local file name) as plain get/set
 * properties; being Serializable lets an instance be written whole to an object stream.
 */
package com.drabenia.ralmefen.update;

import java.io.Serializable;

/**
 * The newest version that the server offers (soft_manage!version, data.version).
 */
public class UpdateInfo implements Serializable {

    /**
     * Each field starts null, and no setter checks or trims its argument.
     */
    private String version;
    private String filePath;
    private String fileLocalName;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileLocalName() {
        return fileLocalName;
    }

    public void setFileLocalName(String fileLocalName) {
        this.fileLocalName = fileLocalName;
    }
}
