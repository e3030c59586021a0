/*
 * Builds an XML description of labels, their page settings and their components in a static dom4j
 * Document, then writes it to a stream. beginWrtieLabelXml has to run first: it creates the
 * document with its NMark/Barlabel root and the XMLWriter. addLabel, addPageAttribute and
 * addComponentAttribute then create nodes below path templates containing '?' that
 * XmlDefine.replaceString combines with label and component indices, and endWrtieLabelXml
 * serializes the whole tree. Every node is reached through addElement, which reuses an existing
 * child of the same name, so repeated writes to one path land in one element. A separate group of
 * enter/level methods emits node names as SAX start and end events through the static handler
 * instead of the tree.
 */
package com.braberio;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Base64;

import com.component.ComponentBase;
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
import com.global.PrinterEnumCollect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlLabelWriter {
    /**
     * Directory under external storage that writeLabelXml reads from.
     */
    private static String XML_ROOT = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/BarLabel/Label/Local/");

    static Transformer tr;
    /**
     * Tree that every add and write method adds to. beginWrtieLabelXml replaces it with a new
     * document, and a successful writeLabelXml replaces it with the parsed file.
     */
    static Document mDocument = null;
    /**
     * Root element that findNode starts from when it is given no root. Only beginWrtieLabelXml and
     * writeLabelXml set it, so it goes stale if mDocument is replaced any other way.
     */
    static Element mRoot = null;
    /**
     * Label element found by seekRoot or created by addLabel. Set to the Barlabel element by
     * beginWrtieLabelXml. addPageAttribute clears it.
     */
    static Element mCurrentElement = null;
    static Iterator<Element> mCurrentElementIter = null;
    static SAXTransformerFactory tff = null;
    /**
     * startElement, endElement and endWrite all call this handler, so it has to be set before any
     * of them run.
     */
    static TransformerHandler  handler = null;
    /**
     * Created over the caller's stream by beginWrtieLabelXml and used once by endWrtieLabelXml to
     * serialize mDocument.
     */
    static XMLWriter writer = null;

    /**
     * Closes the SAX document after the last levelXml call. A SAXException here is dropped
     * silently, so a failed close is not reported.
     */
    public static void endWrite() {
        try {
            handler.endDocument();
        } catch (SAXException e) {
        }
    }

    /**
     * Serializes the entire mDocument in one pass, so every addLabel, addPageAttribute and
     * addComponentAttribute call must come before it. It returns 0 in every case; a failed write
     * is only printed.
     */
    public static int endWrtieLabelXml() {
        try {
            writer.write(mDocument);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return 0;
    }

    /**
     * Starting point of the tree-building sequence. It replaces any earlier document, so nodes
     * added before this call are lost. It returns 0 even when setup throws.
     */
    public static int beginWrtieLabelXml(OutputStream outputStream) {
        try {
            //创建OutputStream文件
            writer = new XMLWriter(outputStream);

            //创建xml头
            mDocument = DocumentHelper.createDocument();
            mCurrentElement = null;
            // With a null parent and an empty document, addElement turns "NMark" into the document
            // root and creates "Barlabel" under it. mCurrentElement therefore ends up as the
            // Barlabel element.
            mCurrentElement = addElement(null, "<NMark><Barlabel>");
            // Read after addElement so that mRoot is the NMark element just created, which
            // findNode depends on.
            mRoot = mDocument.getRootElement();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Get-or-create walk over the node names that XmlDefine.parserNodeStrs returns for the path.
     * At each level it takes the first existing child with that name, or appends one if there is
     * none, and it returns the deepest element. Calling it twice with the same path returns the
     * same element, never a duplicate. With ele null, the first name addresses the document root
     * instead of a child.
     */
    public static Element addElement(Element ele, String nodes) {
        Element tmpele = null;
        List<String> list = XmlDefine.parserNodeStrs(nodes);
        
        try {
            tmpele = ele;
            for (String nodeName: list) {
                if (tmpele == null) {
                    if (mDocument.getRootElement() == null) {
                        // An empty document gets the first name as its root element.
                        tmpele = mDocument.addElement(nodeName);
                    }
                    else {
                        tmpele = mDocument.getRootElement();
                        // An XML document has a single root element, so an existing root with a
                        // different name is renamed rather than given a sibling.
                        if (tmpele.getName().contentEquals(nodeName) == false) {
                            tmpele.setName(nodeName);
                        }                        
                    }
                    // Skips the child search so the first name is used up by the root and not also
                    // looked for among the root's children.
                    continue;
                }

                boolean bFind = false;
                // Searches direct children only, in document order. Among siblings that share a
                // name, only the first is ever returned.
                for (Iterator<Element> iter = tmpele.elementIterator(); iter.hasNext();) {
                    Element ele1 = iter.next();
                    String eleName  = ele1.getName();

                    if (eleName.equals(nodeName)) {
                        tmpele = ele1;
                        bFind = true;
                        break;
                    }
                }

                if (bFind == false) {
                    tmpele = tmpele.addElement(nodeName);
                }
            }
        } catch (Exception e) {
            // On any exception the caller gets back the element it passed in, which is null when
            // the walk started from the document.
            tmpele = ele;
        }

        return tmpele;
    }

    /**
     * Read-only lookup of a label element. Unlike addLabel it creates nothing. It returns
     * XML_LABEL and sets mCurrentElement when the label exists; otherwise it returns XML_NODE_NULL
     * and leaves the cursor null. mRoot must already be set by beginWrtieLabelXml or
     * writeLabelXml.
     */
    public static XmlDefine.EnumNode seekRoot(int labelIdx) {
        XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;

        mCurrentElement = null;
        mCurrentElementIter = null;

        String findNodeStr = "<NMark><Barlabel><Label><Label?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx, 0, 0);
        Element ele = findNode(null, dstStr);
        if (ele != null) {
            node = XmlDefine.EnumNode.XML_LABEL;
            mCurrentElement = ele;
        }
        else {
            mCurrentElement = null;
        }
        
        return node;
    }

    /**
     * Descends one level each time a name matches and otherwise moves to the next sibling, without
     * backtracking. Example: for NMark/Barlabel/Label/Label1, the root NMark matches, its children
     * are scanned for Barlabel, then Barlabel's children for Label, and so on. Once a name
     * matches, later siblings with that name are never searched. The method returns null as soon
     * as a level runs out of children.
     */
    static Element findNode(Element root, String str) {
        List<String> nodelist = XmlDefine.parserNodeStrs(str);
        int idx = 0;

        Element ele;
        Iterator<Element> iter;

        // Without a root, the search begins by testing mRoot itself against the first name. If
        // that name differs, the root's children are tested against it next.
        if (root == null) {
            ele = mRoot;
            iter = ele.elementIterator();
        }
        else {
            // With an explicit root, matching starts at its first child, so the path names nodes
            // below root, not root itself. A root with no children gives null at once.
            iter = root.elementIterator();
            if (iter.hasNext() == true) {
                ele = iter.next();
            }
            else {
                return null;
            }
        }

        while (ele != null) {
            String tmpstr = ele.getName();
            if (tmpstr.equals(nodelist.get(idx))) {
                idx++;
                if (idx == nodelist.size()) {
                    return ele;
                }

                // After a match, the search continues among the matched element's children for the
                // next name.
                iter = ele.elementIterator();
            }

            if (iter.hasNext() == true) {
                ele = iter.next();
            }
            else {
                return null;
            }
        }

        return null;
    }
    
    /**
     * Same path as seekRoot, but missing nodes are created through addElement. mCurrentElement
     * therefore always ends on the label element, whether it was new or already present.
     */
    public static void addLabel(int labelIdx) {
        XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;

        mCurrentElement = null;
        mCurrentElementIter = null;

        String findNodeStr = "<NMark><Barlabel><Label><Label?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx, 0, 0);

        mCurrentElement = addElement(null, dstStr);
    }



    /**
     * Parses newXml123.xml under XML_ROOT into mDocument and resets mRoot and the cursor. It
     * returns 0 on success and -1 on any read or parse failure, in which case the previous
     * document and root stay in place.
     */
    public static int writeLabelXml(String fileName) {
        String xmlFileName = XML_ROOT + "newXml123.xml";
        int ret = 0;
        SAXReader reader = new SAXReader();
        try {
            mDocument = reader.read(new File(xmlFileName));
            mRoot = mDocument.getRootElement();
            mCurrentElement = null;
            mCurrentElementIter = null;
        } catch (Exception e) {
            ret = -1;
        }

        return ret;
    }

    /**
     * Opens NMark and then Barlabel on the SAX handler. levelXmlHead must be called later to close
     * them in reverse order.
     */
    public static void enterXmlHead() {
        startElement("<NMark><Barlabel>");
    }

    /**
     * Matches enterXmlHead. Enter and level calls must nest like brackets (head, label, component,
     * then the level calls in reverse), or the handler receives end tags that do not match the
     * open elements.
     */
    public static void levelXmlHead() {
        endElement("<NMark><Barlabel>");
    }

    /**
     * The path is relative, Label then the numbered label, because it is emitted inside the
     * Barlabel element that enterXmlHead already opened.
     */
    public static void enterXmlLabel(int labelIdx) {
        String findNodeStr = "<Label><Label?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx);

        startElement(dstStr);
    }

    public static void levelXmlLabel(int labelIdx) {
        String findNodeStr = "<Label><Label?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx);

        endElement(dstStr);
    }

    public static void enterXmlComponents() {
        String dstStr =  "<Component?>";

        // The template passes through XmlDefine.cutString before it is opened; levelXmlComponents
        // applies the same call so that open and close names match.
        startElement(XmlDefine.cutString(dstStr));
    }

    public static void levelXmlComponents() {
        String dstStr = "<Component?>";
        
        endElement(XmlDefine.cutString(dstStr));
    }

    public static void enterXmlComponent(int componentlIdx) {
        String findNodeStr = "<Component?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, componentlIdx);

        // Opens the numbered component node nested inside whatever element is currently open on
        // the handler.
        startElement(dstStr);
    }

    public static void levelXmlComponent(int componentlIdx) {
        String findNodeStr = "<Component?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, componentlIdx);

        endElement(dstStr);
    }

    /**
     * Opens every name of the path in order, passing the same attributes to each opened element,
     * not only the innermost one.
     */
    public static void startElement(String dststr, AttributesImpl attr) {
        List<String> list = XmlDefine.parserNodeStrs(dststr);
        
        try {
            for (String nodeName: list) {
                handler.startElement("", nodeName, nodeName, attr);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
    
    public static void startElement(String dststr) {
        List<String> list = XmlDefine.parserNodeStrs(dststr);
        
        try {
            for (String nodeName: list) {
                tr.getParameter(nodeName);
                // Opened with null attributes, unlike the other overload.
                handler.startElement("", nodeName, nodeName, null);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the names of the path from last to first, so passing the same string given to
     * startElement ends the innermost element first. Only the qualified name is passed.
     */
    public static void endElement(String dststr) {
        List<String> list = XmlDefine.parserNodeStrs(dststr);
        
        try {
            for (int i = list.size() -1; i >= 0; i--) {
                String nodeName = list.get(i);
                handler.endElement("", "", nodeName);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the value as plain decimal text, for example 203 becomes "203".
     */
    static void writeXmlInt(Element ele, XmlDefine.EnumTailNodeElement eNode, int iVal) {
        String sVal = String.format("%d", iVal); 
        writeXmlString(ele, eNode, sVal);
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale. %f always gives six
     * fractional digits, so 50.5 is written as "50.500000" and 1 as "1.000000".
     */
    static void writeXmlFloat(Element ele, XmlDefine.EnumTailNodeElement eNode, float fVal) {
        String sVal = String.format(Locale.US, "%f", fVal);
        writeXmlString(ele, eNode, sVal);
    }

    /**
     * Encodes the string's GBK bytes as Base64 with no line breaks. For example "AB" gives bytes
     * 0x41 0x42, which become "QUI=". If anything throws, such as a null value, no element is
     * written for that field.
     */
    static void writeXmlBase64String(Element ele, XmlDefine.EnumTailNodeElement eNode, String sVal) {
      // 编码
      try {
        byte[] outArray = Base64.encode(sVal.getBytes("GBK"), Base64. NO_WRAP);
        // Base64 output is plain ASCII, so reading it back as GBK gives the same characters.
        String encoded = new String(outArray, "GBK");
        writeXmlString(ele, eNode, encoded);
      } catch (Exception e) {
      }
    }

    /**
     * Base64 without line breaks for raw binary data such as PNG bytes. If encoding throws,
     * nothing is written.
     */
    static void writeXmlBuf(Element ele, XmlDefine.EnumTailNodeElement eNode,byte[] arry) {
      // base64编码
        try {
            byte[] outArray = Base64.encode(arry, Base64. NO_WRAP);
            String encoded = new String(outArray);
            writeXmlString(ele, eNode, encoded);
        } catch (Exception e) {

        }

    }
    
    /**
     * Looks up the relative path for eNode in XmlDefine.mXmlKeyElement and gets or creates it
     * below ele. Because addElement reuses elements, writing the same eNode twice under one parent
     * adds the second text to the same element instead of creating a new one.
     */
    static void writeXmlString(Element ele, XmlDefine.EnumTailNodeElement eNode, String sVal) {
        String  nodeStr = XmlDefine.mXmlKeyElement.get(eNode);

        Element subele = addElement(ele, nodeStr);
        try {
            subele.addText(sVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Gets or creates PageAttribute under the numbered label and writes the page fields as its
     * children. Both the label-size and the page-size entries take the page's width and height.
     */
    public static void addPageAttribute(ComponentPage page, int labelIdx) {
        XmlDefine.EnumNode node = XmlDefine.EnumNode.XML_NODE_NULL;

        mCurrentElement = null;
        mCurrentElementIter = null;

        String findNodeStr = "<NMark><Barlabel><Label><Label?><PageAttribute>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx, 0, 0);

        Element ele = addElement(null, dstStr);

        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LABELSIZEWIDTH_WIDTH, page.getWidth());
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LABELSIZEWIDTH_HEIGHT, page.getHeight());

        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_PAGESIZEWIDTH_WIDTH, page.getWidth());
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_PAGESIZEWIDTH_HEIGHT, page.getHeight());

        // dots per millimetre to dots per inch
        int idpi = 203;
        float fdpm = ComponentPage.getDpm();
        // Exact float comparisons against four dots-per-millimetre values. For example 12.0 gives
        // 300, while an unlisted value such as 10.0 keeps the default 203, which corresponds to 8
        // dots per millimetre (8 × 25.4 ≈ 203).
        if (fdpm == 8.0F) {
            idpi = 203;
        }
        else if (fdpm == 12.0F) {
            idpi = 300;
        }
        else if (fdpm == 16.0F) {
            idpi = 400;
        }
        else if (fdpm == 24.0F) {
            idpi = 600;
        }

        writeXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_DPI, idpi);
        writeXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_SPEED, page.getSpeed());
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_DENSITY, page.getDensity());

        PrinterEnumCollect.EnumCutterMode iCutterMode = page.getCutterMode();
        // The cutter mode is stored as the integer from its getVal.
        writeXmlInt(ele, XmlDefine.EnumTailNodeElement.PAGE_CUTTER_MODE, iCutterMode.getVal());
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_GAP_SIZE, page.getGapSize());
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_OFFSET, page.getOffset());
        // The sensor value is an integer but goes through writeXmlFloat, so 1 is written as
        // "1.000000".
        writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_PAGE_TYPE, page.getSensor().getVal());
        page.getLace(ComponentPage.LaceDir.LEFT);
        // Entries with direction LEFT fill the left-lace fields and entries with RIGHT fill the
        // right-lace fields; entries with any other direction are skipped. A second entry with the
        // same direction adds its text to the same elements.
        for (ComponentPage.Lace lace1 : page.mLaceList) {
            if (lace1.laceDir == ComponentPage.LaceDir.LEFT) {

                // The boolean flag becomes 1 or 0 and is then written as a float.
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_HAVE_LEFT_LACE, lace1.haveLace? 1:0);
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_WIDTH, lace1.width);
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_MARGIN, lace1.edgeDistance);

                // Only a lace that has a bitmap gets a buffer node. The image is stored as PNG,
                // which is lossless, so the quality argument of 100 has no effect on it.
                if (lace1.laceBmp != null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    lace1.laceBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    writeXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_LEFT_LACE_BUF, os.toByteArray());
                }

            }

            else if (lace1.laceDir == ComponentPage.LaceDir.RIGHT) {
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_HAVE_RIGHT_LACE, lace1.haveLace? 1:0);
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_WIDTH, lace1.width);
                writeXmlFloat(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_MARGIN, lace1.edgeDistance);

                // Same PNG and Base64 encoding as the left lace, stored under the right-lace
                // buffer key.
                if (lace1.laceBmp != null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    lace1.laceBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    writeXmlBuf(ele, XmlDefine.EnumTailNodeElement.PAGE_RIGHT_LACE_BUF, os.toByteArray());
                }
            }
        }
    }
    
    /**
     * Gets or creates the numbered component node under the numbered label. The type checks are
     * separate ifs, not else-if, so a component matching several classes gets every matching
     * section. Text, multi-group text and both barcode kinds also get their data sources; image,
     * shape and line do not. Each helper repeats its own instanceof check and does nothing for
     * other types.
     */
    public static void addComponentAttribute(ComponentBase component,int labelIdx,int componentIdx) {
        String findNodeStr = "<NMark><Barlabel><Label><Label?><Component><Component?>";
        String dstStr = XmlDefine.replaceString(findNodeStr, labelIdx, componentIdx, 0);

        Element ele = addElement(null, dstStr);

        if (component instanceof ComponentText) {
            addComponentTextAttribute(ele, component);
            addComponentDatasource(ele, component);
        }

        if (component instanceof ComponentMultiGroupText) {
            addComponentMultiGroupTextAttribute(ele, component);
            addComponentDatasource(ele, component);
        }

        if (component instanceof ComponentOneDCode) {
            addComponentOneDCodeAttribute(ele, component);
            addComponentDatasource(ele, component);
        }

        if (component instanceof ComponentTwoDCode) {
            addComponentTwoDCodeAttribute(ele, component);
            addComponentDatasource(ele, component);
        }

        if (component instanceof ComponentImage) {
            //no datasource
            addComponentPictureAttribute(ele, component);
        }

        if (component instanceof ComponentShape) {
            writeComponentShapeAttribute(ele, component);
        }

        if (component instanceof ComponentLine) {
            writeComponentLineAttribute(ele, component);

        }
    }

    /**
     * Writes the text component's geometry, font and style under a Text child of the component
     * node.
     */
    public static void addComponentTextAttribute(Element ele, ComponentBase component) {

        if (component instanceof ComponentText) {
            String dstStr = "<Text>";
            Element subele = addElement(ele, dstStr);
            ComponentText  text = (ComponentText) component;

            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_NAME, text.getObjName());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_WIDTH, text.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_HEIGHT, text.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_LEFT, text.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_TOP, text.getTop());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_HEIGHT, text.getFontSize());

            String fontName = text.getFontName();
            // Drops a trailing ".ttf" in any letter case, so "Arial.TTF" becomes "Arial". A name
            // of four characters or fewer, including ".ttf" on its own, is written unchanged.
            if (fontName.length() > 4) {
                String strSub = fontName.substring(fontName.length()-4);
                if (strSub.equalsIgnoreCase(".ttf")) {
                    fontName = fontName.substring(0, fontName.length()-4);
                }
            }
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_FACE_NAME, fontName);

            // Rotation is converted from degrees to radians, so 90 is written as "1.570796".
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.TEXT_COMMON_ANGLE,  (float) Math.toRadians(text.getRotation()));
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_WEIGHT, text.getBold());
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_ITALIC, text.getItalic());
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_LOGFONT_UNDERLINE, text.getUnderLine());
            // The spacing values are truncated to int, so 2.7 becomes 2.
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_WORD_SPACE, (int)text.getColSpace());
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_ROW_SPACE, (int)text.getRowSpace());

            EnumTextStyle eStyle = text.getStyle();
            // Styles not listed below keep 1, the same code as SingleLine_Normal. For example
            // SingleCol_Stretch is written as 21 and MultipleLine as 7.
            int iStyle = 1;
            if (eStyle == EnumTextStyle.SingleLine_Normal) {
                iStyle = 1;
            }
            else if (eStyle == EnumTextStyle.SingleLine_AutoSpace) {
                iStyle = 2;
            }
            else if (eStyle == EnumTextStyle.SingleLine_Stretch) {
                iStyle = 3;
            }
            else if (eStyle == EnumTextStyle.SingleCol_AutoSpace) {
                iStyle = 5;
            }

            else if (eStyle == EnumTextStyle.SingleCol_Stretch) {
                iStyle = 21;
            }
            else if (eStyle == EnumTextStyle.SingleCol_Stretch2) {
                iStyle = 22;
            }
            else if (eStyle == EnumTextStyle.SingleCol_Normal) {
                iStyle = 23;
            }

            else if (eStyle == EnumTextStyle.MultipleLine) {
                iStyle = 7;
            }

            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.TEXT_STYLE_STYLE, iStyle);
        }
    }
    
    /**
     * Writes the same common and font fields as a single text, under TextGroup, followed by the
     * direction, the number of sub-texts and each sub-text's content.
     */
    public static void addComponentMultiGroupTextAttribute(Element ele, ComponentBase component) {
        
        if (component instanceof ComponentMultiGroupText) {
            String dstStr = "<TextGroup>";
            Element subele = addElement(ele, dstStr);
            ComponentMultiGroupText  text = (ComponentMultiGroupText) component;

            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_NAME, text.getObjName());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_WIDTH, text.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_HEIGHT, text.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_LEFT, text.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_TOP, text.getTop());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_HEIGHT, text.getFontSize());
            String fontName = text.getFontName();
            if (fontName.length() > 4) {
                String strSub = fontName.substring(fontName.length()-4);
                if (strSub.equalsIgnoreCase(".ttf")) {
                    fontName = fontName.substring(0, fontName.length()-4);
                }
            }
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_FACE_NAME, fontName);

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COMMON_ANGLE, (float) Math.toRadians(text.getRotation()));
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_WEIGHT, text.getBold());
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_LOGFONT_ITALIC, text.getItalic());
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_STANDARD_DIRECTORY, text.GetDirectory());

            int cnt = text.getTextList().size();
            // The count is written before the entries and matches the number of numbered Text
            // children created below.
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_COUNT, cnt);
            for (int idx = 0; idx < cnt; idx++) {
                String subTextNode = "<Text><Text?>";
                // Sub-text numbering starts at 1, so a group of three gets the indices 1, 2 and 3.
                dstStr = XmlDefine.replaceString(subTextNode, idx+1);
                Element subsubele = addElement(subele, dstStr);

                ComponentText subText = text.getTextList().get(idx);
                String subContent = subText.getContent();
                writeXmlBase64String(subsubele, XmlDefine.EnumTailNodeElement.MULTI_GROUP_TEXT_SUBTEXT_CONTENT, subContent);
            }
        }
    }
    

    /**
     * Adds one numbered DataSource child per dependency, counting from 1, and lets the surface
     * type choose the writer. An empty list adds no DataSource node at all. For a type not handled
     * below, the numbered node is still created but stays empty.
     */
    public static void addComponentDatasource(Element ele, ComponentBase component) {
        List<ExSurface> list = component.getDependList();
        if (list.size() == 0) {
            return;
        }

        int dsIdx = 1;
        for (ExSurface srf: list) {
            String dstStr = "<DataSource><Datasource?>";
            dstStr = XmlDefine.replaceString(dstStr, dsIdx);
            Element subele = addElement(ele, dstStr);

            if (srf.type == ExSurface.CONSTDATA) {
                addComponentScreenDatasource(subele, srf);
            }
            else if (srf.type == ExSurface.SERIALDATA) {
                addComponentSerialDatasource(subele, srf);
            }
            else if (srf.type == ExSurface.DATEDATA) {
                addComponentDateDatasource(subele, srf);
            }
            else if (srf.type == ExSurface.TIMEDATA) {
                addComponentTimeDatasource(subele, srf);
            }

            dsIdx++;
        }
    }

    /**
     * Writes the screen text Base64-encoded together with a fixed kind value.
     */
    public static void addComponentScreenDatasource(Element ele, ExSurface exSurface) {
        String dstStr = "<Screen>";
        Element subele = addElement(ele, dstStr);

        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_SCREEN_STRING, exSurface.getObjContent());
        writeXmlInt(subele, XmlDefine.EnumTailNodeElement.DS_COMMON_KIND, 7); //cdtScren;  = 7;
    }

    /**
     * Stores the surface's ObjContent, Base64-encoded, as the date type.
     */
    public static void addComponentDateDatasource(Element ele, ExSurface exSurface) {
        String dstStr = "<Date>";
        Element subele = addElement(ele, dstStr);

        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_DATE_TYPE, exSurface.ObjContent);
    }

    /**
     * Stores the surface's ObjContent, Base64-encoded, as the time type.
     */
    public static void addComponentTimeDatasource(Element ele, ExSurface exSurface) {
        String dstStr = "<Time>";
        Element subele = addElement(ele, dstStr);

        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_TIME_TYPE, exSurface.ObjContent);
    }

    
    public static void addComponentSerialDatasource(Element ele, ExSurface exSurface) {
        
        SerialObject serialObject = (SerialObject)exSurface.getExtObj();
        // Returning before the Serial node is created leaves the numbered DataSource element
        // empty.
        if (serialObject == null) {
            return;
        }

        String dstStr = "<Serial>";
        Element subele = addElement(ele, dstStr);

        // The current value, reset threshold and reset value are written as Base64 strings;
        // direction, auto-reset, frequency and step are written as integers.
        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_CUR_VALUE, exSurface.ObjContent);
        writeXmlInt(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_INCREASE_DIR, serialObject.getChangeType());
        writeXmlInt(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_AUTO_RESET, serialObject.getAutoReset());
        writeXmlInt(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_CHANGE_FREQ, serialObject.getChangeFreq());
        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_RESET_TH_STR, serialObject.getLimit());
        writeXmlInt(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_CHANGE_COUNT, serialObject.getStep());
        writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.DS_SERIAL_RESET_VALUE, serialObject.getValAfterReset());
    }
    
    /**
     * Writes under Codebar with the attribute Type set to One-Dimensional. The bar width and
     * height entries repeat the component's width and height.
     */
    public static void addComponentOneDCodeAttribute(Element ele, ComponentBase component) {
        if (component instanceof ComponentOneDCode) {
            String dstStr = "<Codebar>";
            Element subele = addElement(ele, dstStr);
            subele.addAttribute("Type", "One-Dimensional");
            ComponentOneDCode oneDCode = (ComponentOneDCode ) component;

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_WIDTH, oneDCode.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_HEIGHT, oneDCode.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_LEFT, oneDCode.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_TOP, oneDCode.getTop());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_WIDTH, oneDCode.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_HEIGHT, oneDCode.getHeight());

            // Names not listed keep 20, the same value as CODE_128. For example CODE_39 gives 8
            // and EAN_13 gives 13. The names are distinct, so at most one of these ifs changes the
            // value.
            int symbology = 20;
            String codeName = oneDCode.getBarcodeFormat();
            if (codeName.equals("CODE_128")) {
                symbology = 20;
            }
            if (codeName.equals("CODE_39")) {
                symbology = 8;
            }
            if (codeName.equals("CODE_93")) {
                symbology = 25;
            }
            if (codeName.equals("EAN_13")) {
                symbology = 13;
            }
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SYMBOLOGY, symbology);
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SHOW_HRT, oneDCode.getEnableShowHrt());
            // Child elements appear in the order they are first created, so moving these writes
            // changes the element order in the output.
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_NAME, oneDCode.getObjName());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_ANGLE, (float) Math.toRadians(oneDCode.getRotation()));
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_HEIGHT, oneDCode.getFontSize());
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_FACE_NAME, oneDCode.getFontName());
        }
    }
    
    /**
     * Mirrors the one-dimensional writer, but with Type set to Two-Dimensional and its own
     * symbology table.
     */
    public static void addComponentTwoDCodeAttribute(Element ele, ComponentBase component) {
        if (component instanceof ComponentTwoDCode) {
            String dstStr = "<Codebar>";
            Element subele = addElement(ele, dstStr);
            subele.addAttribute("Type", "Two-Dimensional");
            ComponentTwoDCode twoDCode = (ComponentTwoDCode ) component;

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_WIDTH, twoDCode.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_HEIGHT, twoDCode.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_LEFT, twoDCode.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_TOP, twoDCode.getTop());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_WIDTH, twoDCode.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_STANDARD_BAR_HEIGHT, twoDCode.getHeight());

            // Unlisted formats keep 58, the same value as QR_CODE. DATA_MATRIX gives 71 and
            // PDF_417 gives 55.
            int symbology = 58;
            String codeName = twoDCode.getBarcodeFormat();
            if (codeName.equals("QR_CODE")) {
                symbology = 58;
            }
            if (codeName.equals("DATA_MATRIX")) {
                symbology = 71;
            }
            if (codeName.equals("PDF_417")) {
                symbology = 55;
            }
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SYMBOLOGY, symbology);
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.CODEBAR_ZINT_SHOW_HRT, twoDCode.getEnableShowHrt());
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_NAME, twoDCode.getObjName());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_COMMON_ANGLE, (float) Math.toRadians(twoDCode.getRotation()));
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_HEIGHT, twoDCode.getFontSize());
            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.CODEBAR_LOGFONT_FACE_NAME, twoDCode.getFontName());
        }
    }
    
    /**
     * Writes the picture's geometry and rotation, then its bitmap as Base64 PNG bytes under the
     * picture-buffer key.
     */
    public static void addComponentPictureAttribute(Element ele, ComponentBase component) {
        //no datasource
        if (component instanceof ComponentImage) {
            String dstStr = "<Picture>";
            Element subele = addElement(ele, dstStr);
            ComponentImage img = (ComponentImage ) component;

            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_NAME, img.getObjName());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_WIDTH, img.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_HEIGHT, img.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_LEFT, img.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_TOP, img.getTop());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.PICTURE_COMMON_ANGLE, (float) Math.toRadians(img.getRotation()));

            Bitmap image = img.getBitmap();
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            image.compress(Bitmap.CompressFormat.PNG, 100, os);
            writeXmlBuf(subele, XmlDefine.EnumTailNodeElement.PICTURE_DATASOURCE_PICBUF_DATA, os.toByteArray());
        }
    }


    /**
     * Writes the line under Shape with the attribute Shape set to Line. Left and top come from the
     * first point and right and bottom from the end point, rather than from the component's
     * bounding box.
     */
    public static void writeComponentLineAttribute(Element ele, ComponentBase component) {
        if (component instanceof ComponentLine) {
            String dstStr = "<Shape>";
            Element subele = addElement(ele, dstStr);
            ComponentLine line = (ComponentLine) component;

            subele.addAttribute("Shape", "Line");

            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_NAME, line.getObjName());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_WIDTH, line.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_HEIGHT, line.getHeight());

            PointF ptf = line.getFirstPoint();
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_LEFT, ptf.x);
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_TOP, ptf.y);

            ptf = line.getEndPoint();
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_STANDARD_RIGHT, ptf.x);
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_STANDARD_BOTTOM, ptf.y);

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_ANGLE,  (float) Math.toRadians(line.getRotation()));
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_THICKNESS, line.getThinkness());
            // The visual-line setting is written as an integer.
            writeXmlInt(subele, XmlDefine.EnumTailNodeElement.SHAPE_VISUAL_LINE, line.isVisualLine());
        }
    }
    
    /**
     * The shape alias is used twice: as the Shape attribute and as the SHAPE_KIND text. That text
     * is written as plain text, unlike the Base64-encoded name.
     */
    public static void writeComponentShapeAttribute(Element ele, ComponentBase component) {
        if (component instanceof ComponentShape) {
            String dstStr = "<Shape>";
            Element subele = addElement(ele, dstStr);
            ComponentShape shape = (ComponentShape) component;
            subele.addAttribute("Shape", shape.getShapeAlias());


            writeXmlBase64String(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_NAME, shape.getObjName());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_WIDTH, shape.getWidth());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_HEIGHT, shape.getHeight());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_LEFT, shape.getLeft());
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_TOP, shape.getTop());

            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_COMMON_ANGLE,  (float) Math.toRadians(shape.getRotation()));
            writeXmlFloat(subele, XmlDefine.EnumTailNodeElement.SHAPE_THICKNESS, shape.getThinkness());
            writeXmlString(subele, XmlDefine.EnumTailNodeElement.SHAPE_KIND, shape.getShapeAlias());
        }
    }
}
