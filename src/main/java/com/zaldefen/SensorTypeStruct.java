/*
 * Pairs a sensor name shown to the user with the tag the code matches on.
 */
package com.zaldefen;

public class SensorTypeStruct {
	String sensorName = null;
	String tag = null;
	
	public SensorTypeStruct(String name,String paraTag){
		sensorName =name;
		tag = paraTag;
	}
}
