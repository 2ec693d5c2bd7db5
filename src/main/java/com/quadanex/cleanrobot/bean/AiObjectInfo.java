package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.req.FoundObject;

/**
 * An object the robot's camera found (the FoundObject JSON fields) with its place on the map,
 * handed to ActivityAiObjectConfirm as the "AiObjectInfo" extra.
 */
public class AiObjectInfo extends FoundObject {
    private float x;
    private float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Gson writes x and y together with the fields inherited from FoundObject.
        return new Gson().toJson(this);
    }
}
