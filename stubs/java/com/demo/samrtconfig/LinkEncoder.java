// Stand-in for the vendor smart-config LinkEncoder (com.demo.samrtconfig; not served by any registry): the real one broadcasts Wi-Fi credentials over the radio; this one sends nothing.
package com.demo.samrtconfig;

import java.util.Random;

/**
 * sendPacket blocks, as the real sender does, until stopPacket is called from another thread or
 * the sending thread is interrupted; it reports false because no packet went out.
 */
public class LinkEncoder {

    private final char randomChar = (char) ('a' + new Random().nextInt(26));
    private boolean stopped;

    /** The char the device echoes back when it got the credentials (ASCII, so it fits a byte). */
    public char getRandomChar() {
        return randomChar;
    }

    public synchronized boolean sendPacket(int port) {
        stopped = false;
        try {
            while (!stopped) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    public synchronized void stopPacket() {
        stopped = true;
        notifyAll();
    }
}
