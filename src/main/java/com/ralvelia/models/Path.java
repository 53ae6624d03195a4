/*
 * Holds an ordered list of integer positions and a color value; XMLParser appends the
 * comma-separated numbers of a path element in order, then adds the path to a level.
 */
package com.ralvelia.models;

import java.util.ArrayList;

public class Path {

	private ArrayList<Integer> pathPositions = new ArrayList<Integer>();
	private int color;

	public ArrayList<Integer> getPathPositions() {
		return pathPositions;
	}

	public void setPathPositions(ArrayList<Integer> pathPositions) {
		this.pathPositions = pathPositions;
	}
	
	public void addPosition(int position) {
		pathPositions.add(position);
	}
	
	public int getPosition(int index) {
		return pathPositions.get(index);
	}
	
	/**
	 * Both end accessors throw IndexOutOfBoundsException if no position has been added.
	 */
	public int getFirstPosition() {
		return pathPositions.get(0);
	}
	
	public int getLastPosition() {
		return pathPositions.get(pathPositions.size() - 1);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
