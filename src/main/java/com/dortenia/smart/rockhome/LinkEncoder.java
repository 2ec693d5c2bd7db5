/*
 * Stand-in for the smart-link encoder that broadcasts the Wi-Fi name and password over the radio
 * for a robot in smart-config mode (its encoding is not in the tree). Where the system property
 * "robot.address" (host:port) names a robot, it sends one plain UDP packet there every 200 ms
 * until stopPacket: the random char, the SSID and the processed password, one a line (UTF-8).
 * Without it there is no radio here, and the com.demo.samrtconfig.LinkEncoder stand-in sends
 * nothing and blocks until stopPacket.
 */
package com.dortenia.smart.rockhome;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Encodes ssid and pwd for one smart-link run (SmartLinkMgr, SmartLinkTask).
 */
public class LinkEncoder extends com.demo.samrtconfig.LinkEncoder {

    private final byte[] packet;
    private boolean stopped;

    public LinkEncoder(String ssid, String pwd) {
        packet = (getRandomChar() + "\n" + ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public synchronized boolean sendPacket(int port) {
        String robot = System.getProperty("robot.address");
        if (robot == null) {
            return super.sendPacket(port);
        }
        stopped = false;
        int colon = robot.lastIndexOf(':');
        InetSocketAddress to = new InetSocketAddress(robot.substring(0, colon), Integer.parseInt(robot.substring(colon + 1)));
        try (DatagramSocket socket = new DatagramSocket()) {
            while (!stopped) {
                socket.send(new DatagramPacket(packet, packet.length, to));
                wait(200);
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return true;
        }
    }

    @Override
    public synchronized void stopPacket() {
        stopped = true;
        super.stopPacket();
    }
}
