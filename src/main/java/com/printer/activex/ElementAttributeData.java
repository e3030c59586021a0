package com.printer.activex;

import java.io.Serializable;

/**
 * An element's attributes as handed to ActivityComponentAttrib in an Intent.
 */
public class ElementAttributeData implements Serializable {
	private static final long serialVersionUID = 1L;
}
