/*
 * Parses a mobile policy settings XML string into an XMobileClientSetting as soon as the parser is
 * constructed, using this class as its own SAX callback handler. The startElement callback creates
 * the settings object when a mobile_policy_settings element opens, characters keeps the latest
 * text, and endElement copies that text into the matching setting. The setting elements must
 * appear after a mobile_policy_settings start tag, since endElement writes into the object created
 * there. Parse failures of the three caught kinds are printed and swallowed, so getDataObject may
 * return a partly filled object, or null when no settings element was reached.
 */
package com.seltavio.mtc.framework.util;

import com.seltavio.mtc.app.profile.dto.XMobileClientSetting;
import com.seltavio.mtc.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handling all XML Parsing
 */
class XMLParser extends DefaultHandler {
    /**
     * Created only by startElement, so it stays null until a mobile_policy_settings element opens;
     * a second such element replaces it with a fresh object.
     */
    private XMobileClientSetting xMobileClientSetting;
    /**
     * Overwritten on every characters call, including whitespace between tags, so it holds only
     * the text delivered last before the current closing tag.
     */
    private String tmpElementValue;

    // constructor
    public XMLParser(String xml) {
        // Parsing runs inside the constructor, so the result is ready for getDataObject as soon as
        // construction returns.
        parseDocument(xml);
    }

    // Parse Document of XML file.
    private void parseDocument(String xml) {

        // get a factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {

            // get a new instance of parser
            SAXParser sp = spf.newSAXParser();

            // parse the file and also register this class for call backs
            sp.parse(new InputSource(new StringReader(xml)), this);
        } catch (ParserConfigurationException e) {
            System.out.println("ParserConfig error");
        } catch (SAXException e) {
            System.out.println("SAXException : xml not well formed");
        } catch (IOException e) {
            System.out.println("IO error");
        }
    }

    // Never load external entities referenced by the document.
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String s, String s1, String elementName, Attributes attributes) throws SAXException {
        // a settings element starts a new settings object
        if (elementName.equalsIgnoreCase("mobile_policy_settings")) {
            xMobileClientSetting = new XMobileClientSetting();
        }
    }

    @Override
    public void endElement(String s, String s1, String element) throws SAXException {
        // store the value of each known setting element
        if (element.equalsIgnoreCase("allow_offline_save")) {
            // Each known element is converted with StringUtil.convertStringToBoolean, passing true
            // as the second argument; element names are matched ignoring case.
            xMobileClientSetting.setAllowOfflineSave(StringUtil.convertStringToBoolean(tmpElementValue, true));
        }
        if (element.equalsIgnoreCase("allow_caching")) {
            xMobileClientSetting.setAllowCaching(StringUtil.convertStringToBoolean(tmpElementValue, true));
        }
        if (element.equalsIgnoreCase("allow_pw_saving")) {
            xMobileClientSetting.setAllowPWSaving(StringUtil.convertStringToBoolean(tmpElementValue, true));
        }
        if (element.equalsIgnoreCase("allow_sharing")) {
            xMobileClientSetting.setAllowSharing(StringUtil.convertStringToBoolean(tmpElementValue, true));
        }
        if (element.equalsIgnoreCase("allow_file_open")) {
            xMobileClientSetting.setAllowFileOpen(StringUtil.convertStringToBoolean(tmpElementValue, true));
        }
    }

    @Override
    public void characters(char[] ac, int i, int j) throws SAXException {
        // Replaces rather than appends, so only the chunk from the most recent call survives.
        tmpElementValue = new String(ac, i, j);
    }

    public XMobileClientSetting getDataObject() {
        return this.xMobileClientSetting;
    }
}
