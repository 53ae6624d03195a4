/*
 * Reads a levels XML asset with SAX and builds packs of levels, where each level holds paths of
 * integer positions. startElement creates the current pack, level or path, characters gathers
 * text, and endElement attaches them from the bottom up: path to level, level to pack, pack to the
 * list. Only packs whose size matches the requested size or the next one are kept.
 */
package com.ralvelia.parsers;

import android.content.Context;
import android.widget.Toast;

import com.ralvelia.models.Level;
import com.ralvelia.models.Pack;
import com.ralvelia.models.Path;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class XMLParser extends DefaultHandler {

	/**
	 * Lowest accepted pack size; parseXML replaces it before parsing.
	 */
	int sizePackRead = 5;
	
	/**
	 * True only inside an accepted pack; end events for path, level and pack are ignored
	 * otherwise.
	 */
	boolean startElementPack = false;
	
	ArrayList<Pack> listOfPacks;
	ArrayList<Level> listOfLevel;
	ArrayList<Path> listOfPath;

	Pack pack;
	Level level;
	Path path;

	Context context;

	String tempValueFromXMLElement;
	StringBuffer currentValue;

	public ArrayList<Pack> getListOfPacks() {
		return listOfPacks;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException,
			IllegalArgumentException {

		currentValue = new StringBuffer();

		// The packs element has to open first, because closing pack elements add to the list
		// created here.
		if (qName.equalsIgnoreCase("packs")) {

			listOfPacks = new ArrayList<Pack>();
			listOfLevel = new ArrayList<Level>();
			listOfPath = new ArrayList<Path>();

		} else if (qName.equalsIgnoreCase("pack")
				&& (sizePackRead == Integer.parseInt(attributes.getValue("size")) || (sizePackRead + 1 == Integer.parseInt(attributes.getValue("size"))))) {
			// extract attribute from current open XML Element

			startElementPack = true;
			// Reached for a size equal to sizePackRead or one above it. With 5, sizes 5 and 6
			// become packs, while a size-7 pack leaves the flag false, so its levels and paths are
			// built but dropped.
			pack = new Pack();
			int size = Integer.parseInt(attributes.getValue("size"));
			pack.setSizePack(size);

		} else if (qName.equalsIgnoreCase("level")) {

			level = new Level();

		} else if (qName.equalsIgnoreCase("path")) {

			path = new Path();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException, IllegalArgumentException {

		tempValueFromXMLElement = currentValue.toString().trim();

		if (qName.equalsIgnoreCase("path") && (startElementPack)) {

			// For example, "3,4,9" adds 3, 4 and 9; an empty or space-padded piece makes parseInt
			// throw NumberFormatException, which is caught as IllegalArgumentException.
			String[] results = tempValueFromXMLElement.split(",");
			for (int i = 0; i < results.length; i++) {
				int pos = Integer.parseInt(results[i]);
				path.addPosition(pos);
			}
			level.addPath(path);

		} else if (qName.equalsIgnoreCase("level") && (startElementPack)) {
			pack.addLevel(level);
		} else if (qName.equalsIgnoreCase("pack") && (startElementPack)) {
			listOfPacks.add(pack);
			startElementPack = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		if (currentValue == null) { currentValue = new StringBuffer(); }
		
		currentValue.append(ch, start, length);
	}

	public int parseXML(Context context, String fileToParse, int startSizePackToRead) {
		sizePackRead = startSizePackToRead;
		
		this.context = context;
		
		// Returns 1 after a full parse, -1 for a caught parser, I/O or number error, and 0 when a
		// StringIndexOutOfBoundsException brings up the toast.
		int result = 0;
    	
    	try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			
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
