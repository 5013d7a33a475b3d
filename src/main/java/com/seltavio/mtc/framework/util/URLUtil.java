package com.seltavio.mtc.framework.util;

import java.net.IDN;
import java.net.Inet6Address;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * Util that handles all URL Related Operations
 */
public class URLUtil {

    private static final int DEFAULT_PORT = 443;
    private static final int PORT_RANGE_MIN = 0;
    private static final int PORT_RANGE_MAX = 65535;
    private static final String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    public static final boolean PROTOCOL_REQUIRED = true;
    public static final boolean PROTOCOL_NOT_REQUIRED = false;

    /**
     * Convert non RFC Host name
     *
     * @param strURL
     * @param withProtocol
     * @param protocol
     * @return
     */
    public static String getUTFURL(String strURL, boolean withProtocol, String protocol) {
        // Any failure in the conversion is swallowed and the input comes back unchanged. Null
        // becomes "".
        try {
            if (strURL != null && strURL.indexOf("://") != -1) {
                int mStartIndex = strURL.indexOf("://") + 3;
                String temp = strURL.substring(0, mStartIndex);
                // Everything after "://" goes through IDN, including any path, not just the host.
                String host = IDN.toASCII(strURL.substring(mStartIndex));
                if (withProtocol) {
                    strURL = temp + host;
                } else {
                    strURL = host;
                }
            } else if (strURL != null) {
                strURL = IDN.toASCII(strURL);
                // If the input has no scheme, one is added only when asked for and the protocol is
                // not blank.
                if (withProtocol && (protocol != null && !protocol.trim().equals(""))) {
                    strURL = protocol + "://" + strURL;
                }
            } else {
                strURL = "";
            }
        } catch (Exception ex) {
        }
        return strURL;
    }

    /**
     * Validate Port
     *
     * @param port
     * @return
     */
    public static boolean isValidPort(String port) {
        boolean isValid = false;
        try {
            int portNum = Integer.parseInt(port.trim());
            // Accepts 1 to 65535. Zero, negatives, null and anything that is not an integer give
            // false.
            if (portNum > PORT_RANGE_MIN && portNum <= PORT_RANGE_MAX) {
                isValid = true;
            }
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Check default port
     *
     * @param port
     * @return
     */
    public static boolean isDefaultPort(String port) {
        boolean isValid = false;
        try {
            // Surrounding whitespace is ignored. Null or non-numeric input gives false.
            int portNum = Integer.parseInt(port.trim());
            if (portNum == DEFAULT_PORT) {
                isValid = true;
            }
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Get host name without a leading "www."; returns the input when it cannot be parsed
     *
     * @param sURL
     * @return
     */
    public static String getHostNameTemp(String sURL) {
        String mHost = null;
        String mTempURL = "";
        if (sURL != null) {
            // The scheme is prepended so URI parses the input as an authority. A bare
            // "example.com" would otherwise parse as a path with no host.
            mTempURL = "https://" + sURL;
            try {
                URI uri = new URI(mTempURL);
                String hostName = uri.getHost();
                // If the host cannot be read, getHost gives null, the call throws, and the input
                // is returned as it was.
                if (hostName.startsWith("www.")) {
                    mHost = hostName.substring(4);
                } else {
                    mHost = hostName;
                }
            } catch (Exception e) {
                mHost = sURL;
            }
        } else {
            mHost = null;
        }

        return mHost;
    }

    /**
     * Get the label before the top level domain, ex: aaaa for www.aaaa.com
     *
     * @param sURL
     * @return
     */
    public static String getHostName(String sURL) {
        String mHost = null;
        if (sURL != null) {
            String mTempURL = "https://" + sURL;
            try {
                URI uri = new URI(mTempURL);
                String hostName = uri.getHost();
                if (hostName.startsWith("www.")) {
                    hostName = hostName.substring(4);
                }
                String host = hostName.substring(0, hostName.lastIndexOf('.'));
                host = host.substring(host.lastIndexOf('.') + 1);
                mHost = host;
            } catch (Exception e) {
                mHost = getHostNameTemp(sURL);
            }
        } else {
            mHost = null;
        }
        return mHost;
    }

    /**
     * Check valid Host
     *
     * @param sURL
     * @return
     */

    public static boolean isValidHost(String sURL) {
        boolean valid = false;
        try {
            UrlValidator urlValidator = new UrlValidator();
            // Uses the validator's default schemes, so the input needs a scheme such as http or
            // https to pass.
            valid = urlValidator.isValid(sURL);
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    public static boolean isIPAddress(String ipaddress) {
        boolean valid = false;
        try {
            Pattern p = Pattern.compile(IPADDRESS_PATTERN);
            // Null input throws inside the try and yields false.
            Matcher m = p.matcher(ipaddress);
            valid = m.matches();
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Check valid IP address
     *
     * @param sURL
     * @return
     */

    public static boolean isValidIPv4Address(String sURL) {
        boolean valid = false;
        try {
            sURL = "https://" + sURL;
            URL oURL = new URL(sURL);
            new URI(oURL.getProtocol(), oURL.getHost(), oURL.getPath(), oURL.getRef());
            valid = true;
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Check valid IPv6 Address
     *
     * @param sURL
     * @return
     */

    public static boolean isValidIPv6Address(String sURL) {
        boolean valid = false;
        try {
            // Only input containing ':' is looked up, and the result must be an IPv6 address.
            // Null input or a failed lookup gives false.
            valid = sURL.indexOf(':') != -1 && Inet6Address.getByName(sURL.trim()) instanceof Inet6Address;
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Convert URL to RFC Format. Escapes already in the URL, such as %20, are kept as they are.
     *
     * @param sURL
     * @return
     */
    public static String getEncodedURL(String sURL) {

        try {
            URL oURL = new URL(sURL);
            oURL = new URI(oURL.getProtocol(), oURL.getUserInfo(), oURL.getHost(), oURL.getPort(), oURL.getPath(),
                    oURL.getQuery(), oURL.getRef()).toURL();
            sURL = oURL.toString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
        } catch (Exception e) {
        }
        return sURL;
    }
}
