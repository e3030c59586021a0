package com.printer.activex;

/**
 * Print direction; the ordinal travels in the PRINTLABEL command.
 */
public enum EnumDirectory {
	DIR_LANDSCAPE_0,
	DIR_LANDSCAPE_180,
	DIR_PORTRAIT_90,
	DIR_PORTRAIT_270,
	DIR_PORTRAIT_MIRROR_90
}
