/*
 * Holds one configured event's id, handle type, priority, extra text and label. Each field is
 * written through its own setter, and eventId can also be read back through getEventId.
 */
package com.tencent.odk.player.client.repository.vo;

/**
 * One event entry ("v" list) of the server config.
 */
public class EventRecord {
    private String eventId;
    /**
     * Stays null until setHandleType is called; nothing in this class converts a raw code into a
     * handle type.
     */
    private EventHandleType handleType;
    private int priority;
    private String extra;
    private String label;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setHandleType(EventHandleType handleType) {
        this.handleType = handleType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
