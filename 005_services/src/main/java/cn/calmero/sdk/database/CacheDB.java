/*
 * Keeps queued write-backs in the SQLite table batch_task, one row per pk_id holding the task's
 * JSON text. Inserting with an existing pk_id replaces that row, the list comes back in rowid
 * order, and removal is by pk_id. The methods are synchronized on the single helper, so callers on
 * different threads never interleave on it.
 */
package cn.calmero.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** SQLite queue of the write-backs not yet sent to the platform, keyed by their "pk_id". */
public class CacheDB extends SQLiteOpenHelper {
    private static CacheDB instance;
    private final Context appContext;

    private CacheDB(Context appContext) {
        super(appContext, "cache.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized CacheDB getInstance(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        // A new helper is made whenever the application context differs, so it never keeps the
        // context of an earlier application.
        if (instance == null || instance.appContext != appContext) {
            instance = new CacheDB(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because pk_id is the primary key, each task id has at most one queued row.
        db.execSQL("CREATE TABLE batch_task (pk_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertBatchTask(JSONObject task) {
        ContentValues values = new ContentValues();
        values.put("pk_id", task.optString("pk_id"));
        values.put("data", task.toString());
        // Queueing the same pk_id again replaces the stored JSON instead of adding a second row.
        getWritableDatabase().insertWithOnConflict("batch_task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All queued tasks, oldest first. */
    public synchronized JSONArray selectAllBatchStack() {
        JSONArray tasks = new JSONArray();
        Cursor cursor = getReadableDatabase().query("batch_task", new String[] {"data"}, null, null, null, null, "rowid");
        try {
            // A row whose text is not valid JSON ends the loop, and only the tasks read before it
            // are returned.
            while (cursor.moveToNext()) {
                tasks.put(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return tasks;
    }

    public synchronized void deleteBatchTaskByPKId(String pkId) {
        getWritableDatabase().delete("batch_task", "pk_id = ?", new String[] {pkId});
    }
}
