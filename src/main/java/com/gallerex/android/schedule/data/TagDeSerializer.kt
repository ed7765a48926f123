/*
 * Builds Tag values from Gson JSON and turns the two color strings into Android color ints.
 * deserialize reads fixed keys and sends each color string to getColorInt. getColorInt picks a
 * parse path by string length or by an rgb()/rgba() pattern. On the rgb path, getRgbaComponents
 * splits out the parts and scales them through parseValue and parseAlpha. Any other color format
 * throws IllegalArgumentException, and isChecked always starts false.
 */
package com.gallerex.android.schedule.data

import android.graphics.Color
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.regex.Pattern

object TagDeSerializer : JsonDeserializer<Tag> {

    private val rgbRegex = Pattern.compile("rgba?\\([^)]*\\)", Pattern.CASE_INSENSITIVE)

    private fun getColorInt(color: String): Int {
        return when {
            // Android's parseColor takes #rrggbb or #aarrggbb at these lengths.
            color.length == 7 || color.length == 9 -> {
                Color.parseColor(color)
            }
            // For example, "#f0a" becomes "#ff00aa" before parsing.
            color.length == 4 -> {
                // Expands shorthand #rgb to #rrggbb
                Color.parseColor(color.replace("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])".toRegex(), "#$1$1$2$2$3$3"))
            }
            rgbRegex.matcher(color).matches() -> {
                val rgba = getRgbaComponents(color)
                // Color.argb wants alpha first, so index 3 moves to the front.
                Color.argb(rgba[3], rgba[0], rgba[1], rgba[2])
            }
            else -> {
                throw IllegalArgumentException("Unknown Color $color")
            }
        }
    }

    private fun getRgbaComponents(color: String): IntArray {
        // For example, "rgba(255, 0, 0, 0.5)" gives ["rgba","255","0","0","0.5"], so index 0 is
        // the function name.
        val parts = color.split("[\\s,()]".toRegex()).filter { it.isNotBlank() }
        val sr = parts[1]
        val sg = parts[2]
        val sb = parts[3]
        // With no alpha, the color is fully opaque: 1.0 × 255 = 255.
        val sa = if (parts.size >= 5) parts[4] else "1.0"
        return intArrayOf(parseValue(sr, 255), parseValue(sg, 255), parseValue(sb, 255), parseAlpha(sa))
    }

    private fun parseAlpha(value: String): Int {
        // toInt truncates, so 0.5 gives 127.
        return (value.toDouble() * 255).toInt()
    }

    private fun parsePercent(value: String): Double {
        val sub = value.substring(0, value.length - 1)
        // "50%" drops its sign and gives 0.5, which parseValue scales by 255 to 127.
        return sub.toInt() / 100.0
    }

    private fun parseValue(value: String, max: Int): Int {
        return when {
            value.contains("%") -> (parsePercent(value) * max).toInt()
            else -> value.toInt()
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): Tag {
        val jsonObject = json.asJsonObject
        return Tag(
                jsonObject["id"].asInt,
                jsonObject["tag"].asString,
                getColorInt(jsonObject["tag_text_hex"].asString),
                getColorInt(jsonObject["tag_hex"].asString),
                jsonObject["capacity"].asInt,
                jsonObject["visible"].asBoolean,
                false
        )
    }
}
