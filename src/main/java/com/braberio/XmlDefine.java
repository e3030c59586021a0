/*
 * Maps every stored label value to the chain of XML element names it sits under, and provides the
 * string helpers for such paths. A path in mXmlKeyElement is relative to the element of its
 * value's kind, so the same text, such as "<Common><Name>", serves several kinds, and a lookup
 * only makes sense once that kind's element is found. A path may carry "?" marks for numbered
 * elements: replaceString fills them, parserNodeStrs splits a path into element names, and
 * cutString drops the marks.
 */
package com.braberio;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The element layout of a .blx label's XML, shared by XmlLabelWriter and XmlLabelReader. A path is
 * written as tag names in angle brackets, "<Label><Label?>", where each "?" is a number filled in by
 * replaceString. mXmlKeyElement gives each value its path below the element of its kind (PageAttribute,
 * Text, TextGroup, Codebar, Picture, Shape, or a data source's Screen/Date/Time/Serial).
 */
public class XmlDefine {

	/** What a seek found at the cursor. */
	public enum EnumNode {
		XML_NODE_NULL,
		XML_LABEL,
		XML_PAGE_PAR,
		XML_COMPONENT_TEXT,
		XML_COMPONENT_MULTI_GROUP_TEXT,
		XML_COMPONENT_CODEBAR,
		XML_COMPONENT_PICTURE,
		XML_COMPONENT_SHAPE,
		XML_COMPONENT_LINE,
		XML_DS_SCREEN,
		XML_DS_DATE,
		XML_DS_TIME,
		XML_DS_SERIAL
	}

	/** The values stored in a label file. */
	public enum EnumTailNodeElement {
		/**
		 * Each prefix names the kind whose element the path is relative to: 20 PAGE, 14 TEXT, 13
		 * MULTI_GROUP_TEXT, 12 CODEBAR, 7 PICTURE, 11 SHAPE and 11 DS values, and the static block
		 * gives every one of them a path.
		 */
		PAGE_LABELSIZEWIDTH_WIDTH, PAGE_LABELSIZEWIDTH_HEIGHT, PAGE_PAGESIZEWIDTH_WIDTH, PAGE_PAGESIZEWIDTH_HEIGHT,
		PAGE_DPI, PAGE_SPEED, PAGE_DENSITY, PAGE_CUTTER_MODE, PAGE_GAP_SIZE, PAGE_OFFSET, PAGE_PAGE_TYPE,
		PAGE_HAVE_LEFT_LACE, PAGE_LEFT_LACE_WIDTH, PAGE_LEFT_LACE_MARGIN, PAGE_LEFT_LACE_BUF,
		PAGE_HAVE_RIGHT_LACE, PAGE_RIGHT_LACE_WIDTH, PAGE_RIGHT_LACE_MARGIN, PAGE_RIGHT_LACE_BUF,
		PAGE_BK_IMAGE_BUF,

		TEXT_COMMON_NAME, TEXT_COMMON_WIDTH, TEXT_COMMON_HEIGHT, TEXT_COMMON_LEFT, TEXT_COMMON_TOP, TEXT_COMMON_ANGLE,
		TEXT_LOGFONT_HEIGHT, TEXT_LOGFONT_FACE_NAME, TEXT_LOGFONT_WEIGHT, TEXT_LOGFONT_ITALIC, TEXT_LOGFONT_UNDERLINE,
		TEXT_WORD_SPACE, TEXT_ROW_SPACE, TEXT_STYLE_STYLE,

		MULTI_GROUP_TEXT_COMMON_NAME, MULTI_GROUP_TEXT_COMMON_WIDTH, MULTI_GROUP_TEXT_COMMON_HEIGHT,
		MULTI_GROUP_TEXT_COMMON_LEFT, MULTI_GROUP_TEXT_COMMON_TOP, MULTI_GROUP_TEXT_COMMON_ANGLE,
		MULTI_GROUP_TEXT_LOGFONT_HEIGHT, MULTI_GROUP_TEXT_LOGFONT_FACE_NAME, MULTI_GROUP_TEXT_LOGFONT_WEIGHT,
		MULTI_GROUP_TEXT_LOGFONT_ITALIC, MULTI_GROUP_TEXT_STANDARD_DIRECTORY, MULTI_GROUP_TEXT_COUNT,
		MULTI_GROUP_TEXT_SUBTEXT_CONTENT,

		CODEBAR_COMMON_NAME, CODEBAR_COMMON_WIDTH, CODEBAR_COMMON_HEIGHT, CODEBAR_COMMON_LEFT, CODEBAR_COMMON_TOP,
		CODEBAR_COMMON_ANGLE, CODEBAR_STANDARD_BAR_WIDTH, CODEBAR_STANDARD_BAR_HEIGHT, CODEBAR_ZINT_SYMBOLOGY,
		CODEBAR_ZINT_SHOW_HRT, CODEBAR_LOGFONT_HEIGHT, CODEBAR_LOGFONT_FACE_NAME,

		PICTURE_COMMON_NAME, PICTURE_COMMON_WIDTH, PICTURE_COMMON_HEIGHT, PICTURE_COMMON_LEFT, PICTURE_COMMON_TOP,
		PICTURE_COMMON_ANGLE, PICTURE_DATASOURCE_PICBUF_DATA,

		SHAPE_COMMON_NAME, SHAPE_COMMON_WIDTH, SHAPE_COMMON_HEIGHT, SHAPE_COMMON_LEFT, SHAPE_COMMON_TOP,
		SHAPE_COMMON_ANGLE, SHAPE_STANDARD_RIGHT, SHAPE_STANDARD_BOTTOM, SHAPE_THICKNESS, SHAPE_VISUAL_LINE, SHAPE_KIND,

		DS_COMMON_KIND, DS_SCREEN_STRING, DS_DATE_TYPE, DS_TIME_TYPE,
		DS_SERIAL_CUR_VALUE, DS_SERIAL_INCREASE_DIR, DS_SERIAL_AUTO_RESET, DS_SERIAL_CHANGE_FREQ,
		DS_SERIAL_RESET_TH_STR, DS_SERIAL_CHANGE_COUNT, DS_SERIAL_RESET_VALUE
	}

	/** Each value's path below the element of its kind; within one kind no two values share a path. */
	public static final Map<EnumTailNodeElement, String> mXmlKeyElement = new EnumMap<EnumTailNodeElement, String>(
			EnumTailNodeElement.class);

	/**
	 * EnumMap.put keeps only the later path when a constant is set twice, so each constant is set
	 * once below.
	 */
	private static void key(EnumTailNodeElement e, String path) {
		mXmlKeyElement.put(e, path);
	}

	static {
		// Runs once when the class loads, so the map is full before any caller reads it. Example:
		// PAGE_DPI maps to "<Printer><Dpi>", which parserNodeStrs splits into [Printer, Dpi], the
		// Dpi element inside Printer inside the page's element.
		key(EnumTailNodeElement.PAGE_LABELSIZEWIDTH_WIDTH, "<LabelSize><Width>");
		key(EnumTailNodeElement.PAGE_LABELSIZEWIDTH_HEIGHT, "<LabelSize><Height>");
		key(EnumTailNodeElement.PAGE_PAGESIZEWIDTH_WIDTH, "<PageSize><Width>");
		key(EnumTailNodeElement.PAGE_PAGESIZEWIDTH_HEIGHT, "<PageSize><Height>");
		key(EnumTailNodeElement.PAGE_DPI, "<Printer><Dpi>");
		key(EnumTailNodeElement.PAGE_SPEED, "<Printer><Speed>");
		key(EnumTailNodeElement.PAGE_DENSITY, "<Printer><Density>");
		key(EnumTailNodeElement.PAGE_CUTTER_MODE, "<Printer><CutterMode>");
		key(EnumTailNodeElement.PAGE_GAP_SIZE, "<Printer><GapSize>");
		key(EnumTailNodeElement.PAGE_OFFSET, "<Printer><Offset>");
		key(EnumTailNodeElement.PAGE_PAGE_TYPE, "<Printer><PageType>");
		key(EnumTailNodeElement.PAGE_HAVE_LEFT_LACE, "<LeftLace><Have>");
		key(EnumTailNodeElement.PAGE_LEFT_LACE_WIDTH, "<LeftLace><Width>");
		key(EnumTailNodeElement.PAGE_LEFT_LACE_MARGIN, "<LeftLace><Margin>");
		key(EnumTailNodeElement.PAGE_LEFT_LACE_BUF, "<LeftLace><Buf>");
		key(EnumTailNodeElement.PAGE_HAVE_RIGHT_LACE, "<RightLace><Have>");
		key(EnumTailNodeElement.PAGE_RIGHT_LACE_WIDTH, "<RightLace><Width>");
		key(EnumTailNodeElement.PAGE_RIGHT_LACE_MARGIN, "<RightLace><Margin>");
		key(EnumTailNodeElement.PAGE_RIGHT_LACE_BUF, "<RightLace><Buf>");
		key(EnumTailNodeElement.PAGE_BK_IMAGE_BUF, "<BkImage><Buf>");

		// These six "<Common>" paths recur word for word under group text, barcode, picture and
		// shape, so only the enum constant tells the kinds apart.
		key(EnumTailNodeElement.TEXT_COMMON_NAME, "<Common><Name>");
		key(EnumTailNodeElement.TEXT_COMMON_WIDTH, "<Common><Width>");
		key(EnumTailNodeElement.TEXT_COMMON_HEIGHT, "<Common><Height>");
		key(EnumTailNodeElement.TEXT_COMMON_LEFT, "<Common><Left>");
		key(EnumTailNodeElement.TEXT_COMMON_TOP, "<Common><Top>");
		key(EnumTailNodeElement.TEXT_COMMON_ANGLE, "<Common><Angle>");
		key(EnumTailNodeElement.TEXT_LOGFONT_HEIGHT, "<LogFont><Height>");
		key(EnumTailNodeElement.TEXT_LOGFONT_FACE_NAME, "<LogFont><FaceName>");
		key(EnumTailNodeElement.TEXT_LOGFONT_WEIGHT, "<LogFont><Weight>");
		key(EnumTailNodeElement.TEXT_LOGFONT_ITALIC, "<LogFont><Italic>");
		key(EnumTailNodeElement.TEXT_LOGFONT_UNDERLINE, "<LogFont><Underline>");
		key(EnumTailNodeElement.TEXT_WORD_SPACE, "<Standard><WordSpace>");
		key(EnumTailNodeElement.TEXT_ROW_SPACE, "<Standard><RowSpace>");
		key(EnumTailNodeElement.TEXT_STYLE_STYLE, "<Style><Style>");

		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_NAME, "<Common><Name>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_WIDTH, "<Common><Width>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_HEIGHT, "<Common><Height>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_LEFT, "<Common><Left>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_TOP, "<Common><Top>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_ANGLE, "<Common><Angle>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_HEIGHT, "<LogFont><Height>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_FACE_NAME, "<LogFont><FaceName>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_WEIGHT, "<LogFont><Weight>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_ITALIC, "<LogFont><Italic>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_STANDARD_DIRECTORY, "<Standard><Directory>");
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_COUNT, "<Standard><Count>");
		// below a sub-text's own <TextN> element
		key(EnumTailNodeElement.MULTI_GROUP_TEXT_SUBTEXT_CONTENT, "<Content>");

		key(EnumTailNodeElement.CODEBAR_COMMON_NAME, "<Common><Name>");
		key(EnumTailNodeElement.CODEBAR_COMMON_WIDTH, "<Common><Width>");
		key(EnumTailNodeElement.CODEBAR_COMMON_HEIGHT, "<Common><Height>");
		key(EnumTailNodeElement.CODEBAR_COMMON_LEFT, "<Common><Left>");
		key(EnumTailNodeElement.CODEBAR_COMMON_TOP, "<Common><Top>");
		key(EnumTailNodeElement.CODEBAR_COMMON_ANGLE, "<Common><Angle>");
		key(EnumTailNodeElement.CODEBAR_STANDARD_BAR_WIDTH, "<Standard><BarWidth>");
		key(EnumTailNodeElement.CODEBAR_STANDARD_BAR_HEIGHT, "<Standard><BarHeight>");
		key(EnumTailNodeElement.CODEBAR_ZINT_SYMBOLOGY, "<Zint><Symbology>");
		key(EnumTailNodeElement.CODEBAR_ZINT_SHOW_HRT, "<Zint><ShowHrt>");
		key(EnumTailNodeElement.CODEBAR_LOGFONT_HEIGHT, "<LogFont><Height>");
		key(EnumTailNodeElement.CODEBAR_LOGFONT_FACE_NAME, "<LogFont><FaceName>");

		key(EnumTailNodeElement.PICTURE_COMMON_NAME, "<Common><Name>");
		key(EnumTailNodeElement.PICTURE_COMMON_WIDTH, "<Common><Width>");
		key(EnumTailNodeElement.PICTURE_COMMON_HEIGHT, "<Common><Height>");
		key(EnumTailNodeElement.PICTURE_COMMON_LEFT, "<Common><Left>");
		key(EnumTailNodeElement.PICTURE_COMMON_TOP, "<Common><Top>");
		key(EnumTailNodeElement.PICTURE_COMMON_ANGLE, "<Common><Angle>");
		// The only three-level path; all other paths have two levels, except the single-element
		// ones for sub-text content and most data-source values.
		key(EnumTailNodeElement.PICTURE_DATASOURCE_PICBUF_DATA, "<DataSource><PicBuf><Data>");

		key(EnumTailNodeElement.SHAPE_COMMON_NAME, "<Common><Name>");
		key(EnumTailNodeElement.SHAPE_COMMON_WIDTH, "<Common><Width>");
		key(EnumTailNodeElement.SHAPE_COMMON_HEIGHT, "<Common><Height>");
		key(EnumTailNodeElement.SHAPE_COMMON_LEFT, "<Common><Left>");
		key(EnumTailNodeElement.SHAPE_COMMON_TOP, "<Common><Top>");
		key(EnumTailNodeElement.SHAPE_COMMON_ANGLE, "<Common><Angle>");
		key(EnumTailNodeElement.SHAPE_STANDARD_RIGHT, "<Standard><Right>");
		key(EnumTailNodeElement.SHAPE_STANDARD_BOTTOM, "<Standard><Bottom>");
		key(EnumTailNodeElement.SHAPE_THICKNESS, "<Standard><Thickness>");
		key(EnumTailNodeElement.SHAPE_VISUAL_LINE, "<Standard><VisualLine>");
		key(EnumTailNodeElement.SHAPE_KIND, "<Standard><Kind>");

		// DS_COMMON_KIND is the only two-level data-source path; DS_DATE_TYPE and DS_TIME_TYPE
		// share "<Format>", each below a different kind's element.
		key(EnumTailNodeElement.DS_COMMON_KIND, "<Common><Kind>");
		key(EnumTailNodeElement.DS_SCREEN_STRING, "<String>");
		key(EnumTailNodeElement.DS_DATE_TYPE, "<Format>");
		key(EnumTailNodeElement.DS_TIME_TYPE, "<Format>");
		key(EnumTailNodeElement.DS_SERIAL_CUR_VALUE, "<CurValue>");
		key(EnumTailNodeElement.DS_SERIAL_INCREASE_DIR, "<IncreaseDir>");
		key(EnumTailNodeElement.DS_SERIAL_AUTO_RESET, "<AutoReset>");
		key(EnumTailNodeElement.DS_SERIAL_CHANGE_FREQ, "<ChangeFreq>");
		key(EnumTailNodeElement.DS_SERIAL_RESET_TH_STR, "<ResetThreshold>");
		key(EnumTailNodeElement.DS_SERIAL_CHANGE_COUNT, "<ChangeCount>");
		key(EnumTailNodeElement.DS_SERIAL_RESET_VALUE, "<ResetValue>");
	}

	/** "<NMark><Barlabel>" gives [NMark, Barlabel]; text outside the brackets is ignored. */
	public static List<String> parserNodeStrs(String nodes) {
		// Keeps the text between each '<' and the next '>'. Trace for "<Label><Label?>": '<' at 0
		// and '>' at 6 give "Label", then '<' at 7 and '>' at 14 give "Label?", so "?" marks
		// survive unless replaceString or cutString ran first. A '<' with no later '>' ends the
		// scan, and input without '<' gives an empty list.
		List<String> list = new ArrayList<String>();
		int beg = nodes.indexOf('<');
		while (beg >= 0) {
			// The search for '>' starts at beg, so each name ends at the nearest '>' after its
			// '<'; text between a '>' and the next '<' is never read.
			int end = nodes.indexOf('>', beg);
			if (end < 0)
				break;
			list.add(nodes.substring(beg + 1, end));
			beg = nodes.indexOf('<', end);
		}
		return list;
	}

	/** Fills the "?" marks in order with the numbers; marks left over are dropped, extra numbers ignored. */
	public static String replaceString(String nodes, int... idx) {
		// Copies every other character and writes each "?" as the next number in decimal. Trace:
		// "<Label><Label?>" with 3 gives "<Label><Label3>", with 12 gives "<Label><Label12>"; with
		// no numbers every mark is dropped, the same result as cutString.
		StringBuilder sb = new StringBuilder();
		// n counts the numbers used, so idx is never read past its length; a negative number keeps
		// its minus sign.
		int n = 0;
		for (char c : nodes.toCharArray()) {
			if (c != '?')
				sb.append(c);
			else if (n < idx.length)
				sb.append(idx[n++]);
		}
		return sb.toString();
	}

	/** The path without its "?" marks: "<Component?>" gives "<Component>". */
	public static String cutString(String nodes) {
		// String.replace swaps literal text, not a pattern, so every "?" is removed wherever it
		// stands.
		return nodes.replace("?", "");
	}
}
