/*
 * Reads a flat XML asset with SAX into a map from element name to its trimmed text. startElement
 * clears the text buffer and creates the map when the settings element opens, characters appends
 * text, and endElement stores the buffer under the closing element's name. parseXML connects this
 * handler to the parser and reports the outcome as an int.
 */
package com.ralvelia.parsers;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SettingsParser extends DefaultHandler {

	public static final String SETTINGS_XML = "settings.xml";
	private static final String SETTINGS_TAG = "settings";
	
	private HashMap<String, String> settingsXML;
	
	Context context;
	
	String tempValueFromXMLElement;
	private StringBuffer currentValue;
	
	public HashMap<String, String> getSettingsXML() {
		return settingsXML;
	}
	
	@Override
    public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException, IllegalArgumentException {
		
		// The buffer is cleared only when an element opens, so the closing settings element stores
		// the text gathered since its last child opened.
		currentValue = new StringBuffer();
		
		if (qName.equalsIgnoreCase(SETTINGS_TAG)) {
			settingsXML = new HashMap<String, String>();
		} 
	}

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException, IllegalArgumentException {
    	
    	tempValueFromXMLElement = currentValue.toString().trim();
    	// A repeated element name overwrites the earlier value; the map exists only after a
    	// settings element has opened.
    	settingsXML.put(qName, tempValueFromXMLElement);
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    	if (currentValue == null) { currentValue = new StringBuffer(); }
    	
		currentValue.append(ch, start, length);
    }
	
	public int parseXML(Context context, String fileToParse) {
		
		this.context = context;
		
		// Stays 0 when a StringIndexOutOfBoundsException is caught and the toast is shown; becomes
		// 1 after a full parse and -1 for the other caught errors.
		int result = 0;
	    	
    	try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
			// ParserAdapter turns the SAX1 parser's events into the ContentHandler calls
			// overridden in this class.
			ParserAdapter pa = new ParserAdapter(sp.getParser());
			pa.setContentHandler(this);
			
			InputSource is = new InputSource(context.getResources().getAssets().open(fileToParse));
			is.setEncoding("UTF-8");
			try {
				pa.parse(is);
			} finally {
				// The asset stream is closed whether the parse succeeds or fails.
				is.getByteStream().close();
			}
			
			result = 1;
			
		} catch (SAXException e) {
			e.printStackTrace();
			result = -1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			result = -1;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			result = -1;
		} catch (IOException e) {
			e.printStackTrace();
			result = -1;
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			Toast.makeText(context, "Greska u parsovanju grupe kvizova -> XML sa nivoima sadzi gresku", Toast.LENGTH_SHORT).show();
		}
    	return result;
	}
}
