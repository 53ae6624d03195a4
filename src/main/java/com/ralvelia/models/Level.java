package com.ralvelia.models;

import java.util.ArrayList;

public class Level {

	/**
	 * Paths are kept in the order added. The getter returns this same list, so edits made through it
	 * change the level.
	 */
	private ArrayList<Path> listOfPaths = new ArrayList<Path>();

	public ArrayList<Path> getListOfPaths() {
		return listOfPaths;
	}

	public void setListOfPaths(ArrayList<Path> listOfPaths) {
		this.listOfPaths = listOfPaths;
	}
	
	public void addPath(Path path) {
		listOfPaths.add(path);
	}
	
	public Path getPath(int index) {
		return listOfPaths.get(index);
	}
}
