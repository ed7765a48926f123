/*
 * Wraps Android's UriMatcher with the provider's URI patterns and maps each matched code to a MIME
 * type. Codes in the 100s are events and those in the 200s are sync. match returns
 * UriMatcher.NO_MATCH for anything unregistered, and getType throws for it.
 */
package com.gallerex.android.provider;

import android.content.UriMatcher;
import android.net.Uri;

public class PaperlessUriMatcher
{
	// Event
	public static final int EVENTS = 100;
	public static final int EVENTS_WITH_NAME = 101;
	public static final int EVENTS_WITH_ID = 102;

	// Sync
	public static final int SYNC = 200;
	public static final int SYNC_WITH_NAME = 201;

	private UriMatcher matcher;

	public PaperlessUriMatcher()
	{
		matcher = new UriMatcher( UriMatcher.NO_MATCH );
		addUris();
	}

	private void addUris()
	{
		matcher.addURI( "com.gallerex.android", "events", EVENTS );
		// "*" takes one segment of any text and "#" only digits, so events/abc matches
		// EVENTS_WITH_NAME and events/abc/7 matches EVENTS_WITH_ID.
		matcher.addURI( "com.gallerex.android", "events/*", EVENTS_WITH_NAME );
		matcher.addURI( "com.gallerex.android", "events/*/#", EVENTS_WITH_ID );

		matcher.addURI( "com.gallerex.android", "sync", SYNC );
		matcher.addURI( "com.gallerex.android", "sync/*", SYNC_WITH_NAME );
	}

	public String getType(Uri uri)
	{
		// Collection codes map to a vnd.android.cursor.dir type and single-item codes to
		// vnd.android.cursor.item.
		switch( matcher.match( uri ) )
		{
			case EVENTS:
				return "vnd.android.cursor.dir/com.gallerex.android/events";

			case EVENTS_WITH_NAME:
			case EVENTS_WITH_ID:
				return "vnd.android.cursor.item/com.gallerex.android/events";

			case SYNC:
				return "vnd.android.cursor.dir/com.gallerex.android/sync";

			case SYNC_WITH_NAME:
				return "vnd.android.cursor.item/com.gallerex.android/sync";

			default:
				throw new UnsupportedOperationException( "Unknown Uri: " + uri );
		}
	}

	public int match(Uri uri)
	{
		return matcher.match( uri );
	}
}
