/*
 * Stand-in for the smart-link encoder that broadcasts the Wi-Fi name and password over the radio
 * for a robot in smart-config mode (its encoding is not in the tree). The sending is the
 * com.demo.samrtconfig.LinkEncoder stand-in's: it sends nothing and blocks until stopPacket.
 */
package com.dortenia.smart.rockhome;

/**
 * Encodes ssid and pwd for one smart-link run (SmartLinkMgr, SmartLinkTask).
 */
public class LinkEncoder extends com.demo.samrtconfig.LinkEncoder {

    public LinkEncoder(String ssid, String pwd) {
    }
}
