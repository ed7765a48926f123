package com.gallerex.android.api.model.events

import com.google.gson.reflect.TypeToken

/**
 * Data type utilized for parsing json String to object
 *
 * @constructor Create empty Event theme init type
 */
internal class EventThemeInitType: TypeToken<AdminBuilder>() {}
