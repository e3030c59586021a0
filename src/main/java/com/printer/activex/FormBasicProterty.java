/*
 * Shows and edits the properties of the item selected on the print design screen, or the page
 * settings when nothing is selected. The hosting PrintDesignActivity calls showComponentProperty
 * or showProperty to fill the panel. Each child widget then reports taps back here through one of
 * five listener interfaces. Edits go to the activity either as a CmdUint passed to paraseCmd or as
 * a direct setter call. Widgets are told apart by string tags set in init, and those tags must
 * match the equals checks in every callback. Free-text edits open an InputDlg whose editor is kept
 * in inputView and read back when the dialog returns.
 */
package com.printer.activex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.Function;
import com.adapter.IItemSelected;
import com.component.ComponentBase;
import com.component.ComponentImage;
import com.component.ComponentLine;
import com.component.ComponentMultiGroupText;
import com.component.ComponentOneDCode;
import com.component.ComponentShape;
import com.component.ComponentText;
import com.component.ComponentTwoDCode;
import com.component.style.EnumTextStyle;
import com.global.GlobalList;
import com.global.ListItem;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener of every property widget in init, so the panel handles click, check,
 * plus, minus, edit and dialog-result events itself and forwards the outcome to the activity.
 */
public class FormBasicProterty extends RelativeLayout
        implements ImageTextView.IMyClick, ImageCheckView.IMyCheckClick, ImageAddSubView.IMyClick,
        InputDlg.IMyClick, View.OnClickListener {


    /**
     * Cast to PrintDesignActivity in init, so this panel can only be built with that activity as
     * its context.
     */
    Context context;
    /**
     * Root inflated from mainframe_property_main and added as this layout's only child; every
     * other widget is looked up inside it.
     */
    View mView; //主布局
    /**
     * Visible only when no item is selected; hideAllView hides it and showComponentProperty(null)
     * shows it again.
     */
    LinearLayout mPagePropertyView;   //显示页面属性 页面属性子控件通过addView放入该布局

    /**
     * Container for the selected item's properties; its sub-sections (font, barcode, QR code,
     * image, thickness) are shown or hidden per item type.
     */
    View mActiveXPropertyView;  //显示选中控件属性
    ImageTextView m_itv_ObjName;
    Button m_btn_mid_vert;
    Button m_btn_mid_hori;
    /**
     * The Left, Top, Width and Height editors hold two-decimal numbers; the plus, minus and dialog
     * handlers send their text on as the string argument of the CHANGE* commands.
     */
    ImageAddSubView m_itv_Left;
    ImageAddSubView m_itv_Top;
    ImageAddSubView m_itv_Width;
    ImageAddSubView m_itv_Height;
    ImageAddSubView m_itv_RowSpace;
    ImageAddSubView m_itv_ColSpace;
    ImageTextView m_itv_FontName;
    ImageAddSubView m_itv_FontSize;
    ImageCheckView m_icv_Bold;
    ImageCheckView m_icv_Italic;
    ImageCheckView m_icv_Underline;
    ImageAddSubView m_itv_Thickness;
    /**
     * Looked up with the same id as m_itv_RowSpace, so both fields refer to the same widget; the
     * text path writes spacing through this field.
     */
    ImageAddSubView m_iasv_RowSpace;
    /**
     * Same id as m_itv_ColSpace, so this is the same widget under a second name.
     */
    ImageAddSubView m_iasv_ColSpace;
    ImageTextView m_itv_RotateAngle;

    ImageTextView m_itv_ImageFileName;
    ImageTextView m_itv_ImageFromCamera;
    ImageCheckView m_icv_ImageShowAsBin;
    /**
     * Shows the text style label and, tagged "TextStyle", opens the style picker when tapped.
     */
    ImageTextView m_icv_FitToFrame;
    ImageTextView m_itv_ImageAutoArrayMode;
    ImageAddSubView m_itv_ImageGrayTh;

    ImageTextView m_itv_BarcodeType;
    ImageCheckView m_icv_BarcodeDisplayText;
    ImageTextView m_itv_QRCodeType;
    ImageCheckView m_icv_QRCodeDisplayText;
    /**
     * Lock checkbox; its state comes from the item's lock flag, and a tap is passed to
     * printDesignActivity.setLock.
     */
    ImageCheckView m_itc_lock;   //锁住
    /**
     * Editor view of the dialog opened most recently, either an EditText or an inflated list
     * layout. onInputDlgClick casts it to EditText for the free-text tags, so each opening of a
     * new dialog must replace it before the result arrives.
     */
    View inputView;

    /**
     * Font section, shown for text items and, together with the code sections, for barcodes and QR
     * codes, because those items also carry a font.
     */
    RelativeLayout mFontView;       //文本框属性 子控件
    RelativeLayout mBarcodeView;    //条形码属性 子控件
    RelativeLayout mQrcodeView;     //二维码属性 子控件
    RelativeLayout mImageView;      //图片属性 子控件
    RelativeLayout mThicknessView;  //线条粗细属性 子控件

    /**
     * Page-settings form placed inside mPagePropertyView; the page size, background image and
     * printer settings are shown here.
     */
    FormPageSetting formPageSetting; //页面属性 子控件

    /**
     * Barcode format picker adapter; its selection index is kept between openings and is set from
     * the selected item in showOneDCodeObjInfo.
     */
    CodeTypeListAdapter mBarcodeTypeListAdapter;
    /**
     * Barcode format names; their order fixes the adapter positions, and each is compared with the
     * item's getBarcodeFormat result.
     */
    List m_BarcodeTypeList = new ArrayList();
    CodeTypeListAdapter mQRCodeTypeListAdapter;
    List m_QRCodeTypeList = new ArrayList();
    TextStyleListAdapter mTextStyleListAdapter;

    /**
     * Built from m_ImageArrayModeList but holds only the labels, so adapter position p maps to
     * list entries 2p (label) and 2p+1 (mode code).
     */
    TextStyleListAdapter mImageArrayModeListAdapter;
    /**
     * Flat label/code pairs: even indices hold the shown label, odd indices the mode number as a
     * string.
     */
    List m_ImageArrayModeList = new ArrayList();

    FormDataSource mFormDataSource;

    /**
     * The activity that receives every edit; the same object as context after the cast in init.
     */
    private PrintDesignActivity printDesignActivity;

    /**
     * 当前选中的控件
     */
    ComponentBase mCurComponent = null;


    /**
     * Builds the whole panel at once through init; context must be a PrintDesignActivity or the
     * cast in init throws ClassCastException.
     */
    public FormBasicProterty(Context context) {
        super(context);
        this.context = context;
        init();
    }


    /**
     * Fills the array-mode list with three label/code pairs: none/"0", vertical/"1",
     * horizontal/"2". Codes are formatted with %d so they compare as strings against
     * String.format("%d", mode) in showImageObjInfo.
     */
    private void initImageAutoArrayMode() {
        String[] types =
                {context.getResources().getString(R.string.layout_array_none), String.format("%d", 0),
                        context.getResources().getString(R.string.layout_array_vert), String.format("%d", 1),
                        context.getResources().getString(R.string.layout_array_hori), String.format("%d", 2),};
        for (int i = 0; i < types.length; ++i) {
            m_ImageArrayModeList.add(types[i]);
        }

        // Created after the list is full, because TextStyleListAdapter copies the labels once in
        // its constructor and will not see later additions.
        mImageArrayModeListAdapter =
                new TextStyleListAdapter(context, m_ImageArrayModeList);
    }


    /**
     * These format names are the values sent to changeBarcodeType, and they are also what
     * getBarcodeFormat is matched against, so the spelling must agree with the component code.
     * CODE_128 is position 0 and is the default selection.
     */
    private void initBarcodeType() {
        String[] types = {"CODE_128", "CODE_93", "CODE_39", "CODABAR", "EAN_13", "EAN_8", "UPC_A", "UPC_E", "UPC_EAN_EXTENSION",};
        for (int i = 0; i < types.length; ++i) {
            m_BarcodeTypeList.add(types[i]);
        }

        // The adapter keeps this list object itself, so any later change to m_BarcodeTypeList
        // shows up in the picker.
        mBarcodeTypeListAdapter = new CodeTypeListAdapter(context, m_BarcodeTypeList);
    }

    /**
     * Two-dimensional code formats; a position here is what changeQRCodeType turns back into a
     * name.
     */
    private void initQRCodeType() {
        String[] types = {"QR_CODE", "DATA_MATRIX", "PDF_417"};
        for (int i = 0; i < types.length; ++i) {
            m_QRCodeTypeList.add(types[i]);
        }

        mQRCodeTypeListAdapter = new CodeTypeListAdapter(context, m_QRCodeTypeList);
    }

    /**
     * Order matters: the root is inflated and attached before any findViewById call. Tags are set
     * before listeners, because every callback dispatches on the tag. The picker adapters are
     * built last, before any picker can be opened.
     */
    private void init() {
        printDesignActivity = (PrintDesignActivity) this.context;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added by addView, so layout params from the XML
        // root are not applied against this layout.
        mView = inflater.inflate(R.layout.mainframe_property_main, null);
        addView(mView);

        mPagePropertyView = (LinearLayout) mView.findViewById(R.id.page_property);
        // The page form is created here and stays in place; showing or hiding the page section
        // only toggles mPagePropertyView.
        formPageSetting = new FormPageSetting(context);
        mPagePropertyView.addView(formPageSetting);


        mActiveXPropertyView = mView.findViewById(R.id.activex_property);
        m_itv_ObjName = (ImageTextView) mView.findViewById(R.id.itv_objname);
        m_btn_mid_vert = (Button) mView.findViewById(R.id.btn_mid_vert);
        m_btn_mid_hori = (Button) mView.findViewById(R.id.btn_mid_hori);
        m_itv_Left = (ImageAddSubView) mView.findViewById(R.id.itv_left);
        m_itv_Top = (ImageAddSubView) mView.findViewById(R.id.itv_top);
        m_itv_Width = (ImageAddSubView) mView.findViewById(R.id.itv_width);
        m_itv_Height = (ImageAddSubView) mView.findViewById(R.id.itv_height);
        m_itv_RowSpace = (ImageAddSubView) mView.findViewById(R.id.itv_rowspace);
        m_itv_ColSpace = (ImageAddSubView) mView.findViewById(R.id.itv_colspace);
        m_itv_FontName = (ImageTextView) mView.findViewById(R.id.itv_fontname);
        m_itv_FontSize = (ImageAddSubView) mView.findViewById(R.id.itv_fontsize);
        m_icv_Bold = (ImageCheckView) mView.findViewById(R.id.itv_fontblob);
        m_icv_Italic = (ImageCheckView) mView.findViewById(R.id.itv_fontital);
        m_icv_Underline = (ImageCheckView) mView.findViewById(R.id.itv_fontunderline);
        m_itv_Thickness = (ImageAddSubView) mView.findViewById(R.id.itv_thickness);
        m_iasv_RowSpace = (ImageAddSubView) mView.findViewById(R.id.itv_rowspace);
        m_iasv_ColSpace = (ImageAddSubView) mView.findViewById(R.id.itv_colspace);


        m_itv_RotateAngle = (ImageTextView) mView.findViewById(R.id.itv_rotateangle);
        m_itv_ImageFileName = (ImageTextView) mView.findViewById(R.id.itv_imagefilename);
        m_itv_ImageFromCamera = (ImageTextView) mView.findViewById(R.id.itv_imagefromcamera);
        m_icv_ImageShowAsBin = (ImageCheckView) mView.findViewById(R.id.itv_imageShowAsBin);
        m_icv_FitToFrame = (ImageTextView) mView.findViewById(R.id.itv_fitToFrame);
        m_itv_ImageAutoArrayMode = (ImageTextView) mView.findViewById(R.id.itv_image_autoarray_mode);
        m_itv_ImageGrayTh = (ImageAddSubView) mView.findViewById(R.id.itv_image_grayth);
        mBarcodeView = (RelativeLayout) mView.findViewById(R.id.barcode);
        mQrcodeView = (RelativeLayout) mView.findViewById(R.id.qrcode);
        mImageView = (RelativeLayout) mView.findViewById(R.id.image);
        mFontView = (RelativeLayout) mView.findViewById(R.id.font);
        mThicknessView = (RelativeLayout) mView.findViewById(R.id.thickness);

        m_itv_BarcodeType = (ImageTextView) mView.findViewById(R.id.itv_barcodetype);
        m_icv_BarcodeDisplayText = (ImageCheckView) mView.findViewById(R.id.icv_displaytext);
        m_itv_QRCodeType = (ImageTextView) mView.findViewById(R.id.itv_qrcodetype);
        // Uses the same id as the barcode display-text checkbox, so both fields name one widget,
        // shown or hidden together at the end of showComponentProperty.
        m_icv_QRCodeDisplayText = (ImageCheckView) mView.findViewById(R.id.icv_displaytext);
        m_itc_lock = (ImageCheckView) mView.findViewById(R.id.icv_lock);


        // These strings are the dispatch keys for onMyClick, onMyCheckClick, onAddClick,
        // onSubClick, onAddSubEditClick and onInputDlgClick. A dialog's tag is taken from its
        // widget's tag, so renaming one here means changing every matching equals check.
        m_itv_FontName.setTag("FontName");
        m_itv_FontSize.setTag("FontSize");
        m_icv_Bold.setTag("Bold");
        m_icv_Italic.setTag("Italic");
        m_icv_Underline.setTag("Underline");
        // The text-style row is an ImageTextView tagged "TextStyle"; onMyClick sends it to
        // chooseTextStyle.
        m_icv_FitToFrame.setTag("TextStyle");
        m_itv_RotateAngle.setTag("RotateAngle");
        m_itv_ImageFileName.setTag("ImageFileName");
        m_itv_ImageFromCamera.setTag("ImageFromCamera");
        m_itv_BarcodeType.setTag("BarcodeType");
        m_icv_BarcodeDisplayText.setTag("BarcodeDisplayText");
        m_itv_QRCodeType.setTag("QRCodeType");
        m_itv_RowSpace.setTag("RowSpace");
        m_itv_ColSpace.setTag("ColSpace");
        m_itv_Left.setTag("Left");
        m_itv_Top.setTag("Top");
        m_itv_Width.setTag("Width");
        m_itv_Height.setTag("Height");


        m_itv_Thickness.setTag("Thickness");
        m_itc_lock.setTag("lock");
        m_icv_ImageShowAsBin.setTag("ImageShowAsBin");
        m_itv_ImageAutoArrayMode.setTag("ImageAutoArrayMode");
        m_itv_ImageGrayTh.setTag("ImageGrayTh");

        // ImageAddSubView widgets report plus, minus and edit taps to onAddClick, onSubClick and
        // onAddSubEditClick.
        m_itv_Left.setOnMyClickListener(this);
        m_itv_Top.setOnMyClickListener(this);
        m_itv_Width.setOnMyClickListener(this);
        m_itv_Height.setOnMyClickListener(this);
        m_itv_RowSpace.setOnMyClickListener(this);
        m_itv_ColSpace.setOnMyClickListener(this);
        m_itv_Thickness.setOnMyClickListener(this);
        m_itv_FontName.setOnMyClickListener(this);
        m_itv_FontSize.setOnMyClickListener(this);
        m_icv_Bold.setOnMyClickListener(this);
        m_icv_Italic.setOnMyClickListener(this);
        m_icv_Underline.setOnMyClickListener(this);
        m_icv_FitToFrame.setOnMyClickListener(this);
        m_itv_RotateAngle.setOnMyClickListener(this);
        m_itv_ImageFileName.setOnMyClickListener(this);
        m_itv_ImageFromCamera.setOnMyClickListener(this);
        m_icv_ImageShowAsBin.setOnMyClickListener(this);
        m_itv_ImageAutoArrayMode.setOnMyClickListener(this);
        m_itv_ImageGrayTh.setOnMyClickListener(this);
        m_itv_BarcodeType.setOnMyClickListener(this);
        m_icv_BarcodeDisplayText.setOnMyClickListener(this);
        m_itv_QRCodeType.setOnMyClickListener(this);
        m_itc_lock.setOnMyClickListener(this);
        // The two centring buttons are plain Buttons, so they use the standard
        // View.OnClickListener path into onClick.
        m_btn_mid_vert.setOnClickListener(this);
        m_btn_mid_hori.setOnClickListener(this);

        initBarcodeType();
        initQRCodeType();
        initImageAutoArrayMode();

    }


    /**
     * 设置页面尺寸后回调
     * @param nWidthDot
     * @param nHeightDot
     */
    public void setPageSize(int nWidthDot, int nHeightDot) {
        // Sizes are shown as "width*height" in dots, for example 384 and 240 become "384*240".
        String strSize = String.format("%d*%d", nWidthDot, nHeightDot);

        formPageSetting.setPageSize(strSize);
    }


    /**
     * 居中按钮点击回调
     * @param v the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Each centring button builds a command with argument 0. The design is marked modified
        // even when the id matched neither button, but a command is sent only when one did.
        CmdUint cmd = null;
        if (v.getId() == R.id.btn_mid_vert) {  //垂直居中
            cmd = new CmdUint(CmdType.CTLCENTERVERT, 0);
        } else if (v.getId() == R.id.btn_mid_hori) { //水平居中
            cmd = new CmdUint(CmdType.CTLCENTERHORI, 0);
        }
        //设计已经被修改
        printDesignActivity.getPaperLayout().setDesignIsModified();
        //解析命令 处理
        if (cmd != null) printDesignActivity.paraseCmd(cmd);
    }

    /**
     * 隐藏所有控件
     */
    private void hideAllView() {
        // Hides the two top-level containers only; sub-section visibility is left as it was and is
        // set again by the caller's type branch.
        mActiveXPropertyView.setVisibility(View.GONE);
        mPagePropertyView.setVisibility(View.GONE);
    }


    public void showPageSetDlg(String name) {

        // The given name is passed to the page form unchanged, the same way setPageSize passes its
        // formatted size.
        formPageSetting.setPageSize(name);
    }

    /**
     * Converts dot values to millimetres by dividing by PaperLayout.dotsPerMm and shows two
     * decimals; for example, Left 80 with 8 dots per mm shows "10.00".
     */
    public void showPositionInfo(float Left, float Top, float Width, float Height) {
        String strInfo = "";
        strInfo = String.format("%.2f", Left / PaperLayout.dotsPerMm);
        m_itv_Left.setEditText(strInfo);

        strInfo = String.format("%.2f", Top / PaperLayout.dotsPerMm);
        m_itv_Top.setEditText(strInfo);

        strInfo = String.format("%.2f", Width / PaperLayout.dotsPerMm);
        m_itv_Width.setEditText(strInfo);

        strInfo = String.format("%.2f", Height / PaperLayout.dotsPerMm);
        m_itv_Height.setEditText(strInfo);
    }

    /**
     * For the older item type, the shift in m_Real_Attribute.pointShift is added to left and top
     * before the mm conversion, but width and height are converted as they are. Rotation is shown
     * as a whole number.
     */
    public void showPositionInfo(ActiveXBase activX) {
        if (activX == null) return;
        String strInfo = "";
        strInfo = String.format("%.2f", (activX.get_Left() + activX.m_Real_Attribute.pointShift.x) / PaperLayout.dotsPerMm);
        m_itv_Left.setEditText(strInfo);

        strInfo = String.format("%.2f", (activX.get_Top() + activX.m_Real_Attribute.pointShift.y) / PaperLayout.dotsPerMm);
        m_itv_Top.setEditText(strInfo);

        strInfo = String.format("%.2f", activX.get_Width() / PaperLayout.dotsPerMm);
        m_itv_Width.setEditText(strInfo);

        strInfo = String.format("%.2f", activX.get_Height() / PaperLayout.dotsPerMm);
        m_itv_Height.setEditText(strInfo);

        strInfo = String.format("%d", activX.get_Rotation());
        m_itv_RotateAngle.setText(strInfo);
    }

    /**
     * Component values are shown as they are, without the dots-per-mm division. Rotation is cast
     * to int, so 89.7 shows as "89".
     */
    public void showPositionInfo(ComponentBase activX) {
        if (activX == null) return;
        String strInfo = "";
        strInfo = String.format("%.2f", activX.getLeft());
        m_itv_Left.setEditText(strInfo);

        strInfo = String.format("%.2f", activX.getTop());
        m_itv_Top.setEditText(strInfo);

        strInfo = String.format("%.2f", activX.getWidth());
        m_itv_Width.setEditText(strInfo);

        strInfo = String.format("%.2f", activX.getHeight());
        m_itv_Height.setEditText(strInfo);

        strInfo = String.format("%d", (int) activX.getRotation());
        m_itv_RotateAngle.setText(strInfo);
    }


    /**
     * The font size is cast to int, and any bold or italic value above zero shows as checked;
     * underline is not read on this path.
     */
    private void showTextObjInfo(ActiveXBase activX) {

        String strInfo;
        strInfo = String.format("%d", (int) activX.fontSize);
        m_itv_FontSize.setEditText(strInfo);

        m_itv_FontName.setText(activX.fontName);

        m_icv_Bold.setCheckResult(activX.getBold() > 0);
        m_icv_Italic.setCheckResult(activX.getItalic() > 0);

    }


    /**
     * ComponentText fills size, name, the three style checks, both spacings and the style label.
     * ComponentMultiGroupText fills only size and name. Other types leave the font widgets
     * unchanged.
     */
    private void showTextObjInfo(ComponentBase activX) {
        if (activX instanceof ComponentText) {
            ComponentText comp = (ComponentText) activX;
            String strInfo;
            strInfo = String.format("%d", (int) comp.getFontSize());
            m_itv_FontSize.setEditText(strInfo);

            m_itv_FontName.setText(comp.getFontName());

            EnumTextStyle style = comp.getStyle();
            String styleid = String.format("%d", style.getId());
            // The style row is made visible only for single text, so it stays as the last text
            // selection left it for other types.
            m_icv_FitToFrame.setVisibility(View.VISIBLE);

            m_icv_Bold.setCheckResult(((ComponentText) activX).getBold() > 0);
            m_icv_Italic.setCheckResult(((ComponentText) activX).getItalic() > 0);
            m_icv_Underline.setCheckResult(((ComponentText) activX).getUnderLine() > 0);

            // Spacing is shown with one decimal, while the plus and minus handlers write two
            // decimals back.
            m_iasv_ColSpace.setEditText(String.format("%.1f", ((ComponentText) activX).getColSpace()));
            m_iasv_RowSpace.setEditText(String.format("%.1f", ((ComponentText) activX).getRowSpace()));

            //find the result
            int nSel = GlobalList.findListIndexByObj(GlobalList.g_TextStyleList, style);
            if (nSel >= 0 && nSel < GlobalList.g_TextStyleList.size()) {
                ListItem curListItem = (ListItem) GlobalList.g_TextStyleList.get(nSel);
                m_icv_FitToFrame.setText(context.getString(curListItem.getTitleResId()));
            }
        } else if (activX instanceof ComponentMultiGroupText) {
            ComponentMultiGroupText comp = (ComponentMultiGroupText) activX;
            String strInfo;
            strInfo = String.format("%d", (int) comp.getFontSize());
            m_itv_FontSize.setEditText(strInfo);

            m_itv_FontName.setText(comp.getFontName());
        }
    }

    /**
     * Assumes the caller has already checked the type; any other ComponentBase would throw
     * ClassCastException here.
     */
    private void showShapeObjInfo(ComponentBase activX) {
        ComponentShape shape = (ComponentShape) activX;

        float nThick = shape.getThinkness();
        String strThick = String.format("%.1f", nThick);
        m_itv_Thickness.setEditText(strThick);
    }

    private void showLineObjInfo(ComponentBase activX) {
        ComponentLine line = (ComponentLine) activX;

        float nThick = line.getThinkness();
        String strThick = String.format("%.1f", nThick);
        m_itv_Thickness.setEditText(strThick);
    }

    /**
     * Scans only the odd (code) entries for the item's mode and shows the label just before it.
     * For mode 2, index 5 holds "2", so the label at index 4 is shown. An unknown mode leaves the
     * label unchanged.
     */
    private void showImageObjInfo(ComponentBase activX) {
        ComponentImage image = (ComponentImage) activX;

        int imageArrayMode = image.getAutoArrayMode();
        String idStr = String.format("%d", imageArrayMode);
        for (int i = 1; i < m_ImageArrayModeList.size(); i += 2) {
            if (m_ImageArrayModeList.get(i).equals(idStr)) {
                m_itv_ImageAutoArrayMode.setText((String) m_ImageArrayModeList.get(i - 1));
                break;
            }
        }
    }

    /**
     * Fills the shared font fields because barcodes carry human-readable text. A non-zero
     * getEnableShowHrt shows the display-text box as checked.
     */
    private void showOneDCodeObjInfo(ComponentBase activX) {
        ComponentOneDCode barcode = (ComponentOneDCode) activX;

        String strInfo = String.format("%d", (int) barcode.getFontSize());
        m_itv_FontSize.setEditText(strInfo);
        m_itv_FontName.setText(barcode.getFontName());

        m_icv_BarcodeDisplayText.setCheckResult(barcode.getEnableShowHrt() != 0);


        String format = barcode.getBarcodeFormat();
        // On a match, both the label and the picker selection are set, so the format dialog opens
        // with the current format checked. An unknown format keeps the previous label and
        // selection.
        for (int i = 0; i < m_BarcodeTypeList.size(); ++i) {
            if (m_BarcodeTypeList.get(i).equals(format)) {
                m_itv_BarcodeType.setText(format);
                mBarcodeTypeListAdapter.setSelectItem(i);
                break;
            }
        }
    }

    /**
     * Same steps as the barcode case, but against the QR list and adapter.
     */
    private void showTwoDCodeObjInfo(ComponentBase activX) {
        ComponentTwoDCode barcode = (ComponentTwoDCode) activX;

        String strInfo = String.format("%d", (int) barcode.getFontSize());
        m_itv_FontSize.setEditText(strInfo);
        m_itv_FontName.setText(barcode.getFontName());

        m_icv_QRCodeDisplayText.setCheckResult(barcode.getEnableShowHrt() != 0);

        String format = barcode.getBarcodeFormat();
        for (int i = 0; i < m_QRCodeTypeList.size(); ++i) {
            if (m_QRCodeTypeList.get(i).equals(format)) {
                m_itv_QRCodeType.setText(format);
                mQRCodeTypeListAdapter.setSelectItem(i);
                break;
            }
        }
    }


    /**
     * 显示选中控件属性
     * @param activeXBase
     */
    public void showProperty(ActiveXBase activeXBase) {
        // Handles the older ActiveXBase item types. It does not update mCurComponent, so
        // chooseTextStyle still sees the last component. Types that match no branch keep the
        // sub-section visibility from the previous selection.
        hideAllView();
        if (activeXBase != null) {
            m_itc_lock.setCheckResult(activeXBase.bLock);

            mActiveXPropertyView.setVisibility(View.VISIBLE);
            m_itv_ObjName.setText(activeXBase.get_ObjId());   //设置控件 名字

            showPositionInfo(activeXBase);

            if (activeXBase instanceof ActiveXText) {
                showTextObjInfo(activeXBase);
                mFontView.setVisibility(View.VISIBLE);
                mBarcodeView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);
            } else if (activeXBase instanceof ActiveXBarcode) {
                mBarcodeView.setVisibility(View.VISIBLE);
                mFontView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);

                // The barcode format is shown as returned, without matching it to the picker list,
                // so the picker's selection is not moved.
                ActiveXBarcode activeXBarcode = (ActiveXBarcode) activeXBase;
                String codeType = activeXBarcode.getBarcodeCodeFormat();
                m_itv_BarcodeType.setText(codeType);

                boolean bShowText = activeXBarcode.isShowText();
                m_icv_BarcodeDisplayText.setCheckResult(bShowText);

            } else if (activeXBase instanceof ActiveXBox || activeXBase instanceof ActiveXEllipse) {
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.VISIBLE);

                // Thickness is an int here but is shown as a two-decimal float, for example 3
                // becomes "3.00".
                int iThickness = activeXBase.get_LineThinkness();
                String strThickness = String.format("%.2f", (float) iThickness);
                m_itv_Thickness.setEditText(strThickness);
            } else if (activeXBase instanceof ActiveXBar) {
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);
            } else if (activeXBase instanceof ActiveXQRCode) {
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.VISIBLE);
                mThicknessView.setVisibility(View.GONE);

                // Only the QR format label is set; the display-text state and picker selection are
                // not read on this path.
                ActiveXQRCode activeXBarcode = (ActiveXQRCode) activeXBase;
                String codeType = activeXBarcode.getQRCodeFormat();
                m_itv_QRCodeType.setText(codeType);

            } else if (activeXBase instanceof ActiveXImage) {
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The entry point for selection changes. The component is stored first so that later pickers
     * act on it. A null selection shows the page form, filled from the activity's current printer
     * and page settings.
     */
    public void showComponentProperty(ComponentBase componentBase) {
        mCurComponent = componentBase;
        hideAllView();

        if (componentBase == null)  //没有选中任何控件
        {
            mPagePropertyView.setVisibility(View.VISIBLE);
            formPageSetting.displayDensity(printDesignActivity.getDensity());
            formPageSetting.displayPrinterDpi(printDesignActivity.getPrinterDpi());
            formPageSetting.displayOffset(printDesignActivity.getOffset());
            formPageSetting.displayGapSize(printDesignActivity.getGapSize());
            formPageSetting.displayPageSize(printDesignActivity.getPageWidth(), printDesignActivity.getPageHeight());
            formPageSetting.displaySensor(printDesignActivity.getSensor());
            formPageSetting.displaySpeed(printDesignActivity.getSpeed());
            formPageSetting.displayPrintMode(printDesignActivity.getPrintModeHeatOrThermal());
            formPageSetting.displayCutterMode(printDesignActivity.getCutterMode());
            formPageSetting.displayHandleShake(printDesignActivity.getHandleShake());
        } else {

            // The lock box reflects isLocked, and tapping it calls setLock on the activity, not on
            // this component.
            m_itc_lock.setCheckResult(componentBase.isLocked());

            mActiveXPropertyView.setVisibility(View.VISIBLE);
            m_itv_ObjName.setText(componentBase.getObjName());   //设置控件 名字

            showPositionInfo(componentBase);

            // The first matching instanceof branch wins. Each branch calls the show method that
            // casts to that type, and then sets all five section visibilities so nothing from the
            // previous type stays shown.
            if (componentBase instanceof ComponentText || componentBase instanceof ComponentMultiGroupText) {
                showTextObjInfo(componentBase);
                mFontView.setVisibility(View.VISIBLE);
                mBarcodeView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);
            } else if (componentBase instanceof ComponentOneDCode) {        //条形码
                showOneDCodeObjInfo(componentBase);
                mBarcodeView.setVisibility(View.VISIBLE);
                mFontView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);

            } else if (componentBase instanceof ComponentTwoDCode) {     //二维码
                showTwoDCodeObjInfo(componentBase);
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.VISIBLE);
                mThicknessView.setVisibility(View.GONE);

            } else if (componentBase instanceof ComponentLine) {      //线
                showLineObjInfo(componentBase);
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.VISIBLE);

            } else if (componentBase instanceof ComponentShape) {      //形状
                showShapeObjInfo(componentBase);
                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.VISIBLE);
            } else if (componentBase instanceof ComponentImage) {     //图片
                showImageObjInfo(componentBase);

                mBarcodeView.setVisibility(View.GONE);
                mFontView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mQrcodeView.setVisibility(View.GONE);
                mThicknessView.setVisibility(View.GONE);

            }
            // Runs after the type branches, so the display-text checkbox is visible only for one-
            // and two-dimensional codes, whatever the branch did.
            m_icv_BarcodeDisplayText.setVisibility(componentBase instanceof ComponentOneDCode
                    || componentBase instanceof ComponentTwoDCode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置文本框字体大小
     * @param oldFontSize
     */
    private void setFontSize(String oldFontSize) {
        // A new EditText is made for each dialog and stored in inputView, because onInputDlgClick
        // reads the typed text from that field. The dialog tag is the widget's tag, so the result
        // comes back as "FontSize".
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldFontSize);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_font_size), (String) m_itv_FontSize.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * Same dialog pattern as setFontSize; the result arrives in onInputDlgClick tagged "Left" and
     * is sent on as a string.
     */
    private void setLeft(String oldLeft) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldLeft);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_left_margin), (String) m_itv_Left.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    private void setTop(String oldTop) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldTop);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_top_margin), (String) m_itv_Top.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    private void setWidth(String oldWidth) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldWidth);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_width), (String) m_itv_Width.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    private void setHeight(String oldHeight) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldHeight);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_height), (String) m_itv_Height.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * Row spacing uses the same pattern; the tag comes from m_itv_RowSpace, which is the same
     * widget as m_iasv_RowSpace.
     */
    private void setRowSpace(String oldHeight) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldHeight);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_row_space), (String) m_itv_RowSpace.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    private void setColSpace(String oldHeight) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldHeight);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_col_space), (String) m_itv_ColSpace.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    private void setThickness(String oldThickness) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldThickness);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_line_thickness), (String) m_itv_Thickness.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * Gray-threshold dialog; its result is parsed as an int in onInputDlgClick, and a non-integer
     * entry sends nothing.
     */
    private void setImageGrayTh(String oldThickness) {
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldThickness);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_image_bw_threshold), (String) m_itv_ImageGrayTh.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }


    /**
     * 设置条形码格式输入框
     * @param curCodeType
     */
    private void setBarcodeType(String curCodeType) {
        // Opens a list dialog backed by the shared barcode adapter. Tapping a row only moves the
        // adapter's selection and redraws the check marks. The format is applied only when the
        // dialog returns "ok", through onInputDlgClick and changeBarcodeType.
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView = inflater.inflate(R.layout.list_extdata, null);

        ListView listview;
        listview = (ListView) (inputView).findViewById(R.id.lv_extdata);
        listview.setAdapter(mBarcodeTypeListAdapter);  //给 list列表 添加选项
        //设置 单一 ListView 项的选择侦听器。
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBarcodeTypeListAdapter.setSelectItem(position);
                // Invalidating makes the ListView rebuild its rows, so getView redraws which row
                // shows the checked icon.
                mBarcodeTypeListAdapter.notifyDataSetInvalidated();
            }
        });
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.select_barcode_format),
                (String) m_itv_BarcodeType.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }


    /**
     * 设置二维码格式输入框
     * @param curCodeType
     */
    private void setQRCodeType(String curCodeType) {
        // Same flow as setBarcodeType, with the QR adapter and the "QRCodeType" tag.
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView = inflater.inflate(R.layout.list_extdata, null);

        ListView listview;
        listview = (ListView) (inputView).findViewById(R.id.lv_extdata);
        listview.setAdapter(mQRCodeTypeListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mQRCodeTypeListAdapter.setSelectItem(position);
                mQRCodeTypeListAdapter.notifyDataSetInvalidated();
            }
        });

        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.select_qrcode_format),
                (String) m_itv_QRCodeType.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * 设置 旋转角度
     * @param oldAngle
     */
    private void setRotateAngle(String oldAngle) {
        // Rotation is entered as text; onInputDlgClick accepts only whole numbers and sends them
        // as a ROTATE command.
        inputView = new EditText(context);
        ((EditText) inputView).setText(oldAngle);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_rotate_angle), (String) m_itv_RotateAngle.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * 修改条形码格式
     * @param sel
     */
    private void changeBarcodeType(int sel) {
        // Reads the name at the adapter position, shows it, and passes the name, not the index, to
        // the activity. If no row was tapped, the current selection is applied again, which is
        // position 0 until something sets it.
        String typeName = (String) mBarcodeTypeListAdapter.getItem(sel);
        m_itv_BarcodeType.setText(typeName);

        printDesignActivity.changeBarcodeType(typeName);
    }

    /**
     * Same as changeBarcodeType, using the QR adapter and the activity's QR setter.
     */
    private void changeQRCodeType(int sel) {
        String typeName = (String) mQRCodeTypeListAdapter.getItem(sel);
        m_itv_QRCodeType.setText(typeName);

        printDesignActivity.changeQRCodeType(typeName);
    }

    private void changeTextStyle(int sel) {

    }


    /**
     * Maps the adapter position back to the pair list: position 2 reads label index 4 and code
     * index 5 ("2"), which parses to mode 2 for the activity.
     */
    private void changeImageArrayMode(int sel) {
        String idStr = (String) m_ImageArrayModeList.get(sel * 2 + 1);
        m_itv_ImageAutoArrayMode.setText((String) m_ImageArrayModeList.get(sel * 2));
        int id = Integer.parseInt(idStr);

        printDesignActivity.setImageAutoArrayMode(id);
    }


    /**
     * Passes the new checked state straight to the activity; no command object or modified flag is
     * set here.
     */
    private void changeBarcodeDisplayText(boolean bCheck) {
        printDesignActivity.changeBarcodeDisplayText(bCheck);
    }


    /**
     * 输入框 点击各种按钮 后的响应
     * @param result
     * @param tag
     */
    @Override
    public void onInputDlgClick(String result, String tag) { //输入对话框点击回调
        // Only an "ok" result makes any change; any other result skips every branch, yet the
        // design is still marked modified below. Free-text tags read inputView as an EditText, and
        // picker tags read their adapter's selection instead.
        CmdUint cmd = null;
        if (result.equals("ok")) {   //点击ok
            if (tag.equals("FontSize")) {
                String fontSizeStr = ((EditText) inputView).getText().toString();
                try {
                    // If the text does not parse as an integer, for example "12.5", no command is
                    // sent and the field keeps its previous value.
                    int iFontSize = Integer.parseInt(fontSizeStr);
                    m_itv_FontSize.setEditText(fontSizeStr);
                    cmd = new CmdUint(CmdType.FONTSIZE, iFontSize);
                } catch (Exception e) {
                }

            } else if (tag.equals("Left")) {
                // Position and size text is copied to the field and sent as typed; this method
                // does not parse or range-check it.
                String leftStr = ((EditText) inputView).getText().toString();
                m_itv_Left.setEditText(leftStr);
                cmd = new CmdUint(CmdType.CHANGELEFT, leftStr);

            } else if (tag.equals("Top")) {
                String topStr = ((EditText) inputView).getText().toString();
                m_itv_Top.setEditText(topStr);
                cmd = new CmdUint(CmdType.CHANGETOP, topStr);

            } else if (tag.equals("Width")) {
                String widthStr = ((EditText) inputView).getText().toString();
                m_itv_Width.setEditText(widthStr);
                cmd = new CmdUint(CmdType.CHANGEWIDTH, widthStr);

            } else if (tag.equals("Height")) {
                String heightStr = ((EditText) inputView).getText().toString();
                m_itv_Height.setEditText(heightStr);
                cmd = new CmdUint(CmdType.CHANGEHEIGHT, heightStr);

            } else if (tag.equals("RowSpace")) {
                // Row spacing follows the same pattern: the typed text is echoed to the field and
                // sent as a string command.
                String heightStr = ((EditText) inputView).getText().toString();
                m_itv_RowSpace.setEditText(heightStr);
                cmd = new CmdUint(CmdType.CHANGEROWSPACE, heightStr);

            } else if (tag.equals("ColSpace")) {
                String heightStr = ((EditText) inputView).getText().toString();
                m_itv_ColSpace.setEditText(heightStr);
                cmd = new CmdUint(CmdType.CHANGECOLSPACE, heightStr);
            } else if (tag.equals("Thickness")) {
                // Thickness text is also sent unparsed, leaving interpretation to the command
                // handling in the activity.
                String thicknessStr = ((EditText) inputView).getText().toString();
                m_itv_Thickness.setEditText(thicknessStr);
                cmd = new CmdUint(CmdType.CHANGETHICKNESS, thicknessStr);
            } else if (tag.equals("RotateAngle")) {
                String angleStr = ((EditText) inputView).getText().toString();
                try {
                    // The angle must be a whole number. "90.5" or an empty string sends nothing,
                    // and the field keeps its previous value.
                    int iRotateAngle = Integer.parseInt(angleStr);
                    m_itv_RotateAngle.setText(angleStr);
                    cmd = new CmdUint(CmdType.ROTATE, iRotateAngle);
                } catch (Exception e) {
                }

            } else if (tag.equals("BarcodeType")) {
                // The barcode picker reports its choice through the adapter's stored selection,
                // not through the dialog result string.
                int nSel = mBarcodeTypeListAdapter.getSelectItem();
                changeBarcodeType(nSel);

            } else if (tag.equals("QRCodeType")) {
                int nSel = mQRCodeTypeListAdapter.getSelectItem();
                changeQRCodeType(nSel);
            } else if (tag.equals("TextStyle")) {
                int nSel = mTextStyleListAdapter.getSelectItem();
                changeTextStyle(nSel);

            } else if (tag.equals("ImageAutoArrayMode")) {
                // Adapter position for the array mode; changeImageArrayMode turns it into a mode
                // code.
                int nSel = mImageArrayModeListAdapter.getSelectItem();
                changeImageArrayMode(nSel);
            } else if (tag.equals("ImageGrayTh")) {
                // A typed threshold that parses is sent as it is; the 0 to 255 bounds are applied
                // only in the plus and minus handlers.
                String thStr = ((EditText) inputView).getText().toString();
                try {
                    int th = Integer.parseInt(thStr);
                    m_itv_ImageGrayTh.setEditText(thStr);
                    cmd = new CmdUint(CmdType.CHANGEGRAYTH, th);
                } catch (Exception e) {
                }
            }
        }

        //设置已经修改
        printDesignActivity.getPaperLayout().setDesignIsModified();
        //分析带处理命令
        if (cmd != null) printDesignActivity.paraseCmd(cmd);
    }

    /**
     * 文本 点击事件
     * @param view
     */
    @Override
    public void onMyClick(ImageTextView view) {  //文本点击回调
        // Dispatches taps on ImageTextView widgets by tag. Image choices start activity requests
        // whose results return through the activity, and the pickers open dialogs whose results
        // come back later.
        String tag = (String) view.getTag();
        if (tag.equals("RotateAngle")) setRotateAngle(m_itv_RotateAngle.getText());
        else if (tag.equals("ImageFileName")) {
            chooseFile(IntentKind.REQUEST_CODE_GET_IMAGE);
        } else if (tag.equals("ImageFromCamera")) {
            TakeImageFromCamera(IntentKind.REQUEST_CODE_GET_IMAGE);
        } else if (tag.equals("BarcodeType")) {
            setBarcodeType(m_itv_BarcodeType.getText());
        } else if (tag.equals("QRCodeType")) {
            setQRCodeType(m_itv_QRCodeType.getText());
        } else if (tag.equals("Left")) {
            m_itv_Left.setEditText("1000");
        } else if (tag.equals("FontName")) {
            // Passes the font currently shown, so the activity's font chooser can start from it;
            // the choice returns under REQUEST_CODE_GET_FONT.
            chooseFont(IntentKind.REQUEST_CODE_GET_FONT, view.getText());
        } else if (tag.equals("TextStyle")) {
            chooseTextStyle(m_icv_FitToFrame.getText());
        } else if (tag.equals("ImageAutoArrayMode")) {
            chooseImageAutoArrayMode(m_itv_ImageAutoArrayMode.getText());
        }
    }

    /**
     * 选择字体
     * @param intentKind
     * @param curFont
     */
    private void chooseFont(int intentKind, String curFont) {
        // The font is chosen by the activity, which receives the result for this request code.
        printDesignActivity.chooseFont(intentKind, curFont);
    }


    /**
     * 文本样式修改
     * @param saList
     * @param nSel
     */
    private void TextStyleChanged(List saList, int nSel) {
        // nSel indexes GlobalList.g_TextStyleList directly. The label comes from the item's title
        // resource, and the style id from the EnumTextStyle stored in the item.
        if (nSel >= 0 && nSel < GlobalList.g_TextStyleList.size()) {
            ListItem curListItem = (ListItem) GlobalList.g_TextStyleList.get(nSel);
            m_icv_FitToFrame.setText(context.getString(curListItem.getTitleResId()));

            EnumTextStyle op = (EnumTextStyle) curListItem.getObj();

            printDesignActivity.changeTextStyle(op.getId());
        }
    }

    /**
     * 选择文本样式回调
     * @param oldStyle 文本样式内容
     */
    private void chooseTextStyle(String oldStyle) {
        // Preselects the current component's style when it is single or multi-group text; for any
        // other selection, or none, the picker opens with nothing preselected.
        EnumTextStyle oldobj = null;
        if (mCurComponent instanceof ComponentText) {
            ComponentText textActiveX = (ComponentText) mCurComponent;
            oldobj = textActiveX.getStyle();
        }
        if (mCurComponent instanceof ComponentMultiGroupText) {
            ComponentMultiGroupText textActiveX = (ComponentMultiGroupText) mCurComponent;
            oldobj = textActiveX.getStyle();
        }
        //文本 样式 弹出页面
        Function.showOneTextSingleSelect(context, R.string.text_property_style_select_text_sytle,
                GlobalList.g_TextStyleList, oldobj,
                new IItemSelected() {
                    @Override
                    public void onItemSelected(List saList, int nSel) {
                        // Only non-negative selections are applied.
                        if (nSel >= 0) TextStyleChanged(saList, nSel);
                    }
                });
    }


    /**
     * Same list-dialog pattern as the code pickers; the selected mode is applied on "ok" through
     * changeImageArrayMode.
     */
    private void chooseImageAutoArrayMode(String oldMode) {
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView = inflater.inflate(R.layout.list_extdata, null);

        ListView listview;
        listview = (ListView) (inputView).findViewById(R.id.lv_extdata);
        listview.setAdapter(mImageArrayModeListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mImageArrayModeListAdapter.setSelectItem(position);
                mImageArrayModeListAdapter.notifyDataSetInvalidated();
            }
        });

        InputDlg dlg = new InputDlg(context, inputView,
                context.getResources().getString(R.string.select_array_mode),
                (String) m_itv_ImageAutoArrayMode.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }


    /**
     * check 框点击后的 回调
     * @param view
     */
    @Override
    public void onMyCheckClick(ImageCheckView view) { //check框点击回调
        // Reads each box's state after the tap has toggled it. Bold, italic and underline are sent
        // as 1 or 0. Unlike the other handlers, none of these branches builds a CmdUint or marks
        // the design modified.
        boolean bCheck;
        String tag = (String) view.getTag();

        if (tag.equals("BarcodeDisplayText")) {
            bCheck = m_icv_BarcodeDisplayText.getChekcResult();
            changeBarcodeDisplayText(bCheck);
        } else if (tag.equals("lock")) {
            bCheck = view.getChekcResult();
            printDesignActivity.setLock(bCheck);
        } else if (tag.equals("ImageShowAsBin")) {
            bCheck = m_icv_ImageShowAsBin.getChekcResult();
            printDesignActivity.setComponentImageShowAsBin(bCheck);
        } else if (tag.equals("Bold")) {
            bCheck = m_icv_Bold.getChekcResult();
            printDesignActivity.changeTextBold(bCheck ? 1 : 0);
        } else if (tag.equals("Italic")) {
            bCheck = m_icv_Italic.getChekcResult();
            printDesignActivity.changeTextItalic(bCheck ? 1 : 0);
        } else if (tag.equals("Underline")) {
            bCheck = m_icv_Underline.getChekcResult();
            printDesignActivity.changeTextUnderline(bCheck ? 1 : 0);
        } else if (tag.equals("ImageVertArray")) {
            // Codes 1 and 2 are the same vertical and horizontal values used in the array-mode
            // pair list.
            printDesignActivity.setImageAutoArrayMode(1);
        } else if (tag.equals("ImageHoriArray")) {
            printDesignActivity.setImageAutoArrayMode(2);
        }
    }


    /**
     * 增加 按钮 点击回调
     * @param view
     */
    @Override
    public void onAddClick(ImageAddSubView view) { //add按钮回调
        // Each branch parses the field's current text, falling back to a default if parsing fails.
        // It then steps the value, writes it back and builds the matching command. Font size
        // defaults to 10, so unreadable text becomes 11.
        String tag = (String) view.getTag();
        CmdUint cmd = null;

        if (tag.equals("FontSize")) {
            String editText = view.getEditText();
            int iFontSize = 10;
            try {
                iFontSize = Integer.parseInt(editText);
            } catch (Exception e) {
            }
            iFontSize++;
            String fontSizeStr = String.format("%d", iFontSize);
            m_itv_FontSize.setEditText(fontSizeStr);
            cmd = new CmdUint(CmdType.FONTSIZE, iFontSize);
        } else if (tag.equals("Left")) {
            String editText = view.getEditText();
            float fLeft = (float) 0;
            try {
                // String.format("%.2f") uses the default locale and may write a comma as the
                // decimal mark, so commas are turned back into dots before parsing; "12,50" reads
                // as 12.5.
                fLeft = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            // Position and size step by 1.0 per tap: "10.00" becomes "11.00", sent as that string.
            fLeft = fLeft + (float) 1.0;
            String leftStr = String.format("%.2f", fLeft);
            m_itv_Left.setEditText(leftStr);
            cmd = new CmdUint(CmdType.CHANGELEFT, leftStr);

        } else if (tag.equals("Top")) {
            String editText = view.getEditText();
            float fTop = (float) 0;
            try {
                fTop = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fTop = fTop + (float) 1.0;
            String topStr = String.format("%.2f", fTop);
            m_itv_Top.setEditText(topStr);
            cmd = new CmdUint(CmdType.CHANGETOP, topStr);

        } else if (tag.equals("Width")) {
            String editText = view.getEditText();
            float fWidth = (float) 0;
            try {
                fWidth = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fWidth = fWidth + (float) 1.0;
            String widthStr = String.format("%.2f", fWidth);
            m_itv_Width.setEditText(widthStr);
            cmd = new CmdUint(CmdType.CHANGEWIDTH, widthStr);

        } else if (tag.equals("Height")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight + (float) 1.0;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_Height.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGEHEIGHT, heightStr);

        } else if (tag.equals("RowSpace")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight + (float) 1.0;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_RowSpace.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGEROWSPACE, heightStr);

        } else if (tag.equals("ColSpace")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight + (float) 1.0;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_ColSpace.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGECOLSPACE, heightStr);
        } else if (tag.equals("Thickness")) {
            String editText = view.getEditText();
            // Thickness falls back to 1.0 and steps by 0.1, so unreadable text becomes "1.10".
            float thickness = (float) 1.0;
            try {
                thickness = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            thickness += 0.1F;
            String thicknessStr = String.format("%.2f", thickness);
            m_itv_Thickness.setEditText(thicknessStr);
            cmd = new CmdUint(CmdType.CHANGETHICKNESS, thicknessStr);
        } else if (tag.equals("ImageGrayTh")) {
            String editText = view.getEditText();
            // The threshold falls back to 240 and is capped at 255, so 255 stays 255 after another
            // tap.
            int th = 240;
            try {
                th = Integer.parseInt(editText);
            } catch (Exception e) {
            }
            th++;
            if (th > 255) th = 255;
            String thStr = String.format("%d", th);
            m_itv_ImageGrayTh.setEditText(thStr);
            cmd = new CmdUint(CmdType.CHANGEGRAYTH, th);
        }

        //设置已经修改
        printDesignActivity.getPaperLayout().setDesignIsModified();
        //分析带处理命令
        if (cmd != null) printDesignActivity.paraseCmd(cmd);
    }

    /**
     * 减少 按钮 点击回调
     * @param view
     */
    @Override
    public void onSubClick(ImageAddSubView view) { //sub按钮回调
        // Mirrors onAddClick with each step reversed, adding lower bounds so a value cannot drop
        // below its floor.
        String tag = (String) view.getTag();
        CmdUint cmd = null;

        if (tag.equals("FontSize")) {
            String editText = view.getEditText();
            int iFontSize = 10;
            try {
                iFontSize = Integer.parseInt(editText);
            } catch (Exception e) {
            }
            iFontSize--;
            // Font size never goes below 1: "1" steps to 0 and is set back to 1.
            if (iFontSize <= 0) iFontSize = 1;
            String fontSizeStr = String.format("%d", iFontSize);
            m_itv_FontSize.setEditText(fontSizeStr);
            cmd = new CmdUint(CmdType.FONTSIZE, iFontSize);
        } else if (tag.equals("Left")) {
            String editText = view.getEditText();
            float fLeft = (float) 0;
            try {
                fLeft = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fLeft = fLeft - (float) 1.0;
            String leftStr = String.format("%.2f", fLeft);
            m_itv_Left.setEditText(leftStr);
            cmd = new CmdUint(CmdType.CHANGELEFT, leftStr);
        } else if (tag.equals("Top")) {
            String editText = view.getEditText();
            float fTop = (float) 0;
            try {
                fTop = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fTop = fTop - (float) 1.0;
            String topStr = String.format("%.2f", fTop);
            m_itv_Top.setEditText(topStr);
            cmd = new CmdUint(CmdType.CHANGETOP, topStr);
        } else if (tag.equals("Width")) {
            String editText = view.getEditText();
            float fWidth = (float) 0;
            try {
                fWidth = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fWidth = fWidth - (float) 1.0;
            // Width and height that would go negative are set to 2, not 0: "0.50" steps to -0.50
            // and becomes "2.00".
            if (fWidth < 0) fWidth = 2;
            String widthStr = String.format("%.2f", fWidth);
            m_itv_Width.setEditText(widthStr);
            cmd = new CmdUint(CmdType.CHANGEWIDTH, widthStr);

        } else if (tag.equals("Height")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight - (float) 1.0;
            if (fHeight < 0) fHeight = 2;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_Height.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGEHEIGHT, heightStr);

        } else if (tag.equals("RowSpace")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight - (float) 1.0;
            // Spacing stops at zero: "0.40" steps to -0.60 and is written as "0.00".
            if (fHeight < 0) fHeight = 0;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_RowSpace.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGEROWSPACE, heightStr);

        } else if (tag.equals("ColSpace")) {
            String editText = view.getEditText();
            float fHeight = (float) 0;
            try {
                fHeight = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            fHeight = fHeight - (float) 1.0;
            if (fHeight < 0) fHeight = 0;
            String heightStr = String.format("%.2f", fHeight);
            m_itv_ColSpace.setEditText(heightStr);
            cmd = new CmdUint(CmdType.CHANGECOLSPACE, heightStr);
        } else if (tag.equals("Thickness")) {
            String editText = view.getEditText();
            float thickness = (float) 1.0;
            try {
                thickness = Float.parseFloat(editText.replace(',', '.'));
            } catch (Exception e) {
            }
            thickness -= 0.1;
            // Thickness never goes below 0.1: 0.15 steps to 0.05 and is raised to 0.1, shown as
            // "0.10".
            if (thickness < 0.1) thickness = (float) 0.1;
            String thicknessStr = String.format("%.2f", thickness);
            m_itv_Thickness.setEditText(thicknessStr);
            cmd = new CmdUint(CmdType.CHANGETHICKNESS, thicknessStr);
        } else if (tag.equals("ImageGrayTh")) {
            String editText = view.getEditText();
            int th = 240;
            try {
                th = Integer.parseInt(editText);
            } catch (Exception e) {
            }
            th--;
            // The threshold stops at 0, matching the 255 cap in onAddClick, so the value stays
            // within 0 to 255.
            if (th < 0) th = 0;
            String thStr = String.format("%d", th);
            m_itv_ImageGrayTh.setEditText(thStr);
            cmd = new CmdUint(CmdType.CHANGEGRAYTH, th);
        }

        //设置已经修改
        printDesignActivity.getPaperLayout().setDesignIsModified();
        //分析待处理命令
        if (cmd != null) printDesignActivity.paraseCmd(cmd);
    }

    /**
     * 编辑按钮 点击回调
     * @param view
     */
    @Override
    public void onAddSubEditClick(ImageAddSubView view) { //编辑按钮回调
        // The edit button opens a text dialog with the field's current text; the new value is
        // applied in onInputDlgClick.
        String tag = (String) view.getTag();
        if (tag.equals("FontSize")) {
            setFontSize(m_itv_FontSize.getEditText());
        } else if (tag.equals("Left")) {
            setLeft(m_itv_Left.getEditText());
        } else if (tag.equals("Top")) {
            setTop(m_itv_Top.getEditText());
        } else if (tag.equals("Width")) {
            setWidth(m_itv_Width.getEditText());
        } else if (tag.equals("Height")) {
            setHeight(m_itv_Height.getEditText());
        } else if (tag.equals("RowSpace")) {
            setRowSpace(m_itv_RowSpace.getEditText());
        } else if (tag.equals("ColSpace")) {
            setColSpace(m_itv_ColSpace.getEditText());
        } else if (tag.equals("Thickness")) {
            setThickness(m_itv_Thickness.getEditText());
        } else if (tag.equals("ImageGrayTh")) {
            setImageGrayTh(m_itv_ImageGrayTh.getEditText());
        }
    }


    /**
     * 选择图片文件
     * @param intentKind
     */
    public void chooseFile(int intentKind) {
        // Asks for any openable content of any MIME type through a system chooser; the picked file
        // returns to the activity's result handling under intentKind.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            printDesignActivity.startActivityForResult(
                    Intent.createChooser(intent, "Select a File"), intentKind);
        } catch (ActivityNotFoundException ex) {
            // Reached only when no activity can handle the chooser intent; the user sees a short
            // toast and no request starts.
            Toast.makeText(printDesignActivity, "Please choose a image file.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 相机拍照
     * @param intentKind
     */
    public void TakeImageFromCamera(int intentKind) {
        // The activity is given REQUEST_GET_PICTURE_DATA_FROM_CAMERA as the request code; the
        // argument is not passed on.
        printDesignActivity.
                TakeCameraForComponentImage(IntentKind.REQUEST_GET_PICTURE_DATA_FROM_CAMERA);
    }


    /**
     * Called with a picked image path; the image change is made by the activity on the selected
     * item.
     */
    public void changeImagePath(String filePath) {
        printDesignActivity.changeImageOfActivXImage(filePath);
    }

    /**
     * Background image paths go to the page form rather than to the selected item.
     */
    public void changeBackgroundImagePath(String filePath) {
        formPageSetting.changeBackgroundImagePath(filePath);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private final class CodeTypeListHolder {
        public ImageView imgIcon;
        public TextView tvLabel;
        public ImageView imgValue;
    }

    /**
     * A single-choice list adapter over a list it keeps, not copies. It stores one selected index
     * that the format dialogs read on "ok".
     */
    private class CodeTypeListAdapter extends BaseAdapter {
        private Context context;
        private List<String> mData;
        /**
         * Defaults to 0, so the first entry shows as checked until setSelectItem is called.
         */
        int selectItem;
        TextView m_tv_Sheet;

        public CodeTypeListAdapter(Context context, List<String> Data) {
            this.context = context;
            mData = Data;
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int nIndex) {
            selectItem = nIndex;
        }

        public int getSelectItem() {
            return selectItem;
        }

        /**
         * Inflates a row only when there is no recycled view. The icon and colour are set on every
         * call, because a recycled row may still show the last row's selected state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CodeTypeListHolder holder;

            if (convertView == null) {
                holder = new CodeTypeListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.image_radio, null);

                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
                holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);

                holder.tvLabel.setTextColor(0xFF0000FF);
                convertView.setTag(holder);
            } else {
                holder = (CodeTypeListHolder) convertView.getTag();
            }

            // Only the row at selectItem gets the checked icon and the selected label colour; all
            // others are reset to unchecked.
            if (selectItem == position) {
                holder.imgValue.setImageResource(R.drawable.checked);
                holder.tvLabel.setTextColor(0xFFFF0000);
            } else {
                holder.imgValue.setImageResource(R.drawable.unchecked);
                holder.tvLabel.setTextColor(0xFF0000FF);
            }

            holder.tvLabel.setText(mData.get(position));

            return convertView;
        }
    }

    private final class TextStyleListHolder {
        public ImageView imgIcon;
        public TextView tvLabel;
        public ImageView imgValue;
    }

    private class TextStyleListAdapter extends BaseAdapter {
        private Context context;
        private List<String> mData;
        int selectItem;
        TextView m_tv_Sheet;

        /**
         * Copies only the even entries, the labels, of a label/code pair list. The six-entry
         * array-mode list gives three rows, and row p matches code entry 2p+1.
         */
        public TextStyleListAdapter(Context context, List<String> Data) {
            this.context = context;
            mData = new ArrayList<String>();
            // 列表按 名称、值 成对存放，只取名称
            for (int i = 0; i < Data.size(); i += 2) {
                mData.add(Data.get(i));
            }
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int nIndex) {
            selectItem = nIndex;
        }

        public int getSelectItem() {
            return selectItem;
        }

        /**
         * Same row recycling and selection drawing as CodeTypeListAdapter.getView, but over the
         * copied label list.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextStyleListHolder holder;

            if (convertView == null) {
                holder = new TextStyleListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.image_radio, null);

                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
                holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);

                holder.tvLabel.setTextColor(0xFF0000FF);
                convertView.setTag(holder);
            } else {
                holder = (TextStyleListHolder) convertView.getTag();
            }

            if (selectItem == position) {
                holder.imgValue.setImageResource(R.drawable.checked);
                holder.tvLabel.setTextColor(0xFFFF0000);
            } else {
                holder.imgValue.setImageResource(R.drawable.unchecked);
                holder.tvLabel.setTextColor(0xFF0000FF);
            }

            holder.tvLabel.setText(mData.get(position));

            return convertView;
        }
    }
}
