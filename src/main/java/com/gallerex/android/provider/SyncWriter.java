/*
 * Replaces the contents of the sync table with one row per sync group and one row per asset in
 * each group. It uses the same pattern as EventWriter: an async delete of every row, then a bulk
 * insert and a change notification in the delete callback. An empty result writes nothing and
 * keeps the old rows.
 */
package com.gallerex.android.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Vector;

import sync.SyncAsset;
import sync.SyncGroup;

public class SyncWriter
{
	public static void replaceAll(final Context context, final List<SyncGroup> syncs)
	{
		// add values
		final Vector<ContentValues> cValsVector = new Vector<>( syncs.size() );
		// The vector's starting capacity counts only groups and grows as asset rows are added; a
		// group with two assets yields three rows.
		for( SyncGroup group : syncs )
		{
			cValsVector.add( toContentValues( group.getId(), group.getUpdated() ) );
			for( SyncAsset asset : group.getAssets() )
				cValsVector.add( toContentValues( asset.getId(), asset.getUpdated() ) );
		}

		// write to database
		if( cValsVector.size() > 0 )
		{
			ContentValues[] cValsArray = new ContentValues[cValsVector.size()];
			final ContentValues[] valuesArray = cValsVector.toArray( cValsArray );
			new AsyncQueryHandler( context.getContentResolver() )
			{
				@Override
				protected void onDeleteComplete(int token, Object cookie, int result)
				{
					super.onDeleteComplete( token, cookie, result );
					// Token -1 matches the startDelete call below, so only that delete leads to
					// the insert.
					if( token == -1 )
					{
						context.getContentResolver().bulkInsert( PaperlessContract.SyncColumns.contentUri, valuesArray );
						context.getContentResolver().notifyChange( PaperlessContract.SyncColumns.contentUri, null );
					}
				}

			}.startDelete( -1, null, PaperlessContract.SyncColumns.contentUri, null, null );
		}
	}

	private static ContentValues toContentValues(String id, String updated)
	{
		ContentValues cv = new ContentValues();
		cv.put( "sync_id", id );
		// The same id is written to both sync_id and sync_url.
		cv.put( "sync_url", id );
		cv.put( "updated", updated );
		return cv;
	}
}
