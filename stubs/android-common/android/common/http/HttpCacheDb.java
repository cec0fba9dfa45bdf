// Stand-in for the android.common library (not served by any registry): the SQLite cache of web API answers.
package android.common.http;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HttpCacheDb extends SQLiteOpenHelper {
	private static HttpCacheDb instance;

	private HttpCacheDb(Context context) {
		super(context, "http_cache.db", null, 1);
	}

	public static void init(Context context) {
		instance = new HttpCacheDb(context);
		instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (k TEXT PRIMARY KEY, v TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static String get(String key) {
		Cursor c = instance.getReadableDatabase().rawQuery("SELECT v FROM cache WHERE k = ?", new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	static void put(String key, String value) {
		instance.getWritableDatabase().execSQL("INSERT OR REPLACE INTO cache (k, v) VALUES (?, ?)",
				new Object[] { key, value });
	}
}
