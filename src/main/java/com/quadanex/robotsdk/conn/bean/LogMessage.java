package com.quadanex.robotsdk.conn.bean;

/**
 * EventBus event for the app's logs. The tag says what to do: run_log_message (store the message
 * with its dataType), up_load_message and manual_upload_message (upload the stored logs, dataType
 * is the upload type), upload_logs (upload the message as the device's configuration log).
 */
public class LogMessage {

    /**
     * Set only by the constructors, so the object does not change after it is posted.
     */
    private final String tag;
    private String message;
    private int dataType;
    private String sn;

    public LogMessage(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public LogMessage(String tag, String message, int dataType) {
        this(tag, message);
        this.dataType = dataType;
    }

    /**
     * Leaves message and sn null; the upload tags carry only the upload type here.
     */
    public LogMessage(String tag, int dataType) {
        this.tag = tag;
        this.dataType = dataType;
    }

    /**
     * The serial number comes before the message here, unlike the (tag, message, dataType) form;
     * dataType stays 0.
     */
    public LogMessage(String tag, String sn, String message) {
        this(tag, message);
        this.sn = sn;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public int getDataType() {
        return dataType;
    }

    public String getSn() {
        return sn;
    }
}
