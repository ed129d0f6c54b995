/*
 * An event handed to the transport scheduler; its backend may decorate it before it is stored.
 */
package transport;

public class Event {
}
