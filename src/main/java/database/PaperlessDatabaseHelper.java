/*
 * Creates and versions the SQLite file paperless.db, with its two tables events and sync, through
 * SQLiteOpenHelper. That class calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the version stored in the file.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind PaperlessProvider: the events table, written by EventWriter, and the sync
 * table, written by SyncWriter. Every column but _id holds text.
 */
public class PaperlessDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "paperless.db";
	/**
	 * Raising this number makes the next open call onUpgrade, which drops both tables together
	 * with all their rows.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_EVENTS = "CREATE TABLE events ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "event_id TEXT, event_title TEXT, event_start TEXT, event_end TEXT, event_location TEXT, "
			+ "event_logo TEXT, updated_at TEXT, timezone TEXT, logo_image_url TEXT, "
			+ "app_background_color TEXT, app_text_color TEXT, background_hex_color TEXT, "
			+ "agenda_icon_hex_color TEXT, text_color TEXT, nav_icon_hex_color TEXT)";

	private static final String CREATE_SYNC = "CREATE TABLE sync ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "sync_id TEXT, sync_url TEXT, updated TEXT)";

	public PaperlessDatabaseHelper(Context context)
	{
		// Passing null as the cursor factory gives the default cursors.
		super( context, DATABASE_NAME, null, DATABASE_VERSION );
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL( CREATE_EVENTS );
		db.execSQL( CREATE_SYNC );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Both tables only cache server data, so they are rebuilt rather than migrated.
		db.execSQL( "DROP TABLE IF EXISTS events" );
		db.execSQL( "DROP TABLE IF EXISTS sync" );
		// Recreates both tables empty, using the same statements as a fresh install.
		onCreate( db );
	}
}
