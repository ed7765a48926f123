/*
 * Reads tag ids as strings from either a real JSON array or a string that holds JSON array text. A
 * real array is handed back to Gson's context under the same type. A string is parsed with
 * org.json, and each element is taken with getString.
 */
package com.gallerex.android.schedule.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONArray

object TagIdsDeserializer : JsonDeserializer<List<String>> {
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): List<String> {
        // A null element fails here on the non-null assertion.
        return if (json!!.isJsonArray) {
            context!!.deserialize(json, type)
        } else {
            // Tag ids may also arrive as a JSON array encoded in a string
            val ids = mutableListOf<String>()
            val jsonArray = JSONArray(json.asString)
            for (i in 0 until jsonArray.length()) {
                val tagId = jsonArray.getString(i)
                ids.add(tagId)
            }
            ids
        }
    }
}
