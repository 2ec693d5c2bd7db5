// Stand-in (test side): a new robot waiting to be given Wi-Fi, on this machine's loopback, in
// place of the robot's radio and camera (a device is not rebuilt). It listens on a UDP port of
// 127.0.0.1; the app's SmartLink encoder and the native hotspot hand-off send there when the
// system property "robot.address" is address(). SmartLink packets (random char, SSID, password
// line, uid, bind key: one a line) are answered with the random char on the app's UDP port 10000;
// a hotspot hand-off (SSID, password, uid, bind key) needs no answer here. scanQrCode reads the
// app's QR code ({"ssid","pwd","uid","key"}) as the robot's camera would. Given Wi-Fi, the robot
// joins the cloud stand-in with the bind key, so that app/bind_confirm binds it to the asking user.
package com.quadanex.standin;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class NewRobot implements AutoCloseable {
    private static final int APP_PORT = 10000;

    private final CloudStandIn cloud;
    private final String sn, mac, modeType;
    private final DatagramSocket socket;
    private volatile int robotId;
    /** What the robot was given: the home Wi-Fi, the user id and the bind key. */
    public volatile String ssid, password, uid, bindKey;

    public NewRobot(CloudStandIn cloud, String sn, String mac, String modeType) throws IOException {
        this.cloud = cloud;
        this.sn = sn;
        this.mac = mac;
        this.modeType = modeType;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread radio = new Thread(this::listen, "new robot " + sn);
        radio.setDaemon(true);
        radio.start();
    }

    /** The value for the system property "robot.address". */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The robot's id in the cloud once it joined, else 0. */
    public int robotId() {
        return robotId;
    }

    /** The robot's camera reads the QR code the app shows (ARGB pixels). */
    public void scanQrCode(int[] pixels, int width, int height) throws Exception {
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        JsonObject code = Cloud.parse(new QRCodeReader().decode(image).getText());
        join(Robot.str(code, "ssid"), Robot.str(code, "pwd"), code.get("uid").getAsString(), Robot.str(code, "key"));
    }

    private void listen() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String[] lines = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                if (lines.length == 5) { // SmartLink: answer with the random char
                    byte[] reply = lines[0].getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), APP_PORT));
                    join(lines[1], lines[2], lines[3], lines[4]);
                } else if (lines.length == 4) {
                    join(lines[0], lines[1], lines[2], lines[3]);
                }
            } catch (IOException e) {
                // closed, or a packet the robot cannot read
            }
        }
    }

    private synchronized void join(String ssid, String password, String uid, String bindKey) {
        if (robotId != 0) return;
        this.ssid = ssid;
        this.password = password;
        this.uid = uid;
        this.bindKey = bindKey;
        // The SSID and password are only kept for tests to read and are never checked, so any pair
        // brings this robot online. A real robot would first have to join that network.
        robotId = cloud.powerOnRobotWithBindKey(sn, mac, modeType, bindKey);
    }

    @Override
    public void close() {
        socket.close();
    }
}
