// Stand-in for the RongCloud IM SDK (imlib): the on-device SQLite store of messages and blacklists, one set per logged-in user; not the vendor's library.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalStore extends SQLiteOpenHelper {
    private static final String COLUMNS = "id, type, target, sender, direction, object_name, content, sent_time";

    LocalStore(Context context) { super(context, "rong_local_store.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT NOT NULL, type TEXT NOT NULL,"
                + " target TEXT NOT NULL, sender TEXT, direction TEXT NOT NULL, object_name TEXT, content BLOB,"
                + " sent_time INTEGER NOT NULL, unread INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX message_conversation ON message (owner, type, target)");
        db.execSQL("CREATE TABLE blacklist (owner TEXT NOT NULL, user_id TEXT NOT NULL, PRIMARY KEY (owner, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized int insert(String owner, Message message, boolean unread) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("type", message.getConversationType().name());
        values.put("target", message.getTargetId());
        values.put("sender", message.getSenderUserId());
        values.put("direction", message.getMessageDirection().name());
        values.put("object_name", message.getObjectName());
        values.put("content", message.getContent().encode());
        values.put("sent_time", message.getSentTime());
        values.put("unread", unread ? 1 : 0);
        return (int) getWritableDatabase().insertOrThrow("message", null, values);
    }

    /** Newest first, older than beforeId (all when beforeId <= 0), at most count. */
    synchronized List<Message> messages(String owner, Conversation.ConversationType type, String target, int beforeId, int count) {
        List<Message> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM message WHERE owner = ? AND type = ? AND target = ?"
                + (beforeId > 0 ? " AND id < " + beforeId : "") + " ORDER BY id DESC LIMIT " + count, new String[]{owner, type.name(), target})) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /** One entry per conversation, the most recently active first. */
    synchronized List<Conversation> conversations(String owner) {
        SQLiteDatabase db = getReadableDatabase();
        Map<String, Integer> unread = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT type, target, SUM(unread) FROM message WHERE owner = ? GROUP BY type, target", new String[]{owner})) {
            while (c.moveToNext()) {
                unread.put(c.getString(0) + '\n' + c.getString(1), c.getInt(2));
            }
        }
        Map<String, Conversation> latest = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM message WHERE owner = ? AND id IN"
                + " (SELECT MAX(id) FROM message WHERE owner = ? GROUP BY type, target) ORDER BY id DESC", new String[]{owner, owner})) {
            while (c.moveToNext()) {
                Message m = read(c);
                String key = c.getString(1) + '\n' + m.getTargetId();
                latest.put(key, new Conversation(m.getConversationType(), m.getTargetId(), m, unread.get(key)));
            }
        }
        return new ArrayList<>(latest.values());
    }

    synchronized void clearUnread(String owner, Conversation.ConversationType type, String target) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update("message", values, "owner = ? AND type = ? AND target = ?", new String[]{owner, type.name(), target});
    }

    synchronized void setBlacklisted(String owner, String userId, boolean blacklisted) {
        if (blacklisted) {
            ContentValues values = new ContentValues();
            values.put("owner", owner);
            values.put("user_id", userId);
            getWritableDatabase().insertWithOnConflict("blacklist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            getWritableDatabase().delete("blacklist", "owner = ? AND user_id = ?", new String[]{owner, userId});
        }
    }

    synchronized boolean isBlacklisted(String owner, String userId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM blacklist WHERE owner = ? AND user_id = ?", new String[]{owner, userId})) {
            return c.moveToFirst();
        }
    }

    private static Message read(Cursor c) {
        Message m = Message.obtain(c.getString(2), Conversation.ConversationType.valueOf(c.getString(1)),
                RongIMClient.decode(c.getString(5), c.getBlob(6)));
        m.setMessageId(c.getInt(0));
        m.setSenderUserId(c.getString(3));
        m.setMessageDirection(Message.MessageDirection.valueOf(c.getString(4)));
        m.setObjectName(c.getString(5));
        m.setSentTime(c.getLong(7));
        return m;
    }
}
