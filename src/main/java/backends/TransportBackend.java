/*
 * A backend that events are sent to; it decorates each event before the event is stored.
 */
package backends;

import transport.Event;

public interface TransportBackend {
    Event decorate(Event event);
}
