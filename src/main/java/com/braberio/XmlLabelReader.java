/*
 * Loads a label XML document into static fields and copies label, page, component and data-source
 * settings from it into component objects. ReadLabelXml parses a file or stream and sets the
 * shared root; the seek methods then walk a path from that root with findNode, leave the matched
 * element in mCurrentElement and return an EnumNode for its kind. The parser methods read
 * mCurrentElement, so each must follow the seek that positions it: seekLabelPage before
 * parserPageAttribute, seekLabelComponent before the component parser matching the returned kind,
 * and seekLabelComponentDatasource before a data-source parser. Leaf values are found through
 * XmlDefine.mXmlKeyElement paths and read as plain text, numbers, Base64 bytes, or Base64 text
 * decoded as GBK, with missing or unparsable values falling back to 0, null or an empty string.
 */
package com.braberio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Base64;

import com.component.ComponentImage;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentPage;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.datasource.SerialObject;
import com.component.style.EnumTextStyle;
import com.nornedex.ExSurface;
import com.global.GlobalVar;
import com.global.PrinterEnumCollect;
import com.printer.activex.ActiveXPage;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/*
 *  支持 1、 获取标签浆糊线 图片信息
 *  2、获取项目属性. 通过项目属性名
 *  3、获取文本信息
 *  4、获取一维码信息
 *  5、获取二维码信息
 *  6、获取线条信息
 *  7、获取矩形，椭圆信息
 *  8、获取图片信息
 *  获取对象属性: 1、先获取标签, 2、 然后根据标签获取标签页, 3、根据标签、标签页获取对象，4、根据标签、组件获取对象属性
 */
public class XmlLabelReader {
	private final String TAG = "ABC";
	private static String XML_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()+"/BarLabel/Label/Local/";
	/**
	 * The document, its root and the cursor are static, so one loaded label file is shared by
	 * every caller in the process, and loading another replaces it.
	 */
	static Document mDocument = null;
	static Element mRoot = null;
	/**
	 * Cursor read by every parser method; the seek methods set it, while ReadLabelXml, seekLabel
	 * and xmlLoadLabel clear it first.
	 */
	static Element mCurrentElement = null;
	static Iterator<Element> mCurrentElementIter = null;

	// 外部实体和DTD一律解析为空内容，避免标签文件引入外部资源
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	public XmlLabelReader() {
	}

	//寻找一个节点xml 内容格式 <Nmark><Barlabel>....
	static Element findNode(Element root, String str) {
		// Walks down from a start element, matching the names in the list from
		// XmlDefine.parserNodeStrs one level at a time, and returns the element that matches the
		// last name, or null. With root null the walk starts at mRoot itself, so ReadLabelXml must
		// have succeeded first; with a given root only its descendants are tried, never root
		// itself. At each level the first sibling whose name matches is entered and there is no
		// backtracking, so a later sibling with the same name is never reached.
		Element ele = null;
		Iterator<Element> iter;
		List<String> nodelist = XmlDefine.parserNodeStrs(str);
		int idx = 0;

		if(root == null) {
			ele = mRoot;
			iter = ele.elementIterator();
		} else {
			iter = root.elementIterator();
			if(!iter.hasNext()) {
				return null;
			} else {
				ele = iter.next();
			}
		}

		// Example: names [A, B] over <A><X/><B/></A> from mRoot: A matches, idx becomes 1 and iter
		// moves to A's children; X is passed over, B matches, idx reaches 2 and B is returned. If
		// mRoot's own name differs from the first name, iter stays on its children, so they are
		// tried against that first name instead.
		while(ele != null) {
			String tmpstr = ele.getName();
			if(tmpstr.equals(nodelist.get(idx))) {
				idx ++;
				if(idx == nodelist.size()) {
					return ele;
				}
				iter = ele.elementIterator();
			}

			// A matched element with no children, or a level where no sibling matches, ends the
			// walk with null.
			if(!iter.hasNext()) {
				break;
			}
			ele = iter.next();
		}

		return null;
	}
	
	/**
	 * Builds the label path from labelIdx with XmlDefine.replaceString and moves the cursor to
	 * that label, returning XML_LABEL, or clears the cursor and returns XML_NODE_NULL when the
	 * label is absent.
	 */
	public static XmlDefine.EnumNode seekLabel(int labelIdx) {
		XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;
		
		mCurrentElement = null;
		mCurrentElementIter = null;
		String dstStr = XmlDefine.replaceString("<NMark><Barlabel><Label><Label?>", labelIdx, 0, 0);
		Element ele = findNode(null, dstStr);
		if(ele != null) {
			node = XmlDefine.EnumNode.XML_LABEL;
			mCurrentElement = ele;
		} else {
			mCurrentElement = null;
		}
		return node;
	}
	
	/**
	 * Like seekLabel, but it lands on that label's PageAttribute element, which
	 * parserPageAttribute reads; unlike seekLabel it leaves mCurrentElementIter as it was.
	 */
	public static XmlDefine.EnumNode seekLabelPage(int labelIdx) {
		XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;
		String dstStr = XmlDefine.replaceString("<NMark><Barlabel><Label><Label?><PageAttribute>", labelIdx, 0, 0);
		Element ele = findNode(null, dstStr);
		if(ele != null) {
			node = XmlDefine.EnumNode.XML_PAGE_PAR;
			mCurrentElement = ele;
		} else {
			mCurrentElement = null;
		}
		return node;
	}
	
	/**
	 * Builds the <Text><Text?> path with subTextIdx and searches it below root instead of mRoot;
	 * the shared cursor is not touched and null means not found.
	 */
	public static Element seekSubText(Element root, int subTextIdx) {
		Element ele = null;
		String dstStr, findNodeStr;
		findNodeStr = "<Text><Text?>";
		dstStr = XmlDefine.replaceString(findNodeStr, subTextIdx);
		ele = findNode(root, dstStr);
		return ele;
	}

	/**
	 * Finds the component wrapper at componentIdx and classifies its first child element by name;
	 * the result tells the caller which parser to run next. The cursor moves to that child even
	 * when the name is not recognised, and XML_NODE_NULL is returned in that case. A wrapper with
	 * no child returns XML_NODE_NULL and leaves the cursor where the previous seek put it.
	 */
	public static XmlDefine.EnumNode seekLabelComponent(int labelIdx, int componentIdx) {
		XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;
		String dstStr;
		
		dstStr = XmlDefine.replaceString("<NMark><Barlabel><Label><Label?><Component><Component?>", labelIdx, componentIdx, 0);
		Element ele = findNode(null, dstStr);
		if(ele != null) {
			Iterator<Element> iter = ele.elementIterator();
			if(!iter.hasNext()) {
				return node;
			}
			ele = iter.next();
			String name = ele.getName();
			
			// The name is wrapped as <Name> before comparison, so each literal below carries the
			// brackets.
			String name1 = String.format("<%s>", name);
			if(name1.equals("<Text>")) {
				node = XmlDefine.EnumNode.XML_COMPONENT_TEXT;
			} else if(name1.equals("<TextGroup>")) {
				node = XmlDefine.EnumNode.XML_COMPONENT_MULTI_GROUP_TEXT;
			} else if(name1.equals("<Codebar>")) {
				node = XmlDefine.EnumNode.XML_COMPONENT_CODEBAR;
			} else if(name1.equals("<Picture>")) {
				node = XmlDefine.EnumNode.XML_COMPONENT_PICTURE;
			} else if(name1.equals("<Shape>")) {
				// the writer stores a line as <Shape Shape="Line">
				node = "Line".equals(ele.attributeValue("Shape")) ? XmlDefine.EnumNode.XML_COMPONENT_LINE
						: XmlDefine.EnumNode.XML_COMPONENT_SHAPE;
			} else if(name1.equals("<Line>")) {
				node = XmlDefine.EnumNode.XML_COMPONENT_LINE;
			}
			mCurrentElement = ele;
		} else {
			mCurrentElement = null;
		}

		return node;
	}
	
	
	/**
	 * Same pattern one level deeper: finds the data source under the component's DataSource
	 * element and classifies its first child as screen, date, time or serial. An unknown name
	 * returns XML_NODE_NULL with the cursor still moved to the child; an empty data source leaves
	 * the cursor unchanged.
	 */
	public static XmlDefine.EnumNode seekLabelComponentDatasource(int labelIdx, int componentIdx, int datasourceIdx) {
		XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;
		String dstStr;
		String findNodeStr;
		
		findNodeStr = "<NMark><Barlabel><Label><Label?><Component><Component?><DataSource><Datasource?>";
		dstStr = XmlDefine.replaceString(findNodeStr, labelIdx, componentIdx, datasourceIdx);
		Element ele = findNode(null, dstStr);
		if(ele != null) {
			Iterator<Element> iter = ele.elementIterator();
			if(!iter.hasNext()) {
				return node;
			}
			ele = iter.next();
			String name = ele.getName();
			
			name = String.format("<%s>", name);
			if(name.equals("<Screen>")) {
				node = XmlDefine.EnumNode.XML_DS_SCREEN;
			} else if(name.equals("<Date>")) {
				node = XmlDefine.EnumNode.XML_DS_DATE;
			} else if(name.equals("<Time>")) {
				node = XmlDefine.EnumNode.XML_DS_TIME;
			} else if(name.equals("<Serial>")) {
				node = XmlDefine.EnumNode.XML_DS_SERIAL;
			}
			mCurrentElement = ele;
		} else {
			mCurrentElement = null;
		}

		return node;
	}

	/**
	 * Decodes the bytes as UTF-8 into a new CharBuffer; Charset.decode replaces malformed
	 * sequences instead of throwing. bytes must not be null.
	 */
	public static CharBuffer getCharsBuffer(byte[] bytes) {
	    Charset cs = Charset.forName("UTF-8");
	    ByteBuffer bb = ByteBuffer.allocate(bytes.length);
	    bb.put(bytes);
	    bb.flip();
	    CharBuffer cb = cs.decode(bb);

	    return cb;
	}
	
	/**
	 * Turns enumEle into a relative path through XmlDefine.mXmlKeyElement, finds it under eleRoot
	 * and Base64-decodes its text with NO_WRAP. The result is null when the element is missing or
	 * the text is not valid Base64, so callers test for null before using it.
	 */
	static byte[] readXmlBuf(Element eleRoot, XmlDefine.EnumTailNodeElement enumEle) {
		byte[] outArray = null;
		
		eleRoot.getName();
		
		String nodeStr = XmlDefine.mXmlKeyElement.get(enumEle);
		Element ele = findNode(eleRoot , nodeStr);
		if(ele == null) {
			return null;
		}
		
		String text = ele.getText();
		try {
			outArray = Base64.decode(text.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			outArray = null;
		}
		return outArray;
	}
	
	/**
	 * Same lookup as readXmlBuf, but the decoded bytes are read as GBK text; a missing element,
	 * bad Base64 or an unsupported charset all yield "", so callers never receive null.
	 */
	static String readXmlBase64String(Element eleRoot, XmlDefine.EnumTailNodeElement enumEle) {
		Element ele;
		
		eleRoot.getName();
		String nodeStr = XmlDefine.mXmlKeyElement.get(enumEle);
		ele = findNode(eleRoot, nodeStr);
		if(ele == null) {
			return "";
		}
		
		String text = ele.getText();
		String str = "";
		try {
			byte[] outArray = Base64.decode(text.getBytes(), Base64.NO_WRAP);
			str = new String(outArray,"GBK");
		} catch (Exception e) {
			str = "";
		}
		return str;
	}
	
	/**
	 * Returns the element's raw text, or "" when it is missing; the int and float readers build on
	 * this.
	 */
	static String readXmlString(Element eleRoot, XmlDefine.EnumTailNodeElement enumEle) {
		Element ele;
		
		eleRoot.getName();
		String nodeStr = XmlDefine.mXmlKeyElement.get(enumEle);
		ele = findNode(eleRoot, nodeStr);
		if(ele == null) {
			return "";
		}
		return ele.getText();
	}

	/**
	 * Integer.parseInt rejects empty text, surrounding spaces and decimals such as "12.5", so all
	 * of these, like a missing element, give 0; a stored 0 cannot be told apart from an absent
	 * value.
	 */
	static int readXmlInt(Element eleRoot, XmlDefine.EnumTailNodeElement enumEle) {
		int ival = 0;

		String strVal = readXmlString(eleRoot, enumEle);
		try {
			ival = Integer.parseInt(strVal);
		} catch (NumberFormatException e) {
			ival = 0;
		}
		
		return ival;
	}
	
	/**
	 * Float.parseFloat trims surrounding whitespace, so " 3.5 " gives 3.5f; missing or non-numeric
	 * text gives 0.
	 */
	static float readXmlFloat(Element eleRoot, XmlDefine.EnumTailNodeElement enumEle) {
		float fval = 0;
		String strVal = readXmlString(eleRoot, enumEle);
		
		try {
			fval = Float.parseFloat(strVal);
		} catch (NumberFormatException e) {
			fval = 0;
		}
		
		return fval;
	}


	/**
	 * 标签属性
	 * @param page
	 */
	public static void parserPageAttribute(ComponentPage page) {
		// Fills page from the PageAttribute element under the cursor, so seekLabelPage must have
		// succeeded first; a null cursor throws NullPointerException here.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		float w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LABELSIZEWIDTH_WIDTH);
		float h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LABELSIZEWIDTH_HEIGHT);
		page.setWidth(w);
		page.setHeight(h);


		// Maps dpi to dots per millimetre on the static ComponentPage setting, about dpi / 25.4
		// rounded: 300 / 25.4 = 11.8 gives 12. Any other value, including a missing element read
		// as 0, keeps the value set before, and that value applies to every page.
		int dpi = readXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_DPI);
		if(dpi == 203) {
			ComponentPage.setDpm(8.0f);
		} else if(dpi == 300) {
			ComponentPage.setDpm(12.0f);
		} else if(dpi == 400) {
			ComponentPage.setDpm(16.0f);
		} else if(dpi == 600) {
			ComponentPage.setDpm(24.0f);
		}
		
		int speed = readXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_SPEED);
		page.setSpeed(speed);
		float density = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_DENSITY);
		// Density and, below, gap size are stored as float text but truncated toward zero when
		// set, so 7.9 becomes 7.
		page.setDensity((int) density);
		int iCutterMode = readXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_CUTTER_MODE);
		
		PrinterEnumCollect.EnumCutterMode eCutMode = PrinterEnumCollect.EnumCutterMode.CUTTER_OFF;
		// Only 0, 1 and 2 are recognised; other values keep CUTTER_OFF, and a missing element
		// reads as 0, which also means off.
		if(iCutterMode == 0) {
			eCutMode = PrinterEnumCollect.EnumCutterMode.CUTTER_OFF;
		} else if(iCutterMode == 1) {
			eCutMode = PrinterEnumCollect.EnumCutterMode.CUTTER_EVERY_LABEL;
		} else if(iCutterMode == 2) {
			eCutMode = PrinterEnumCollect.EnumCutterMode.CUTTER_TASK;
		}
		page.setCutterMode(eCutMode);
		float gapSize = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_GAP_SIZE);
		page.setGapSize((int) gapSize);
		float offset = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_OFFSET);
		page.setOffset(offset);

		// The paper type is compared as a float, so "1.0" and "1" both select GAP. Only values
		// other than 0, 1 and 2 keep GlobalVar.g_Sensor; a missing element reads as 0 and selects
		// CONTINUE.
		float iSensor = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_PAGE_TYPE);
		PrinterEnumCollect.EnumSensor sensor = GlobalVar.g_Sensor;
		if(iSensor == 0) {
			sensor = PrinterEnumCollect.EnumSensor.CONTINUE;
		} else if(iSensor == 1) {
			sensor = PrinterEnumCollect.EnumSensor.GAP;
		} else if(iSensor == 2) {
			sensor = PrinterEnumCollect.EnumSensor.BLINE;
		}
		
		page.setSensor(sensor);
		
		float width, margin;
		// A side's lace is filled only if the page already has one for that side. A width or edge
		// distance of zero or less, which includes a missing value, becomes 5. The bitmap is
		// replaced only when Base64 data is present, and GenerateBitmap can still give null if
		// those bytes are not an image.
		ComponentPage.Lace laceLeft = page.getLace(ComponentPage.LaceDir.LEFT);
		if(laceLeft != null) {
			laceLeft.haveLace = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_HAVE_LEFT_LACE) > 0? true:false;
			width = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_WIDTH); 
			laceLeft.width = width;
			if(width <= 0) {
				laceLeft.width = 5;
			}
			margin = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_MARGIN); 
			laceLeft.edgeDistance = margin;
			if(margin <= 0) {
				laceLeft.edgeDistance = 5;
			}
			
			byte[] leftlaceblob = readXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_BUF);
			if(leftlaceblob != null) {
				laceLeft.laceBmp = GenerateBitmap(leftlaceblob);
			}
		}
		
		ComponentPage.Lace laceRight = page.getLace(ComponentPage.LaceDir.RIGHT);
		if(laceRight != null) {
			laceRight.haveLace = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_HAVE_RIGHT_LACE) > 0? true:false;
			width = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_WIDTH); 
			laceRight.width = width;
			if(width <= 0) {
				laceRight.width = 5;
			}
			margin = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_MARGIN); 
			laceRight.edgeDistance = margin;
			if(margin <= 0) {
				laceRight.edgeDistance = 5;
			}
			byte[] rightLaceblob = readXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_BUF);
			if(rightLaceblob != null) {
				laceRight.laceBmp = GenerateBitmap(rightLaceblob);
			}
		}
		readXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_BK_IMAGE_BUF);
		readXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_BUF);
	}

	/**
	 * Decodes image bytes into an ARGB_8888 bitmap; BitmapFactory returns null when the bytes are
	 * not a decodable image, and a null array throws, which is why callers check the buffer first.
	 */
	public static Bitmap GenerateBitmap(byte[] imgBytes){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, opt);
		return bmp;
	}
	
	/**
	 * Returns the named attribute of the cursor element, or null when it has none; the cursor must
	 * be set.
	 */
	public static String readElementAttribute(String name) {
		Element ele = mCurrentElement;
		return ele.attributeValue(name);
	}

	/**
	 * 一维码属性
	 * @param code
	 */
	public static void parserOneDCodeAttribute(ComponentOneDCode code) {
		// Reads the Codebar element under the cursor into code; the object name and font face name
		// are Base64 GBK text, the other values are numbers.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		String objName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_NAME);
		code.setObjName(objName);
		
		float w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_WIDTH);
		float h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_HEIGHT);

		code.setWidth(w);
		code.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_TOP);
		code.setLeft(l);
		code.setTop(t);
		
		int symbology = readXmlInt(ele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SYMBOLOGY);
		String codeName;
		// Symbology numbers map to format names: 20 to CODE_128, 8 to CODE_39, 25 to CODE_93, 13
		// to EAN_13; any other value, including a missing one read as 0, falls back to CODE_128.
		if(symbology == 20) {
			codeName = "CODE_128";
		} else if(symbology == 8) {
			codeName = "CODE_39";
		} else if(symbology == 25) {
			codeName = "CODE_93";
		} else if(symbology == 13) {
			codeName = "EAN_13";
		} else {
			codeName = "CODE_128";
		}
		code.setBarcodeFormat(codeName);
		
		int showHrt = readXmlInt(ele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SHOW_HRT);
		code.setEnableShowHrt(showHrt);
		
		// The stored angle goes through Math.toDegrees, which treats it as radians, so 1.5708
		// becomes about 90.
		float rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_ANGLE);
		//转换成角度值
		code.setRotation((float)Math.toDegrees(rotation));
		
		float fontSize = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_HEIGHT);
		code.setFontSize(fontSize);
		String fontName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_FACE_NAME);
		code.setFontName(fontName);
	}

	/**
	 * 二维码属性
	 * @param code 二维码组件
	 */
	public static void parserTwoDCodeAttribute(ComponentTwoDCode code) {
		// Reads the same CODEBAR keys as the one-dimensional reader; only the symbology table
		// differs.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		float w,h,l,t, rotation ,fontSize;
		String codeName, fontName;
		
		String objName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_NAME);
		code.setObjName(objName);
		
		w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_WIDTH);
		h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_HEIGHT);
		code.setWidth(w);
		code.setHeight(h);
		


		l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_LEFT);
		t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_TOP);
		code.setLeft(l);
		code.setTop(t);
		
		int symbology = readXmlInt(ele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SYMBOLOGY);
		// 58 maps to QR_CODE, 71 to DATA_MATRIX and 55 to PDF_417; every other value, including a
		// missing one, becomes QR_CODE.
		if(symbology == 58) {
			codeName = "QR_CODE";
		} else if(symbology == 71) {
			codeName = "DATA_MATRIX";
		} else if(symbology == 55) {
			codeName = "PDF_417";
		} else 
		{
			codeName = "QR_CODE";
		}
		code.setBarcodeFormat(codeName);
		
		int showHrt = readXmlInt(ele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SHOW_HRT);
		code.setEnableShowHrt(showHrt);
		
		rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_ANGLE);
		//转换成角度值
		code.setRotation(        (float)Math.toDegrees(rotation));
		
		fontSize = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_HEIGHT);
		code.setFontSize(fontSize);
		fontName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_FACE_NAME);
		code.setFontName(fontName);
	}

	/**
	 * 线条属性
	 * @param line 线条组件
	 */
	public static void parserLineAttribute(ComponentLine line) {
		// Reads a line whose left/top give its first point and right/bottom its end point; width
		// and height are set as well, and the visual-line value is passed through as an int.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		String objName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_NAME);
		line.setObjName(objName);
		
		float w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_WIDTH);
		float h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_HEIGHT);
		line.setWidth(w);
		line.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_TOP);
		PointF ptf = new PointF(l, t);
		line.setFirstPoint(ptf);

		float r = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_STANDARD_RIGHT);
		float b = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_STANDARD_BOTTOM);
		ptf.x = r;
		ptf.y = b;
		line.setEndPoint(ptf);
		
		float rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_ANGLE);
		//转换成角度值
		line.setRotation((float)Math.toDegrees(rotation));
		
		float thickness = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_THICKNESS);
		line.setThinkness(thickness);
		
		int visualLine = readXmlInt(ele, XmlDefine.EnumTailNodeElement.SHAPE_VISUAL_LINE);
		line.setVisualLine(visualLine);

	}

	/**
	 * 形状属性
	 * @param shape 形状组件
	 */
	public static void parserShapeAttribute(ComponentShape shape) {
		// Reads a rectangle or ellipse from the SHAPE keys; the kind comes from a plain-text
		// alias, not Base64.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		String objName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_NAME);
		shape.setObjName(objName);
		
		float w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_WIDTH);
		float h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_HEIGHT);
		shape.setWidth(w);
		shape.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_TOP);
		shape.setLeft(l);
		shape.setTop(t);
		
		float rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_ANGLE);
		//转换成角度值
		shape.setRotation((float)Math.toDegrees(rotation));
		
		float thickness = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.SHAPE_THICKNESS);
		shape.setThinkness(thickness);
		
		// readXmlString gives "" instead of null when the kind element is missing, so
		// getShapeByAlias receives ""; when it returns null the component keeps the kind it
		// already had.
		String shapeAlias = readXmlString(ele, XmlDefine.EnumTailNodeElement.SHAPE_KIND);
		if(shapeAlias != null) {
			ComponentShape.ShapeEnum shapeEnum = ComponentShape.getShapeByAlias(shapeAlias);
			if(shapeEnum != null)
				shape.setShape(shapeEnum);
		}
	}

	/**
	 * 图像属性
	 * @param image 图像组件
	 */
	public static void parserImageAttribute(ComponentImage image) {
		// Reads a picture; its image bytes are Base64-decoded from the element but handed to
		// setImage undecoded as an image, and only when the decode produced a buffer.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		String objName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_NAME);
		image.setObjName(objName);
		
		float w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_WIDTH);
		float h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_HEIGHT);
		image.setWidth(w);
		image.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_TOP);
		image.setLeft(l);
		image.setTop(t);
		
		float rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_ANGLE);
		//转换成角度值
		image.setRotation((float)Math.toDegrees(rotation));
		
		byte[] blob = readXmlBuf(ele, XmlDefine.EnumTailNodeElement.PICTURE_DATASOURCE_PICBUF_DATA);
		
		if(blob != null) {
			image.setImage(blob);
		}
	}
	
	/**
	 * 文本属性
	 * @param text 文本组件
	 */
	public static void parserTextAttribute(ComponentText text) {
		// Reads a Text component; bold receives the font weight integer as stored, not a
		// true/false flag.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		float w, h, fontSize, rotation;
		String fontName;
		int underLine, iStyle, rowSpace, colSpace, bold , italic;
		
		w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_WIDTH);
		h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_HEIGHT);
		text.setWidth(w);
		text.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_TOP);
		text.setLeft(l);
		text.setTop(t);
		
		fontSize = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_HEIGHT);
		text.setFontSize(fontSize);
		
		bold = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_WEIGHT);
		text.setBold(bold);
		
		rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_ANGLE);
		//转换成角度值
		text.setRotation((float) Math.toDegrees(rotation));
		
		fontName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_FACE_NAME);
		text.setFontName(fontName);
		
		italic = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_ITALIC);
		text.setItalic(italic);
		
		underLine = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_UNDERLINE);
		text.setUnderLine(underLine);
		
		rowSpace = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_ROW_SPACE);
		text.setRowSpace(rowSpace);
		
		colSpace = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_WORD_SPACE);
		text.setColSpace(colSpace);
		
		// 1, 2 and 3 give the single-line styles; 4, 5 and 6 all give SingleCol_AutoSpace; 21, 22
		// and 23 give the column styles; 7, a missing value read as 0 and any other number give
		// MultipleLine.
		iStyle = readXmlInt(ele, XmlDefine.EnumTailNodeElement.TEXT_STYLE_STYLE);
		EnumTextStyle style = EnumTextStyle.MultipleLine;
		if(iStyle == 1) {
			style = EnumTextStyle.SingleLine_Normal;
		} else if(iStyle == 2) {
			style = EnumTextStyle.SingleLine_AutoSpace;
		} else if(iStyle == 3) {
			style = EnumTextStyle.SingleLine_Stretch;
		} else if(iStyle == 4) {
			style = EnumTextStyle.SingleCol_AutoSpace;
		} else if(iStyle == 5) {
			style = EnumTextStyle.SingleCol_AutoSpace;
		} else if(iStyle == 6) {
			style = EnumTextStyle.SingleCol_AutoSpace;
		} else if(iStyle == 7) {
			style = EnumTextStyle.MultipleLine;
		} else if(iStyle == 21) {
			style = EnumTextStyle.SingleCol_Stretch;
		} else if(iStyle == 23) {
			style = EnumTextStyle.SingleCol_Normal;
		} else if(iStyle == 22) {
			style = EnumTextStyle.SingleCol_Stretch2;
		}
		
		text.setStyle(style);
	}

	/**
	 * 多组文本属性
	 * @param text 多组文本
	 */
	public static void parserMultiGroupTextAttribute(ComponentMultiGroupText text) {
		// Reads a TextGroup: shared layout and font values first, then each numbered subtext's
		// content into one list.
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		float w, h, fontSize, rotation;
		String fontName;
		int bold , iDir, italic;
		
		String str = null;
		w = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_WIDTH);
		h = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_HEIGHT);
		text.setWidth(w);
		text.setHeight(h);

		float l = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_LEFT);
		float t = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_TOP);
		text.setLeft(l);
		text.setTop(t);
		
		fontSize = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_HEIGHT);
		text.setFontSize(fontSize);
		
		bold = readXmlInt(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_WEIGHT);
		text.setBold(bold);
		
		rotation = readXmlFloat(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_ANGLE);
		//转换成角度值
		text.setRotation((float) Math.toDegrees(rotation));
		
		fontName = readXmlBase64String(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_FACE_NAME);
		text.setFontName(fontName);
		
		italic = readXmlInt(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_ITALIC);
		text.setItalic(italic);
		
		iDir = readXmlInt(ele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_STANDARD_DIRECTORY);
		text.setDirectory(iDir);
		
		// Subtexts are read from index 1 upward until the first index not found, so a gap in the
		// numbering drops every later entry. A subtext with missing or bad content still adds "",
		// keeping positions aligned; with no subtexts an empty list is passed on.
		List<String> textList = new ArrayList<String>();
		int idx = 1;
		while(true) {
			Element findEle = seekSubText(ele, idx);
			if(findEle == null) {
				break;
			} else {
				str = readXmlBase64String(findEle
						, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_SUBTEXT_CONTENT);
				textList.add(str);
				idx ++;
			}
		}
		
		text.createTextList(textList);
	}

	/**
	 * 设置当前打印屏幕类数据源内容信息
	 * @param exSurface 当前打印布局中ExSurface对象
	 */
	public static String parserDsScreenAttribute(ExSurface exSurface) {
		// Copies the screen data source string into exSurface.ObjContent while the cursor is on
		// the Screen element; unlike the date, time and serial readers it leaves exSurface.type
		// unchanged, and it returns the empty string.
		String content = "";
		Element ele = mCurrentElement;
		ele.elementIterator();
		
		String str = readXmlBase64String(ele
					, XmlDefine.EnumTailNodeElement.DS_SCREEN_STRING);
		exSurface.ObjContent = str;
		
		readXmlFloat(ele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_HEIGHT);
		return content;
	}
	
	/**
	 * 设置日期数据源内容信息
	 * @param exSurface 当前打印布局中ExSurface对象
	 */
	public static String parserDsDateAttribute(ExSurface exSurface) {
		// Marks the surface as date data and stores the decoded DS_DATE_TYPE text as its content;
		// the return value is the empty string.
		exSurface.type = ExSurface.DATEDATA;
		String content = "";
		Element ele = mCurrentElement;

		String str = readXmlBase64String(ele
				, XmlDefine.EnumTailNodeElement.DS_DATE_TYPE);
		exSurface.ObjContent = str;
		return content;
	}
	
	/**
	 * 设置时间数据源内容信息
	 * @param exSurface 当前打印布局中ExSurface对象
	 */
	public static String parserDsTimeAttribute(ExSurface exSurface) {
		// Time counterpart of parserDsDateAttribute: marks the surface as time data and stores the
		// decoded DS_TIME_TYPE text.
		exSurface.type = ExSurface.TIMEDATA;
		String content = "";
		Element ele = mCurrentElement;

		String str = readXmlBase64String(ele
				, XmlDefine.EnumTailNodeElement.DS_TIME_TYPE);
		exSurface.ObjContent = str;
		return content;
	}
	
	/**
	 * 设置序列类数据源内容信息
	 * @param exSurface 当前打印布局中ExSurface对象
	 */
	public static String parserDsSerialAttribute(ExSurface exSurface) {
		// exSurface.getExtObj() must already hold a SerialObject: another type throws
		// ClassCastException and null throws NullPointerException at setChangeType. The current
		// value goes to ObjContent; direction, auto reset, frequency, limit, step and reset value
		// go to the SerialObject.
		exSurface.type = ExSurface.SERIALDATA;
		String content = "";
		Element ele = mCurrentElement;

		SerialObject serialObject = (SerialObject) exSurface.getExtObj();
		String strContent = readXmlBase64String(ele
				, XmlDefine.EnumTailNodeElement.DS_SERIAL_CUR_VALUE);
		exSurface.ObjContent = strContent;
		
		int iDir = readXmlInt(ele, XmlDefine.EnumTailNodeElement.DS_SERIAL_INCREASE_DIR);
		serialObject.setChangeType(iDir);
		
		int iAutoReset = readXmlInt(ele, XmlDefine.EnumTailNodeElement.DS_SERIAL_AUTO_RESET);
		serialObject.setAutoReset(iAutoReset);
		
		int iFreq = readXmlInt(ele, XmlDefine.EnumTailNodeElement.DS_SERIAL_CHANGE_FREQ);
		serialObject.setChangeFreq(iFreq);
		
		String strLimit = readXmlBase64String(ele
				, XmlDefine.EnumTailNodeElement.DS_SERIAL_RESET_TH_STR);
		serialObject.setLimit(strLimit);
		
		int iStep = readXmlInt(ele, XmlDefine.EnumTailNodeElement.DS_SERIAL_CHANGE_COUNT);
		serialObject.setStep(iStep);
		
		String strStarter = readXmlBase64String(ele
				, XmlDefine.EnumTailNodeElement.DS_SERIAL_RESET_VALUE);
		serialObject.setValAfterReset(strStarter);
		
		// The frequency counter is set to 0 after loading, whatever count the SerialObject held
		// before.
		serialObject.setCurFreq(0);
		return content;
	}

	
	/**
	 * Clears the cursor, finds the label at labelIdx from mRoot and passes it to xmlLoadLabelPage;
	 * returns -1 when the label is missing and otherwise 0, whatever the page step returns. The
	 * cursor stays null afterwards.
	 */
	public static int xmlLoadLabel(Element root, int labelIdx) {
		int ret;
		Element ele;
		ret = 0;
		
		mCurrentElement = null;
		mCurrentElementIter = null;
		String dstStr = XmlDefine.replaceString("<NMark><Barlabel><Label><Label?>", labelIdx, 0, 0);
		ele = findNode(null, dstStr);
		if(ele == null) {
			return -1;
		}
		
		xmlLoadLabelPage(ele, labelIdx);
		return ret;
	}
	
	/**
	 * Looks for PageAttribute below root and returns -1 when it is missing or has no child
	 * elements, otherwise 0; the cursor is not changed.
	 */
	public static int xmlLoadLabelPage(Element root, int labelIdx) {
		int ret;
		Element ele;
		Iterator<Element> iter;
		ret = 0;
		
		String dstStr = XmlDefine.replaceString("<PageAttribute>" , labelIdx, 0, 0);
		ele = findNode(root, dstStr);
		if(ele == null) {
			return -1;
		}

		iter = ele.elementIterator();
		if(!iter.hasNext()) {
			return -1;
		}
		
		ele = iter.next();
		while(ele != null) {
			ele = iter.hasNext() ? iter.next() : null;
		}
		
			
		return ret;
	}
	
	public static int parserPageElement(Element root, ActiveXPage actpage) {
		return 0;
	}
	
	/**
	 * Parses the stream into the shared document and resets the cursor. Any parse or I/O exception
	 * returns -1, and because the fields are assigned only after read succeeds, the previously
	 * loaded document and cursor stay in place. The resolver is set before read so it applies to
	 * this parse.
	 */
	public static int ReadLabelXml(InputStream inputStream) {
		int result = 0;
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			mDocument = reader.read(inputStream);
			mRoot = mDocument.getRootElement();
			mCurrentElement = null;
			mCurrentElementIter = null;
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}
	
	/**
	 * File-path variant of the stream reader, with the same reset, failure result and entity
	 * handling.
	 */
	public static int ReadLabelXml(String fileName) {
		int result = 0;
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			mDocument = reader.read(new File(fileName));
			mRoot = mDocument.getRootElement();
			mCurrentElement = null;
			mCurrentElementIter = null;
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}
}
