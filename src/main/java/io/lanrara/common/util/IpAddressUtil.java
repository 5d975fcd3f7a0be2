package io.lanrara.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network address helpers.
 */
public final class IpAddressUtil {

    private IpAddressUtil() {
    }

    /**
     * The IP address of this host (e.g. recorded on the payment transactions that the server
     * makes itself), or null when it cannot be found.
     */
    public static String getHostAddress() {
        try {
            // The address that the host name resolves to, which can be a loopback address
            // depending on the host's configuration.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
