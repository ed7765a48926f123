/*
 * Defines the provider's content URIs: a base URI for the authority and, for each table, a
 * collection URI plus a helper that appends one path segment to address a single item.
 */
package com.gallerex.android.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class PaperlessContract
{
	public static final Uri contentUri = Uri.parse( "content://com.gallerex.android" );

	public static final class EventColumns implements BaseColumns
	{
		public static final Uri contentUri = PaperlessContract.contentUri.buildUpon().appendPath( "events" ).build();
		public static final Uri CONTENT_URI = contentUri;

		public static Uri buildEventUri(String eventId)
		{
			return contentUri.buildUpon().appendPath( eventId ).build();
		}
	}

	public static final class SyncColumns implements BaseColumns
	{
		public static final Uri contentUri = PaperlessContract.contentUri.buildUpon().appendPath( "sync" ).build();
		public static final Uri CONTENT_URI = contentUri;

		public static Uri buildSyncUri(String id)
		{
			return contentUri.buildUpon().appendPath( id ).build();
		}
	}
}
