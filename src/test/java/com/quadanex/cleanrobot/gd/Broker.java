package com.quadanex.cleanrobot.gd;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The MQTT broker for the GD tests: the one on 127.0.0.1:1883 when it runs (.ci/run starts it),
 * else Debian's mosquitto started here on a free loopback port for this JVM.
 */
final class Broker {
    private static String url;

    static synchronized String url() throws Exception {
        if (url != null) return url;
        if (accepts(1883)) return url = "tcp://127.0.0.1:1883";
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String binary = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        Process p = new ProcessBuilder(binary, "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 100 && !accepts(port); i++) Thread.sleep(50);
        return url = "tcp://127.0.0.1:" + port;
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
