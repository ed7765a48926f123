/*
 * Maps a value to one of the same type, or to null.
 */
package events.mapping

interface EventMapper<T> {
    fun map(input: T): T?
}
