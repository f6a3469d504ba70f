/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package us.zoom.sdk;

public interface InMeetingNotificationHandle {
}
