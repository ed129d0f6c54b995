/*
 * Stores events for their transport context until they are uploaded.
 */
package persistence;

import transport.Event;
import transport.TransportContext;

public interface EventStore {
    void persist(TransportContext transportContext, Event event);
}
