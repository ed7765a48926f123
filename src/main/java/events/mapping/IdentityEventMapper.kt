/*
 * EventTransform that returns each event unchanged, as the same instance.
 */
package events.mapping

import model.Event

class IdentityEventMapper : EventTransform {
    override fun map(event: Event): Event = event
}
