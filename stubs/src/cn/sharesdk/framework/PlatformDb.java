/*
 * Stand-in of ShareSDK's PlatformDb (see ShareSDK.java): the signed-in account of a platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String data = "{}";

    void importData(String data) {
        this.data = data;
    }

    /** @return the account as JSON: userID, nickname, icon, gender; "{}" before sign-in */
    public String exportData() {
        return data;
    }
}
