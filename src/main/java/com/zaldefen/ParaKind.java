package com.zaldefen;

/** One tab of the printer-parameter screen: its caption and the tag the screen switches on. */
public class ParaKind {
	public String name;
	public String alias;

	public ParaKind() {
	}

	public ParaKind(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}
}
