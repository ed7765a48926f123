/*
 * Content provider over the events and sync tables of a SQLite database opened through
 * PaperlessDatabaseHelper. Each operation maps the URI through PaperlessUriMatcher and throws
 * UnsupportedOperationException for codes it does not handle. It then runs the SQL on the matching
 * table and notifies observers of the URI. Event inserts and updates pass through
 * convertEventDates, so the stored start and end dates are rewritten by DateUtils.toUsDate. Writes
 * accept only the collection URIs, while queries also accept events/<name>.
 */
package com.gallerex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import database.PaperlessDatabaseHelper;
import app.common.DateUtils;

public class PaperlessProvider extends ContentProvider
{
	private PaperlessDatabaseHelper dbHelper;
	private PaperlessUriMatcher uriMatcher;

	@Override
	public boolean onCreate()
	{
		// The database itself is opened later, by the getWritableDatabase or getReadableDatabase
		// call at the start of each operation.
		dbHelper = new PaperlessDatabaseHelper( getContext() );
		uriMatcher = new PaperlessUriMatcher();
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		return uriMatcher.getType( uri );
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri uriInserted = null;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		long _id = 0;
		switch( uriMatcher.match( uri ) )
		{
			case PaperlessUriMatcher.EVENTS:
				// This changes the caller's ContentValues in place before the insert.
				convertEventDates( values );
				try
				{
					// On failure _id stays 0 or becomes -1, so the check below returns no URI.
					_id = db.insert( "events", null, values );
				}
				catch( SQLException e )
				{
					e.printStackTrace();
				}

				if( _id > 0 )
					uriInserted = PaperlessContract.EventColumns.buildEventUri( values.getAsString( "event_id" ) );
				break;

			case PaperlessUriMatcher.SYNC:
				try
				{
					_id = db.insert( "sync", null, values );
				}
				catch( SQLException e )
				{
					e.printStackTrace();
				}

				if( _id > 0 )
					uriInserted = PaperlessContract.SyncColumns.buildSyncUri( values.getAsString( "sync_id" ) );
				break;

			default:
				throw new UnsupportedOperationException( "Unknown uri: " + uri );
		}

		// Observers are notified even when the insert failed and null is returned.
		getContext().getContentResolver().notifyChange( uri, null );
		return uriInserted;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor retCursor = null;
		switch( uriMatcher.match( uri ) )
		{
			case PaperlessUriMatcher.EVENTS:
				retCursor = db.query(
						"events",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder );
				break;

			case PaperlessUriMatcher.EVENTS_WITH_ID:
				break;

			// The name segment is not added to the query; only the caller's selection filters the
			// rows.
			case PaperlessUriMatcher.EVENTS_WITH_NAME:
				retCursor = db.query(
						"events",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder );
				break;

			case PaperlessUriMatcher.SYNC:
				retCursor = db.query(
						"sync",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder );
				break;

			default:
				throw new UnsupportedOperationException( "Unknown uri: " + uri );
		}

		// The cursor is registered for the request URI, so a later notifyChange on that URI tells
		// its observers to re-query.
		if( retCursor != null )
			retCursor.setNotificationUri( getContext().getContentResolver(), uri );
		return retCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int rowsUpdated = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch( uriMatcher.match( uri ) )
		{
			case PaperlessUriMatcher.EVENTS:
				convertEventDates( values );
				rowsUpdated = db.update( "events", values, selection, selectionArgs );
				break;

			case PaperlessUriMatcher.SYNC:
				rowsUpdated = db.update( "sync", values, selection, selectionArgs );
				break;

			default:
				throw new UnsupportedOperationException( "Unknown uri: " + uri );
		}

		// Observers are notified only when at least one row changed.
		if( rowsUpdated != 0 )
			getContext().getContentResolver().notifyChange( uri, null );
		return rowsUpdated;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int rowsDeleted = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// A WHERE of "1" deletes every row and still lets SQLite report how many were removed.
		if( selection == null )
			selection = "1";

		switch( uriMatcher.match( uri ) )
		{
			case PaperlessUriMatcher.EVENTS:
				rowsDeleted = db.delete( "events", selection, selectionArgs );
				break;

			case PaperlessUriMatcher.SYNC:
				rowsDeleted = db.delete( "sync", selection, selectionArgs );
				break;

			default:
				throw new UnsupportedOperationException( "Unknown uri: " + uri );
		}

		if( rowsDeleted != 0 )
			getContext().getContentResolver().notifyChange( uri, null );

		return rowsDeleted;
	}

	/**
	 * When only one of event_start or event_end is present, both are left untouched.
	 */
	private void convertEventDates(ContentValues values)
	{
		// only convert when both dates are present
		if( values.containsKey( "event_start" )
				&& values.containsKey( "event_end" ) )
		{
			String startDate = values.getAsString( "event_start" );
			String endDate = values.getAsString( "event_end" );

			startDate = DateUtils.toUsDate( startDate );
			endDate = DateUtils.toUsDate( endDate );

			values.put( "event_start", startDate );
			values.put( "event_end", endDate );
		}
	}
}
