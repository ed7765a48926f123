/*
 * Turns the events query into a list of Event2 objects for a CursorLoader-based host. getSpecs
 * exposes the single EVENTS spec, and createLoader builds a CursorLoader for it with that spec's
 * column projection. When the cursor arrives, isDataValid walks every row and replaces the shared
 * events list, which getEvents then hands out. While started, the loader also watches its content
 * uri, so provider changes cause reloads. EventsQuery ties the loader id to the projection whose
 * columns isDataValid reads by name.
 */
package com.gallerex.android.events;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.loader.CursorLoaderFactory;
import app.loader.Identifiable;
import app.loader.LoaderSpec;

import java.util.ArrayList;
import java.util.List;

public class EventsDataSource implements CursorLoaderFactory {
	private final Context context;
	/**
	 * Rebuilt from scratch on each EVENTS delivery and null until the first one; callers such as
	 * deliverCursor treat null as nothing loaded yet.
	 */
	private List<Event2> events;

	public EventsDataSource(Context context, Activity activity) {
		this.context = context;
	}

	@Override
	public LoaderSpec[] getSpecs() {
		return EventsQuery.values();
	}

	@Override
	public boolean isDataValid(Cursor cursor, LoaderSpec specs) {
		if (specs == EventsQuery.EVENTS) {
			// A fresh list is assigned before the empty check, so a null or empty cursor leaves an
			// empty list rather than the previous rows.
			events = new ArrayList<>();

			// Returning true here still reports the data as valid; moveToFirst also positions the
			// cursor for the do-while below.
			if (cursor == null || !cursor.moveToFirst()) return true;

			do {
				// Each column is looked up by the name listed in the EVENTS projection, so a
				// column added or renamed there must match here.
				Event2 event = new Event2(cursor.getString(cursor.getColumnIndex("event_id")),
						cursor.getString(cursor.getColumnIndex("event_title")),
						cursor.getString(cursor.getColumnIndex("event_start")),
						cursor.getString(cursor.getColumnIndex("event_end")),
						cursor.getString(cursor.getColumnIndex("event_location")),
						cursor.getString(cursor.getColumnIndex("event_logo")),
						cursor.getString(cursor.getColumnIndex("background_hex_color")),
						cursor.getString(cursor.getColumnIndex("agenda_icon_hex_color")),
						cursor.getString(cursor.getColumnIndex("text_color")),
						cursor.getString(cursor.getColumnIndex("nav_icon_hex_color")),
						cursor.getString(cursor.getColumnIndex("logo_image_url")),
						cursor.getString(cursor.getColumnIndex("app_background_color")),
						cursor.getString(cursor.getColumnIndex("app_text_color")));
				events.add(event);
			} while (cursor.moveToNext());
			return true;
		}

		// Any spec other than EVENTS is reported invalid, and the events list is left unchanged.
		return false;
	}

	@Override
	public Loader<Cursor> createLoader(int id, Uri uri, Bundle args) {
		EventsQuery query = EventsQuery.EVENTS;
		// Only id 0x1 yields a loader; any other id gets null.
		if (id == query.getId()) {
			// A null selection and a null sort order load every row in the provider's default
			// order.
			return createCursorLoader(context, uri, query.getProjection(), null, null, null);
		}
		return null;
	}

	public CursorLoader createCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder) {
			// CursorLoader watches its cursor only after the query has run, so rows written while
			// it runs would never show; the uri is watched while the loader is started as well.
			private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

			@Override
			protected void onStartLoading() {
				// Descendant uris are included, so a change to a single row under this uri also
				// forces a reload.
				getContext().getContentResolver().registerContentObserver(uri, true, observer);
				super.onStartLoading();
			}

			@Override
			protected void onStopLoading() {
				// Removes the observer registered on start, so changes made while the loader is
				// stopped no longer trigger loads through it.
				getContext().getContentResolver().unregisterContentObserver(observer);
				super.onStopLoading();
			}
		};
	}

	public List<Event2> getEvents() {
		return events;
	}

	public enum EventsSyncType implements Identifiable {
		EVENTS_SYNC(0x1),
		EVENTS_CODE(0x2);

		private int id;

		EventsSyncType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * The projection order sets the cursor's columns, but isDataValid reads them by name, not by
	 * index.
	 */
	public enum EventsQuery implements LoaderSpec {
		EVENTS(0x1, new String[]{"event_id", "event_title", "event_start", "event_end", "event_location", "event_logo", "background_hex_color", "agenda_icon_hex_color", "text_color",
				"nav_icon_hex_color", "logo_image_url", "app_background_color", "app_text_color"});
		private int id;
		private String[] projection;

		EventsQuery(int id, String[] projection) {
			this.id = id;
			this.projection = projection;
		}

		@Override
		public int getId() {
			return id;
		}

		public String[] getProjection() {
			return projection;
		}
	}

	public static class Event2 {
		private final String eventId;
		private final String title;
		private final String start;
		private final String end;
		private final String location;
		private final String logo;
		private final String navIconColor;
		private final String logoImageUrl;
		private final String appBackgroundColor;
		private final String appTextColor;

		public Event2(String eventId, String title, String start, String end, String location, String logo, String backgroundColor, String agendaIconColor, String textColor, String navIconColor, String logoImageUrl, String appBackgroundColor, String appTextColor) {
			this.eventId = eventId;
			this.title = title;
			this.start = start;
			this.end = end;
			this.location = location;
			this.logo = logo;
			this.navIconColor = navIconColor;
			this.logoImageUrl = logoImageUrl;
			this.appBackgroundColor = appBackgroundColor;
			this.appTextColor = appTextColor;
		}

		public String getAppBackgroundColor() {
			return appBackgroundColor;
		}

		public String getAppTextColor() {
			return appTextColor;
		}

		public String getEnd() {
			return end;
		}

		public String getEventId() {
			return eventId;
		}

		/**
		 * Returns the same value as getEventId.
		 */
		public String getId() {
			return eventId;
		}

		public String getLocation() {
			return location;
		}

		public String getLogo() {
			return logo;
		}

		public String getLogoImageUrl() {
			return logoImageUrl;
		}

		public String getNavIconColor() {
			return navIconColor;
		}

		public String getStart() {
			return start;
		}

		public String getTitle() {
			// A null title comes back as an empty string, so callers such as the analytics logging
			// never receive null.
			return title == null ? "" : title;
		}
	}
}
