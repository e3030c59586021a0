package com.selvono.label;

/**
 * A label kind of the open-label screen: its name and folder.
 */
public class KindsClass {
	public String name = "";
	public String path = "";
}
