/*
 * Finds this host's IPv4 address by walking the network interfaces; getLocalIpAddress formats the
 * result as text for callers that need a string.
 */
package com.prirofen.tuzihelper.service.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CommonUtil {

    /**
     * Returns the first IPv4 address of an interface that is up and not loopback. On a host
     * with only the loopback interface up, returns the loopback address; null if there is none.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress loopback = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                // Interfaces that are down are skipped, so an address of a disconnected network is
                // not returned.
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress;
                        }
                        // Only the first loopback IPv4 address is kept, as the fallback when no
                        // other address is found.
                        if (loopback == null) {
                            loopback = inetAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // An error while listing interfaces also lands here, returning whatever fallback was found
        // so far, possibly null.
        return loopback;
    }

    /**
     * The address of getLocalInetAddress() in dotted form, or null.
     */
    public static String getLocalIpAddress() {
        InetAddress address = getLocalInetAddress();
        return address == null ? null : address.getHostAddress();
    }
}
