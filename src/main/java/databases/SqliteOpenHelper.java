package databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * Opens the app's database; on first use onCreate builds and fills the tables that DBConnection
 * reads from the plain SQL file in assets, one statement per ";".
 */
public class SqliteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "imsakiye.db";
	private static final int DB_VERSION = 1;
	private static final String SQL_FILE = "imsakiye.sql";

	private final Context context;

	public SqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Scanner scanner = new Scanner(context.getAssets().open(SQL_FILE), "UTF-8").useDelimiter(";");
			while (scanner.hasNext()) {
				String sql = scanner.next().trim();
				if (sql.length() > 0)
					db.execSQL(sql);
			}
			scanner.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
