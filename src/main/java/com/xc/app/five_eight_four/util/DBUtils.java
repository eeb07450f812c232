/*
 * Lazily creates one xUtils DbManager for the app database and reads the signed-in user from it.
 * Each getter loads the first row of UserInfoTable or UserDetailsTable through findFirst.
 * findFirst returns null both when the table is empty and when the query fails, so every getter
 * falls back to 0, null or false. Nothing is cached, so each call queries again and sees the
 * latest saved user.
 */
package com.xc.app.five_eight_four.util;

import com.xc.app.five_eight_four.db.UserDetailsTable;
import com.xc.app.five_eight_four.db.UserInfoTable;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库(xUtils DbManager)，以及从中读出的登录用户信息
 */
public class DBUtils {
    private static final String TAG = "DBUtils";
    private static final String DB_NAME = "five_eight_four.db";
    private static final int DB_VERSION = 1;

    private static DBUtils instance;

    private final DbManager dbManager;

    private DBUtils() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        // Built once in the private constructor, so all callers share this one manager.
        dbManager = x.getDb(config);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DBUtils getInstance() {
        if (instance == null) {
            instance = new DBUtils();
        }
        return instance;
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * 当前用户的Id，没有用户记录时为0
     */
    public int getUserId() {
        UserInfoTable user = findFirst(UserInfoTable.class);
        // With no user row the id is 0, so callers get 0 rather than an exception.
        return user == null ? 0 : user.getCustomerId();
    }

    /**
     * 当前用户登录时输入的账号
     */
    public String getUserAccount() {
        UserInfoTable user = findFirst(UserInfoTable.class);
        return user == null ? null : user.getUserName();
    }

    public String getToken() {
        UserInfoTable user = findFirst(UserInfoTable.class);
        return user == null ? null : user.getToken();
    }

    public boolean isLogin() {
        UserInfoTable user = findFirst(UserInfoTable.class);
        // False both when there is no row and when the row's login flag is false.
        return user != null && user.isLogin();
    }

    /**
     * 当前用户的昵称
     */
    public String getName() {
        UserDetailsTable details = findFirst(UserDetailsTable.class);
        return details == null ? null : details.getName();
    }

    /**
     * 当前用户的用户号
     */
    public String getUserCode() {
        UserDetailsTable details = findFirst(UserDetailsTable.class);
        return details == null ? null : details.getUserCode();
    }

    /**
     * 当前用户的头像
     */
    public String getPortrait() {
        UserDetailsTable details = findFirst(UserDetailsTable.class);
        return details == null ? null : details.getPhoto();
    }

    /**
     * Takes the first row with no filter or ordering, so these getters expect a single user row
     * per table.
     */
    private <T> T findFirst(Class<T> table) {
        try {
            return dbManager.selector(table).findFirst();
        } catch (DbException e) {
            // A failure is logged with the table name and turned into null, which looks the same
            // as an empty table.
            LogUtils.e(TAG, "findFirst " + table.getSimpleName() + " : " + e.getMessage());
            return null;
        }
    }
}
