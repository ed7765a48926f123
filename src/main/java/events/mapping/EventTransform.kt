/*
 * Narrows EventMapper for Event so mapping always returns a non-null Event.
 */
package events.mapping

import model.Event

interface EventTransform : EventMapper<Event> {
    override fun map(input: Event): Event
}
