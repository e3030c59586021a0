package com.selvono.design_new;

/**
 * A label kind of the design list: its name and folder.
 */
public class KindsClass {
	public String name = "";
	public String path = "";
}
