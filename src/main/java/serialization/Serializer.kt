/*
 * Single-method contract that turns a model of type T into nullable text.
 */
package serialization

/**
 * Turns a model into its text form, or null when there is nothing to write.
 */
interface Serializer<T> {
    fun serialize(model: T): String?
}
