/*
 * An event carrying an int id and an optional argument array. getParams replaces a null array with
 * an empty one, so callers can iterate without a null check.
 */
package com.quadanex.cleanrobot.bean;

public class EventMsg {
    private int eventId;
    private Object[] params;

    public EventMsg(int eventId) {
        this.eventId = eventId;

    }

    /**
     * Passing null as the varargs array leaves params null until getParams fills it in.
     */
    public EventMsg(int eventId, Object... params) {
        this.eventId = eventId;
        if (params != null) {
            this.params = params;
        }
    }

    public Object[] getParams() {
        if (params == null) {
            params = new Object[0];
        }
        return params;
    }

    public int getEventId() {
        return eventId;
    }

}
