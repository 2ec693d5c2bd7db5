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
        // Found once per JVM. Synchronized, so concurrent first calls start only one broker.
        if (url != null) return url;
        // Anything already listening on 1883 is taken as the broker.
        if (accepts(1883)) return url = "tcp://127.0.0.1:1883";
        int port = freePort();
        start(port);
        return url = "tcp://127.0.0.1:" + port;
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A mosquitto of this JVM on the port, stopped with the JVM at the latest. */
    static Process start(int port) throws Exception {
        // Falls back to a mosquitto on the PATH.
        String binary = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        Process p = new ProcessBuilder(binary, "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/mosquitto-" + port + ".log"))).start();
        // Stopped with the JVM even if a test never stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits up to 100 × 50 ms = 5 s for the port, then returns the process whether or not it
        // is listening.
        for (int i = 0; i < 100 && !accepts(port); i++) Thread.sleep(50);
        return p;
    }

    private static boolean accepts(int port) {
        // A successful connect means something listens on the port.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
