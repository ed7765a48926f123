/*
 * Writes event data from the API into the provider's events table. replaceAll turns each EventData
 * into a ContentValues row, then deletes all existing event rows asynchronously and, in the delete
 * callback, bulk-inserts the new rows and notifies observers of the events URI. deleteAll removes
 * every row synchronously. toContentValues maps model getters to column names and prefixes colour
 * strings with "#" when they lack it.
 */
package com.gallerex.android.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.gallerex.android.api.model.events.EventData;

import java.util.List;
import java.util.Vector;

public class EventWriter
{
	public static void replaceAll(final Context context, final List<EventData> events)
	{
		final Vector<ContentValues> cValsVector = new Vector<ContentValues>( events.size() );

		for( EventData event : events )
			cValsVector.add( toContentValues( event ) );

		// An empty list returns before any delete, so it leaves the existing events in place
		// rather than clearing them.
		if( cValsVector.size() > 0 )
		{
			ContentValues[] cValsArray = new ContentValues[cValsVector.size()];
			final ContentValues[] valuesArray = cValsVector.toArray( cValsArray );
			// AsyncQueryHandler runs the delete off the calling thread and delivers
			// onDeleteComplete back on the thread that created it, so that thread needs a Looper.
			new AsyncQueryHandler( context.getContentResolver() )
			{
				@Override
				protected void onDeleteComplete(int token, Object cookie, int result)
				{
					super.onDeleteComplete( token, cookie, result );
					// Token -1 matches the startDelete call below, so only that delete triggers
					// the insert.
					if( token == -1 )
					{
						// The provider does not override bulkInsert, so each row goes through its
						// insert, which rewrites the event dates.
						context.getContentResolver().bulkInsert( PaperlessContract.EventColumns.contentUri, valuesArray );
						context.getContentResolver().notifyChange( PaperlessContract.EventColumns.contentUri, null );
					}
				}

			}.startDelete( -1, null, PaperlessContract.EventColumns.contentUri, null, null );
		}
	}

	public static void deleteAll(Context context)
	{
		// The null selection becomes "1" in the provider, so every event row is removed.
		context.getContentResolver().delete( PaperlessContract.EventColumns.contentUri, null, null );
	}

	private static ContentValues toContentValues(EventData event)
	{
		ContentValues cv = new ContentValues();
		cv.put( "event_id", String.valueOf( event.getId() ) );
		cv.put( "event_title", event.getName() );
		cv.put( "event_start", event.getStartDate() );
		cv.put( "event_end", event.getEndDate() );
		cv.put( "event_location", event.getLocation() );
		cv.put( "event_logo", event.getIconImageUrl() );
		cv.put( "updated_at", event.getUpdatedAt() );
		cv.put( "timezone", event.getTimezone() );
		cv.put( "logo_image_url", event.getLogoImageUrl() );
		cv.put( "app_background_color", event.getAppBackgroundColor() );
		cv.put( "app_text_color", event.getAppTextColor() );

		// For example, "FF0000" becomes "#FF0000", while "#FF0000", "" and null are stored as they
		// are.
		String value = event.getBackgroundHexColor();
		if( value != null && ( !TextUtils.isEmpty( value ) ) && !value.startsWith( "#" ) )
			value = "#" + value;
		cv.put( "background_hex_color", value );

		value = event.getAgendaIconHexColor();
		if( value != null && ( !TextUtils.isEmpty( value ) ) && !value.startsWith( "#" ) )
			value = "#" + value;
		cv.put( "agenda_icon_hex_color", value );

		// text_color and nav_icon_hex_color are only put when their source is non-null, so those
		// columns are absent from the row rather than set to null.
		if( event.getAdminBuilderCss() != null )
		{
			value = event.getAdminBuilderCss().getTextColor();
			if( value != null )
			{
				if( ( !TextUtils.isEmpty( value ) ) && !value.startsWith( "#" ) )
					value = "#" + value;
				cv.put( "text_color", value );
			}
		}

		if( event.getNavigationIconHexColor() != null )
		{
			value = event.getNavigationIconHexColor();
			if( ( !TextUtils.isEmpty( value ) ) && !value.startsWith( "#" ) )
				value = "#" + value;
			cv.put( "nav_icon_hex_color", value );
		}

		return cv;
	}
}
