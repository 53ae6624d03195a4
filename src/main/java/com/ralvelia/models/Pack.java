/*
 * Holds an ordered list of levels and a size number stored on its own; XMLParser sets the size
 * from the pack element and appends each finished level.
 */
package com.ralvelia.models;

import java.util.ArrayList;

public class Pack {

	private int size;
	private ArrayList<Level> listOfLevels = new ArrayList<Level>();

	public ArrayList<Level> getListOfLevels() {
		return listOfLevels;
	}

	public void setListOfLevels(ArrayList<Level> listOfLevels) {
		this.listOfLevels = listOfLevels;
	}

	/**
	 * The size is returned as it was set and is not kept in step with the level count.
	 */
	public int getSizePack() {
		return size;
	}

	public void setSizePack(int size) {
		this.size = size;
	}
	
	public void addLevel(Level level) {
		listOfLevels.add(level);
	}
	
	public Level getLevel(int index) {
		return listOfLevels.get(index);
	}
}
