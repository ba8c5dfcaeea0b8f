/*
 * Keeps the logged-in DBUser in a static cache backed by the DBUser table of the local database.
 * updateUser and logout change both the cache and the table, and isLogin fills the cache from the
 * table on first use.
 */
package com.drabenia.ralmefen.util;

import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;

public class TokenUtils {
    private static DBUser dbUser;
    private static DBHelper localdb = LocalDBHelper.getInstance();

    /**
     * 更新本地用户的数据
     *
     */
    public static void updateUser(DBUser u){
        /**
         * 删除本地本地所有旧的数据
         */
        localdb.truncate(DBUser.class);
        /**
         * 将最新数据写入到本地数据库
         */
        localdb.write(DBUser.class,u);
        dbUser = u;
    }

    /**
     * 用户登出
     */
    public static void logout(){
        localdb.truncate(DBUser.class);
        dbUser = null;
    }

    /**
     * 获取本地获取用户.
     *
     * @return
     */
    public static DBUser user() {
        // Returns only the cache, so it stays null until isLogin or updateUser has run in this
        // process, even when a user is stored.
        return dbUser;
    }

    /**
     * 是否已经登录用户
     *
     * @return
     */
    public static boolean isLogin(){
        if(dbUser == null){
            if(!localdb.empty(DBUser.class)){
                dbUser = (DBUser) localdb.all(DBUser.class).get(0);
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

}
