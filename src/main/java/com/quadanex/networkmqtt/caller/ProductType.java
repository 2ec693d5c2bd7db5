package com.quadanex.networkmqtt.caller;

/**
 * The MQTT product whose name prefixes the robot's topics ("<name>/response/transmit/..."). The app
 * publishes and takes its broker token as product 200GD (MasterCaller.productName, MqttManager), so
 * every robot type talks under that product.
 */
public enum ProductType {
    /**
     * name takes MasterCaller.productName when the enum class is first loaded.
     */
    TYPE_200GD(MasterCaller.productName);

    private final String name;

    ProductType(String name) {
        this.name = name;
    }

    /**
     * Every device type maps to TYPE_200GD; deviceType is not read.
     */
    public static ProductType fromDeviceType(int deviceType) {
        return TYPE_200GD;
    }

    public String getName() {
        return name;
    }
}
