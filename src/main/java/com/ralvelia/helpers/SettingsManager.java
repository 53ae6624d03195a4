package com.ralvelia.helpers;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.ralvelia.R;
import com.ralvelia.parsers.SettingsParser;

import java.util.HashMap;

/* Class for getting various data from settings.xml file
 */
public class SettingsManager {

	private static SettingsManager instance = null;
	private Context context = null;
	private HashMap<String, String> settingsXML = null;
	
	/**
	 * settings.xml is parsed once, here, for the lifetime of the singleton.
	 */
	private SettingsManager(Context context){
		this.context = context;
		SettingsParser settingsParser = new SettingsParser();
		settingsParser.parseXML(context, SettingsParser.SETTINGS_XML);
		settingsXML = settingsParser.getSettingsXML();
	}
	
	/* Get singleton instance of SettingsManager.
	 * @precondition Valid Context instance
	 * @param Context context 
	 * @return Singleton SettingsManager instance
	 */
	public static SettingsManager getInstance(Context context){
		// Only the first Context passed is kept; later ones are ignored.
		if(instance == null){
			instance = new SettingsManager(context);
		}
		return instance;
	}
	
	/* Get integer value from hashmap.
	 * @precondition Parameter has to be a name defined inside settings.xml
	 * @param String getWhat Name of desired value
	 * @return integer value
	 */
	public int getInt(String getWhat){
		// A missing key shows a toast and returns 0; a non-integer value throws
		// NumberFormatException.
		int returnValue = 0;
		if(settingsXML.containsKey(getWhat))
			returnValue = Integer.parseInt(settingsXML.get(getWhat));
		else
			Toast.makeText(context, context.getResources().getString(R.string.settingsXMLError), Toast.LENGTH_SHORT).show();
		return returnValue;
	}
	
	/* Get color value from hashmap.
	 * @precondition Parameter has to be a name defined inside settings.xml
	 * @param String getWhat Name of desired value 
	 * @return Color value
	 */
	public int getColor(String getWhat){
		// Values are stored without '#', e.g. "ff0000". A missing key returns -1, which as a
		// colour is opaque white.
		int returnValue = -1;
		if(settingsXML.containsKey(getWhat))
			returnValue = Color.parseColor("#"+settingsXML.get(getWhat));
		else
			Toast.makeText(context, context.getResources().getString(R.string.settingsXMLError), Toast.LENGTH_SHORT).show();
		return returnValue;
	}
	
	/* Get string value from hashmap.
	 * @precondition Parameter has to be a name defined inside settings.xml
	 * @param String getWhat Name of desired value
	 * @return String value
	 */
	public String getString(String getWhat){
		// A missing key shows a toast and returns "".
		String returnString = "";
		if(settingsXML.containsKey(getWhat))
			returnString = settingsXML.get(getWhat);
		else
			Toast.makeText(context, context.getResources().getString(R.string.settingsXMLError), Toast.LENGTH_SHORT).show();
		return returnString;
	}
}
