package com.syvevel.blueth;

import java.io.Serializable;

/**
 * The payload of one reply frame of the printer: command, size and bytes.
 */
public class ResultPack implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] value;
	public int cmdType;
	public int size;
}
