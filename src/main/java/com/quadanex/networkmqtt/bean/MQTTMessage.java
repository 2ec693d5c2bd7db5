package com.quadanex.networkmqtt.bean;

/**
 * EventBus event for what arrives over MQTT (or HTTP for map bytes): the topic it came on, the
 * text payload or the binary data, and the id of the request it answers. An empty topic marks a
 * message that the app itself sent.
 */
public class MQTTMessage {

    private String topic;
    private String message;
    /**
     * Set in place of message for binary payloads; the setter stores the array it is given,
     * without copying.
     */
    private byte[] binaryData;
    private int id;

    /**
     * topic, message and binaryData start as null and id as 0 until they are set.
     */
    public MQTTMessage() {
    }

    public MQTTMessage(String message) {
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public void setBinaryData(byte[] binaryData) {
        this.binaryData = binaryData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
