/*
 * Parses an XML settings string with XMLParser and returns its result, which is null if no
 * settings element was found.
 */
package com.seltavio.mtc.framework.util;

import com.seltavio.mtc.app.profile.dto.XMobileClientSetting;

/**
 * Utility Methods for XML Parsing.
 */
public class XMLUtil {
    public static XMobileClientSetting parseData(String xml) {
        XMLParser parser = new XMLParser(xml);
        return parser.getDataObject();
    }
}
