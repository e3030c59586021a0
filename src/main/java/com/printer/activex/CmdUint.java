/*
 * Carries a command type and its argument; each constructor also fills the other forms it can. An
 * int is readable as its string, and a boolean as 0 or 1. A string leaves the int 0 and the
 * boolean false.
 */
package com.printer.activex;

/**
 * A command for PrintDesignActivity.paraseCmd: its type and one argument.
 */
public class CmdUint {
	private CmdType type;
	private int iValue = 0;
	private String sValue = "";
	private boolean bValue = false;

	public CmdUint(CmdType type, int value) {
		this.type = type;
		this.iValue = value;
		this.sValue = String.valueOf(value);
	}

	public CmdUint(CmdType type, String value) {
		this.type = type;
		this.sValue = value;
	}

	public CmdUint(CmdType type, boolean value) {
		this.type = type;
		this.bValue = value;
		this.iValue = value ? 1 : 0;
	}

	public CmdType getType() {
		return type;
	}

	public int getInt() {
		return iValue;
	}

	public String getString() {
		return sValue;
	}

	public boolean getBoolean() {
		return bValue;
	}
}
