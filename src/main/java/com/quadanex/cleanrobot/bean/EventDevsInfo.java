package com.quadanex.cleanrobot.bean;

/**
 * EventBus event from the device settings to the home screen: "fakePause" or "autoClean".
 */
public class EventDevsInfo {
    private final String tag;

    /**
     * The tag is not checked here; it must be "fakePause" or "autoClean".
     */
    public EventDevsInfo(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
