/*
 * Stand-in for the smart-link encoder that broadcasts the Wi-Fi name and password over the radio
 * for a robot in smart-config mode (its encoding is not in the tree, and there is no radio here).
 * Where the system property "robot.address" (host:port) names a robot, sendPacket sends one plain
 * UDP packet there every 200 ms until stopPacket: the random char, the SSID and the processed
 * password, one a line (UTF-8). Without it nothing is sent, and sendPacket blocks until stopPacket,
 * as the real sender does, and reports false.
 */
package com.dortenia.smart.rockhome;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Encodes ssid and pwd for one smart-link run (SmartLinkMgr, SmartLinkTask).
 */
public class LinkEncoder {

    private final char randomChar = (char) ('a' + new Random().nextInt(26));
    private final byte[] packet;
    private boolean stopped;

    public LinkEncoder(String ssid, String pwd) {
        packet = (randomChar + "\n" + ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
    }

    /** The char the device echoes back when it got the credentials (ASCII, so it fits a byte). */
    public char getRandomChar() {
        return randomChar;
    }

    public synchronized boolean sendPacket(int port) {
        stopped = false;
        String robot = System.getProperty("robot.address");
        try {
            if (robot == null) {
                while (!stopped) {
                    wait();
                }
                return false;
            }
            int colon = robot.lastIndexOf(':');
            InetSocketAddress to = new InetSocketAddress(robot.substring(0, colon), Integer.parseInt(robot.substring(colon + 1)));
            try (DatagramSocket socket = new DatagramSocket()) {
                while (!stopped) {
                    socket.send(new DatagramPacket(packet, packet.length, to));
                    wait(200);
                }
                return true;
            }
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return robot != null;
        }
    }

    public synchronized void stopPacket() {
        stopped = true;
        notifyAll();
    }
}
