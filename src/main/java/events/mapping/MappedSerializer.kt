/*
 * Serializer decorator that maps the model first and returns null without serializing when the
 * mapper returns null.
 */
package events.mapping

import serialization.Serializer

class MappedSerializer<T : Any>(
    private val eventMapper: EventMapper<T>,
    private val serializer: Serializer<T>,
) : Serializer<T> {

    override fun serialize(model: T): String? =
        eventMapper.map(model)?.let { serializer.serialize(it) }
}
