/*
 * Owns the app's single SQLite file, shared by the stores that call getInstance. The schema is
 * created in onCreate the first time the file is opened. The helper is built on the application
 * context, so it can be held for the life of the process. clearInstance closes the connection, and
 * the next getInstance reopens the same file.
 */
package com.zalleren.appointment.model.repository.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. Tables: user_info (UserDao: one JSON row per user),
 * notices_new (NoticeStore), discovery_user_info (DiscoveryUserStore) and moment_cache
 * (ApiClientFactory: one JSON row per cached moment).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "appointment.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file to decide between
     * onCreate and onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The application context is taken so a static helper created from an Activity does not
        // keep that Activity alive.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads asking at once still share one helper and one connection
     * pool.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    public static synchronized void clearInstance() {
        if (instance != null) {
            // Closes the open database handles before the reference is dropped; any cursor still
            // open on them becomes unusable.
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id as PRIMARY KEY is what makes UserDao's replace() overwrite a user's row instead
        // of adding a second one.
        db.execSQL("CREATE TABLE user_info (user_id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE notices_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " comment_id TEXT, moment_id TEXT, notice_type TEXT, content TEXT, create_time INTEGER,"
                + " cover TEXT, is_read INTEGER DEFAULT 0, moment_type INTEGER DEFAULT 0,"
                + " sender_nickname TEXT, sender_avatar TEXT, sender_user_id TEXT)");
        // Each profile field is stored in its own column. UNIQUE (page_id, user_id) allows a user
        // only once per page, while the same user may appear on several pages.
        db.execSQL("CREATE TABLE discovery_user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " page_id INTEGER, user_id TEXT, timestamp INTEGER, readTime INTEGER, userType INTEGER DEFAULT 0,"
                + " credential TEXT, nickname TEXT, avatar TEXT, big_avatar TEXT, daemon_avatar TEXT,"
                + " cover TEXT, banner TEXT, mobile TEXT, area TEXT, identify_title TEXT,"
                + " skills TEXT, labels TEXT, permission TEXT,"
                + " live_black_users INTEGER DEFAULT 0, fee_standard INTEGER DEFAULT 0, live_status INTEGER DEFAULT 0,"
                + " lives INTEGER DEFAULT 0, durations INTEGER DEFAULT 0, answers INTEGER DEFAULT 0, refuses INTEGER DEFAULT 0,"
                + " last_login_time INTEGER DEFAULT 0, target_time INTEGER DEFAULT 0, date_orders INTEGER DEFAULT 0,"
                + " rate REAL DEFAULT 0, level INTEGER DEFAULT 0, fans INTEGER DEFAULT 0, follows INTEGER DEFAULT 0,"
                + " moments INTEGER DEFAULT 0, last_red_packet_time INTEGER DEFAULT 0, daemon INTEGER DEFAULT 0,"
                + " today_reward INTEGER DEFAULT 0, total_reward INTEGER DEFAULT 0, total_login_count INTEGER DEFAULT 0,"
                + " gender INTEGER DEFAULT 0, birthday INTEGER DEFAULT 0, role_id INTEGER DEFAULT 0,"
                + " identified INTEGER DEFAULT 0, create_time INTEGER DEFAULT 0, is_app_newuser INTEGER DEFAULT 0,"
                + " UNIQUE (page_id, user_id))");
        // No uniqueness on moment_cache: the same moment can be stored any number of times, and
        // order comes only from the autoincrement _id.
        db.execSQL("CREATE TABLE moment_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_id INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
