/*
 * Owns the SQLite database of mileage updates through one helper shared by the whole process. init
 * opens the database so that onCreate builds its single table, keyed by an auto-increment Id, on
 * first use.
 */
package wecare.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 里程更新记录数据库
 */
public class UpdateMileageDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "update_mileage.db";
	private static UpdateMileageDBHelper instance;

	private UpdateMileageDBHelper(Context context) {
		// Schema version 1, and onCreate runs only when the database file does not exist yet.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized UpdateMileageDBHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context instead of the caller's means the singleton never
			// holds on to an Activity.
			instance = new UpdateMileageDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Opens the database, creating it on the first run.
	 */
	public void init() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every value, including Mileage and UpdateTime, is stored as TEXT.
		db.execSQL("CREATE TABLE UpdateMileage (Id INTEGER PRIMARY KEY AUTOINCREMENT, VehicleId TEXT, Mileage TEXT, UpdateTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
