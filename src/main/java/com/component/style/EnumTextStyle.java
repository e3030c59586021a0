package com.component.style;

/**
 * Layout style of a text element. The id is stored with labels and matches the style codes of the
 * label files (XmlLabelWriter/XmlLabelReader).
 */
public enum EnumTextStyle {
	SingleLine_Normal(1),
	SingleLine_AutoSpace(2),
	SingleLine_Stretch(3),
	SingleLine_AutoSpace2(8),
	SingleCol_Normal(23),
	SingleCol_AutoSpace(5),
	SingleCol_Stretch(21),
	SingleCol_Stretch2(22),
	SingleCol_Stretch3(24),
	MultipleLine(7);

	private final int id;

	EnumTextStyle(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
