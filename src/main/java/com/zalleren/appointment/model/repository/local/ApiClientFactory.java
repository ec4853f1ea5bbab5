/*
 * Caches moments per page number in moment_cache for the MomentRepository interface. A refresh is
 * meant to call handleResultCode(page) to drop the old rows, then saveMoments to append the new
 * list. fetchMoments reads the rows back in insertion order. The class only holds the shared
 * DatabaseHelper; all the cached state lives in the table.
 */
package com.zalleren.appointment.model.repository.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caishi.astraealib.common.JsonUtils;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.repository.MomentRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Local moment store: the last refreshed moments of each page, in the moment_cache table, one
 * JSON row per moment in list order.
 */
public class ApiClientFactory implements MomentRepository {
    private static ApiClientFactory instance;
    private final DatabaseHelper dbHelper;

    private ApiClientFactory(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static ApiClientFactory getInstance(Context context) {
        // Lazily creates the single instance; clear() resets it so the next call builds a new one.
        if (instance == null) {
            instance = new ApiClientFactory(context);
        }
        return instance;
    }

    @Override
    public void saveMoments(List<MomentInfo> moments, int page) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All rows of one save go in a single transaction, so a failure part way leaves none of
        // this batch in the table.
        db.beginTransaction();
        try {
            // Rows are only appended, never replaced. Saving page 2 twice without
            // handleResultCode(2) in between leaves both lists under page_id 2.
            for (MomentInfo moment : moments) {
                ContentValues values = new ContentValues();
                values.put("page_id", page);
                values.put("data", JsonUtils.toJson(moment));
                // The AUTOINCREMENT _id grows with each insert, which is what lets fetchMoments
                // restore list order with ORDER BY _id.
                db.insert("moment_cache", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Emits the stored moments of the page on subscription; only page is used.
     */
    @Override
    public Observable<List<MomentInfo>> fetchMoments(boolean refresh, long momentId, final int page, String userId) {
        // fromCallable defers the query until subscription, so it runs on whatever scheduler the
        // subscriber applies. A page with no rows yields an empty list rather than an error.
        return Observable.fromCallable(() -> {
            List<MomentInfo> moments = new ArrayList<>();
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT data FROM moment_cache WHERE page_id = ? ORDER BY _id", new String[]{String.valueOf(page)});
            try {
                while (cursor.moveToNext()) {
                    moments.add(JsonUtils.fromJson(cursor.getString(0), MomentInfo.class));
                }
            } finally {
                cursor.close();
            }
            return moments;
        });
    }

    @Override
    public void clear() {
        // Only the singleton reference is dropped; the cached rows remain in the database.
        instance = null;
    }

    /**
     * Drops the stored moments of the page, before a refreshed page is saved.
     */
    @Override
    public void handleResultCode(int page) {
        dbHelper.getWritableDatabase().delete("moment_cache", "page_id = ?", new String[]{String.valueOf(page)});
    }
}
