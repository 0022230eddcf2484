/*
 * Looks up the interface named wlan0, ignoring case, and formats its hardware address as
 * lower-case hex pairs joined by colons. The empty string means no such interface, no address, or
 * an enumeration error.
 */
package com.sankuai.jieyidai.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 获取MAC地址
 */
public class MacUtil {
    private MacUtil() {

    }

    /**
     * 从网卡读取WiFi(wlan0)的MAC地址，形如aa:bb:cc:dd:ee:ff，没有时返回空串
     */
    public static String getMacFromHardware() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // The colon goes before every pair except the first. %02x formats a Byte
                    // unsigned, so -86 gives aa and 10 gives 0a.
                    builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
