/*
 * A marker object whose only data is its name; Symbol("X") prints as <X>.
 */
package app.channel

/**
 * A named marker, compared by identity only.
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
