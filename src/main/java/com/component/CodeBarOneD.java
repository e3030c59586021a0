/*
 * Draws a one-dimensional barcode on the workarea and prints it. The input text is encoded with
 * ZXing's MultiFormatWriter into a BitMatrix held by PropertyCodebar. That matrix is cropped and
 * scaled into a bitmap sized from the component's millimetre width and height times dpm and
 * sScale. positionChanged maps the millimetre position into screen pixels from the workarea
 * origin. updateVertex then builds the rotated corner quad, selection path and hit region that
 * drawing and selection use. Each change must re-run the steps after it: content or format needs a
 * new matrix and bitmap, and size or position needs new vertices and focus handles.
 */
package com.component;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.focusarea.FocusArea;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.printer.activex.ActiveXText;
import com.printer.activex.ElementAttribute;
import com.vellerel.WorkareaView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Geometry is kept in millimetres through the base-class getters and setters; mDisplayAttrib holds
 * the derived screen-pixel copy.
 */
public class CodeBarOneD extends ComponentBase{
	
	private PropertyCodebar mCodebarProperty = new PropertyCodebar();						//属性
	private DisplayAttrib mDisplayAttrib = new DisplayAttrib(); 							//显示属性	
	
	/**
	 * This field, not the format stored in mCodebarProperty, picks the encoder and the check-digit
	 * branch in makeBarcodeMatrix, and it is what getBarcodeFormat reports.
	 */
	BarcodeFormat mCodeFormat = BarcodeFormat.CODE_128;										// 条码的格式
	
	Matrix matrix = new Matrix();
	
	/**
	 * Holds the result of checkContent, which rebuilds it from scratch on each call.
	 */
	String mContent = ""; 																	//编码时显示的内容， 用来最后打印，可能会与获取的内容不同，如
																							//mContent是128的编码都可以，但是有些编码如EAN13， 编码时
																							//需要加入校验码的
	public CodeBarOneD(WorkareaView container, float left, float top, String defaultContent){
		// The component defaults to a 40 x 40 mm box with no rotation; the input content must be
		// set before init because makeBarcodeMatrix reads it.
		super(container, left, top);
		setLeft(left);
		setTop(top);
		setWidth(40);
		setHeight(40);
		setRotation(0);
		mContent = defaultContent;
		mCodebarProperty.setInputContent(defaultContent);
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		mCodebarProperty.setBarcodeFormat(BarcodeFormat.CODE_128); //默认是CODE_128类型
		init();
	}
	
	/**
	 * Same setup as the other constructor, but placed at the workarea's millimetre origin.
	 */
	public CodeBarOneD(WorkareaView container, String defaultContent){
		super(container);
		setLeft(0);
		setTop(0);
		setWidth(40);
		setHeight(40);
		setRotation(0);
		mContent = defaultContent;
		//编码时显示的内容， 用来最后打印，可能会与获取的内容不同，如
		//mCodebarProperty.InputContent是128的编码都可以，但是有些编码如EAN13， 编码时
		//需要加入校验码的
		mCodebarProperty.setInputContent(defaultContent);
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		//默认是CODE_128类型
		mCodebarProperty.setBarcodeFormat(BarcodeFormat.CODE_128);
		init();
	}
	
	/**
	 * The order matters: the bitmap needs the bit matrix, and updateVertex reads the left, top,
	 * width and height that sizeChanged and positionChanged fill in. Eight focus areas are added
	 * before any are positioned because updateFocusArea indexes into the list.
	 */
	public void init(){
		makeBarcodeMatrix(); //生成条码内容的bit矩阵
		sizeChanged();   //生成条码显示图片
		positionChanged();	//计算条码显示的位置
		updateVertex();	//生成条码显示的4个顶点坐标
			
		//加入8个焦点框
		for(int i = 0; i < 8; i++)
		{
			FocusArea foucsArea = new FocusArea();
			mFocusAreaList.add(foucsArea);
		}	
		updateFocusArea();
	}
	
	/**
	 * Only the right-middle, bottom-right and bottom-middle handles are positioned and marked
	 * shown; the other list entries are not touched here.
	 */
	private void updateFocusArea(){
		updateFocusArea(3);
		updateFocusArea(4);
		updateFocusArea(5);
	}

	
	/**
	 * Corners are rotated about the top-left point by getRotation() degrees. Screen y grows
	 * downward, so subtracting the sine term turns a positive angle counterclockwise on screen.
	 * With rotation 0, left 100, top 50, width 200 and height 80 the corners are (100,50),
	 * (300,50), (300,130) and (100,130).
	 */
	private void updateVertex(){	
		mDisplayArea.begPt.x = mDisplayAttrib.left;
		mDisplayArea.begPt.y = mDisplayAttrib.top;
		mDisplayArea.size.width = mDisplayAttrib.width;
		mDisplayArea.size.height = mDisplayAttrib.height;
		
		
		PointF v1 = new PointF(mDisplayAttrib.left, mDisplayAttrib.top);
		float sinA = (float) Math.sin(Math.toRadians(getRotation()));
		float cosA = (float) Math.cos(Math.toRadians(getRotation()));
		
		// The top-right corner lies one width along the rotated top edge.
		PointF v2 = new PointF(mDisplayAttrib.left + mDisplayAttrib.width * cosA, mDisplayAttrib.top - mDisplayAttrib.width * sinA);
		
		// The bottom-right corner lies along the diagonal: its angle is the rotation minus
		// atan2(height, width), and its length is the hypotenuse.
		sinA = (float) Math.sin(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
		cosA = (float) Math.cos(Math.toRadians(getRotation()) - Math.atan2(mDisplayAttrib.height, mDisplayAttrib.width));
		double dis = Math.sqrt(Math.pow(mDisplayAttrib.width, 2) + Math.pow(mDisplayAttrib.height, 2));
		PointF v3 = new PointF(mDisplayAttrib.left + (float)dis * cosA, mDisplayAttrib.top - (float)dis * sinA);
		
		// The bottom-left corner is one height along the direction 90 degrees below the rotated
		// top edge.
		sinA = (float) Math.sin(Math.toRadians(getRotation()) - Math.PI / 2);
		cosA = (float) Math.cos(Math.toRadians(getRotation()) - Math.PI / 2);
		PointF v4 = new PointF(mDisplayAttrib.left + mDisplayAttrib.height * cosA, mDisplayAttrib.top - mDisplayAttrib.height * sinA);
		
		// The list is cleared first so it always holds exactly these four points in this order,
		// which getVertex relies on by index.
		mDisplayAttrib.vertexList.clear();
		mDisplayAttrib.vertexList.add(v1);
		mDisplayAttrib.vertexList.add(v2);
		mDisplayAttrib.vertexList.add(v3);
		mDisplayAttrib.vertexList.add(v4);
	
		
		
		mDisplayAttrib.selectPath.reset();
		mDisplayAttrib.selectPath.moveTo(v1.x, v1.y);
		mDisplayAttrib.selectPath.lineTo(v2.x, v2.y);
		mDisplayAttrib.selectPath.lineTo(v3.x, v3.y);
		mDisplayAttrib.selectPath.lineTo(v4.x, v4.y);
		mDisplayAttrib.selectPath.close();
		
		RectF bounds = new RectF();
		mDisplayAttrib.selectPath.computeBounds(bounds, true);
		// Region.setPath needs a clip region, so the path's bounds, truncated to whole pixels, are
		// used to bound the hit region.
		mDisplayAttrib.region.setPath(mDisplayAttrib.selectPath, new Region((int)(bounds.left),(int) (bounds.top),(int) (bounds.right),(int) (bounds.bottom))); 
		
	}
	
	/**
	 * Each handle's vertex is its anchor point moved 40 px up and left, where the anchor is a
	 * corner or edge midpoint of the unrotated box. Indexes with no branch (2, 6 and 7) still get
	 * their region refreshed and are marked shown.
	 */
	private void updateFocusArea(int areaId) {
		FocusArea focusArea = mFocusAreaList.get(areaId);
		if(0 == areaId)
		{
			focusArea.centerPoint.x = mDisplayAttrib.left;
			focusArea.centerPoint.y = mDisplayAttrib.top;
			focusArea.vertex.x = mDisplayAttrib.left - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrow270;		//左上角拉伸框
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_LEFT_TOP;
		}
		else if(1 == areaId) //中上位置的框
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width/2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown;		//上下箭头,改变上边界
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_TOP;
		}
		else if (3 == areaId) //右边中间的框
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height / 2 - 40;
			focusArea.picture = FocusArea.bmpArrowLeftRight;	//左右箭头改变右边界
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_RIGHT;
		}
		else if (4 == areaId) //右下角的框
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
			focusArea.picture = FocusArea.bmpArrow270;			//斜向箭头
			focusArea.focusFunction = FocusArea.FocusFunction.OP_STRETCH_RIGHT_BOTTOM;
		}
		else if (5 == areaId) //中下位置的框
		{
			focusArea.vertex.x = mDisplayAttrib.left + mDisplayAttrib.width/2 - 40;
			focusArea.vertex.y = mDisplayAttrib.top + mDisplayAttrib.height - 40;
			focusArea.picture = FocusArea.bmpArrowUpDown; 		//上下箭头,改变下边界
			focusArea.focusFunction = FocusArea.FocusFunction.OP_CHANGE_BOTTOM;
		}	
		// The handle's region is rebuilt after its vertex moves, so hit tests match the new
		// position.
		focusArea.updateRegion();
		focusArea.bShow = true;
	}
	
	/**
	 * Screen position is the workarea origin plus millimetres times dpm times sScale; for example,
	 * origin x 20, left 10 mm, dpm 8 and sScale 1.5 give 140 px. Right and bottom are taken from
	 * size, not from width and height.
	 */
	private void positionChanged(){	 
	    this.mDisplayAttrib.left = mContainer.getOrginCoordinate().x + getLeft() * dpm * sScale;
		this.mDisplayAttrib.top = mContainer.getOrginCoordinate().y + getTop() * dpm * sScale;
		
		mDisplayAttrib.right = mDisplayAttrib.left + mDisplayAttrib.size.x;
		mDisplayAttrib.bottom = mDisplayAttrib.top + mDisplayAttrib.size.y;
	}
	
	//根据编码的类型和内容， 生成bit矩阵
	private void makeBarcodeMatrix(){

		//获取要编码的内容
		String contents = mCodebarProperty.getInputContent();	
		contents.toString();
		//编码时内容可能需要加上校验内容， 最后生成的
		String codeContent;
		
		
		// For EAN-13, exactly 12 data characters are kept, either cut or passed through padRight
		// with '0', and getCheckValue's result is appended before encoding.
		if (mCodeFormat == BarcodeFormat.EAN_13) 
		{   //EAN_13编码是13位数字， 其中最后一位是校验位，打印时自动加上
			if(contents.length() >= 12)
				codeContent = contents.substring(0, 12);
			else
				codeContent = padRight(contents, 12, '0');
			contents = codeContent + getCheckValue(codeContent, mCodeFormat);
			
		} 
		else if(mCodeFormat == BarcodeFormat.EAN_8)
		{ 
			// EAN-8 is handled the same way with 7 data characters.
			if(contents.length() >= 7)
				codeContent = contents.substring(0, 7);
			else
				codeContent = padRight(contents, 7, '0');
			contents = codeContent + getCheckValue(codeContent, mCodeFormat);
		}
		else if(mCodeFormat == BarcodeFormat.UPC_A)
		{ //UPC_A默认有12位
			// UPC-A is handled the same way with 11 data characters.
			if(contents.length() >= 11)
				codeContent = contents.substring(0, 11);
			else
				codeContent = padRight(contents, 11, '0');
			contents = codeContent + getCheckValue(codeContent, mCodeFormat);
		}
		else if (mCodeFormat == BarcodeFormat.UPC_E) 
		{ //UPC_E使用6个字符来表示他的压缩形式，前面有一个0或一位数字1，后面还有一个校验位
			// UPC-E pads on the left instead. If the first character is not 0 or 1, a '0' is put
			// in front and the seventh character is dropped, so "5123456" becomes "0512345".
			if (contents.length() >= 7)
				codeContent = contents.substring(0, 7);
			else
				codeContent = padLeft(contents, 7, '0');

			if ((codeContent.charAt(0) != '0') && (codeContent.charAt(0) != '1'))
				codeContent = "0" + codeContent.substring(0, 6);
			contents = codeContent + getCheckValue(codeContent, mCodeFormat);
		}
		
		//生成编码所需要的bit矩阵
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		// bitMatrix and outputContent are assigned when encode succeeds. On a WriterException
		// or an IllegalArgumentException (empty contents, as past an Excel sheet's last row) both
		// are reset to null and "".
		try 
		{
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			//设置字符的编码方式
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			//0表示bit宽高不放大
			mCodebarProperty.bitMatrix = multiFormatWriter.encode(contents, mCodeFormat, 0, 0, hints);
			// The output content records the exact string encoded, check character included, which
			// may differ from the input.
			mCodebarProperty.setOutputContent(contents);
		} 
		catch (final WriterException | IllegalArgumentException e) 
		{
			mCodebarProperty.bitMatrix = null;
			mCodebarProperty.setOutputContent("");
			e.printStackTrace();
		}
	}
	
	/**
	 * Width and height must be refreshed before the bitmap is built, because the bitmap is sized
	 * from them, truncated to int.
	 */
	private void sizeChanged()
	{	
		widthChanged(); //改变显示宽度
		heightChanged(); //改变显示高度
		mDisplayAttrib.barcodeImage = creatBarcodeBitmap(this, (int)mDisplayAttrib.width, (int)mDisplayAttrib.height);
	}
	
	private void widthChanged()
	{
		// For example, a width of 40 mm at dpm 8 and sScale 1.5 gives 480 px.
		mDisplayAttrib.width = getWidth() * dpm * sScale;
	}
	
	private void heightChanged()
	{
		getHeight();
		mDisplayAttrib.height = getHeight() * dpm * sScale;
	}
	
	private void genrateBarCode(ElementAttribute attrib, BarcodeFormat codeFormat){
		
	}
	
	// 根据编码类型， 检查输入内容是否合法
	private void checkContent(String content, BarcodeFormat format) {
		// The filtered result replaces mContent, and characters that fail a format's rules are
		// dropped rather than rejected. The first matching branch wins.
		mContent = "";		
		// For CODE_128, only characters that isChinese reports are dropped.
		if (format == BarcodeFormat.CODE_128) 
		{  // 在ASCII0～127的字符中，除汉字以外均有效
			for (int i = 0; i < content.length(); i++) 
			{
				char c = content.charAt(i);
				if (isChinese(c)) 
					continue;
				else
					mContent = mContent + c;				
			}
		} 
		else if (format == BarcodeFormat.CODE_93) 
		{  //数字0-9，大写字母A-Z,字符-.%/$+和空格       
			// For CODE_93, digits are kept, letters are uppercased, and the listed symbols and
			// space are kept; everything else is dropped.
			for (int i = 0; i < content.length(); i++) 
			{
				char c = content.charAt(i);
				if (isChinese(c)) 
				    continue;
				if (isDigit(c)) 
					mContent = mContent + c;
				else if (isLetter(c)) 
					mContent = mContent + (Character.toUpperCase(c));
				else if ((c == '-') || (c == '.') || (c == '%')
						|| (c == '/') || (c == '$') || (c == '+')
						|| (c == ' ')) 
					mContent = mContent + c;
			}
		} 
		else if ((format == BarcodeFormat.CODE_39) 
	           || (format == BarcodeFormat.CODABAR)
	           || (format == BarcodeFormat.ITF)
	           || (format == BarcodeFormat.DATA_MATRIX)) 
		{
			for (int i = 0; i < content.length(); i++) 
			{
				char c = content.charAt(i);
				if ((!isChinese(c)) && (!isLetter(c)))
					mContent = mContent + c;
			}
		} 
		else if((format == BarcodeFormat.ITF)
	              || (format == BarcodeFormat.EAN_13)
	              || (format == BarcodeFormat.EAN_8)
	              || (format == BarcodeFormat.UPC_A)
	              || (format == BarcodeFormat.UPC_E))
		{
			// These formats keep digits only.
			for (int i = 0; i < content.length(); i++) 
			{
				char c = content.charAt(i);
				if (isDigit(c))
					mContent = mContent + c;
			}
		}
	}
	
	
	/**
	 * Sizes are clamped to at least 1 px because Bitmap.createBitmap rejects zero sizes. A null
	 * matrix, which is left by a failed encode, yields an all-white bitmap so drawing still has an
	 * image.
	 */
	public static Bitmap creatBarcodeBitmap(CodeBarOneD codebar, int desiredWidth, int desiredHeight) {
		
		if (desiredWidth < 1) 
			desiredWidth = 1;
		if(desiredHeight < 1)
			desiredHeight = 1;
		if (codebar.mCodebarProperty.bitMatrix == null) {
			Bitmap blank = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.RGB_565);
			blank.eraseColor(Color.WHITE);
			return blank;
		}
		return bitMatrix2Bitmap(codebar.mCodebarProperty.bitMatrix, desiredWidth, desiredHeight);
	}	
	
	
	/**
	 * The desired width is passed to the encoder as its minimum width. The method returns null if
	 * encoding throws a WriterException.
	 */
	protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight){
		//生成编码所需要的bit矩阵
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		try 
		{
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			//设置字符的编码方式
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = multiFormatWriter.encode(contents, format, desiredWidth, 0, hints);
			return bitMatrix2Bitmap(bitMatrix, desiredWidth, desiredHeight);
		} 
		catch (final WriterException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Each matrix cell fills the pixel block from floor(i*scale) up to floor((i+1)*scale). With
	 * 100 modules across 250 px, module 0 covers pixels 0-1 and module 1 covers pixels 2-4. Black
	 * is opaque 0xff000000 and white is 0xffffffff.
	 */
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix, int bmpW, int bmpH){

		// A margin of 0 crops the matrix to the bars alone, so the bitmap is filled edge to edge
		// with no quiet zone.
		BitMatrix matrix1 = updateBit(matrix, 0);
		int w = matrix1.getWidth(); // 得到图像的宽，高
		int h = matrix1.getHeight();
		int[] rawData = new int[(bmpW * bmpH)];

		float scale_x = (float)bmpW / (float)w;
		float scale_y = (float)bmpH / (float)h;
		
		for (int i = 0; i < w; i++) 
		{
			for (int j = 0; j < h; j++) 
			{
				int color;
				if (matrix1.get(i, j))
					//表示黑色
					color = 0xff << 24;
				else
					//表示白色
					color = (0xff << 24) | (0xff << 16) | (0xff << 8) | 0xff;
				
				int begX = (int) (i * scale_x);
				int begY = (int) (j * scale_y);
				int endX = (int) ((i+1) * scale_x);
				int endY = (int) ((j+1) * scale_y);
				
				for(int m = begX; m < endX; m++)
					for(int n = begY; n < endY; n++)
						rawData[m + n * bmpW] = color;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(bmpW, bmpH,Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, bmpW, 0, 0, bmpW, bmpH);
		
		return bitmap;	
	}

	//裁掉空白边缘并按指定边距重建bit矩阵
	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
		// getEnclosingRectangle gives left, top, width and height of the set bits. The copy shifts
		// each bit by margin minus that origin; with margin 2 and rectangle [10,0,95,1], the
		// result is 99 x 5 and source bit (10,0) lands at (2,2).
		int tempM = margin * 2;
		int[] rec = matrix.getEnclosingRectangle(); // 获取条码图案的外接矩形
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) // 循环，将条码图案绘制到新的bitMatrix中
		{
			for (int j = margin; j < resHeight - margin; j++) 
			{
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) 
				{
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}
	
	/**
	 * Builds a white strip one font-height tall with the text centred across the width and drawn
	 * along the top edge of a rectangle path. The vertical offset of fontSizePx puts the baseline
	 * that far down. Text of one or two characters leaves the strip blank.
	 */
	protected static Bitmap creatCodeBitmap1(String contents, int fontSizePx, int width, Context context){
		int txtHeight = (int)ActiveXText.getFontHeight(fontSizePx); 
		int i = (int)ActiveXText.getTextWidth(context, "A", fontSizePx);
		
		Path path = new Path();    
		RectF rect = new RectF(0, 0, width, txtHeight);    
		path.addRect(rect, Path.Direction.CW);  
		
		Bitmap bitmapCode = Bitmap.createBitmap(width, txtHeight, Bitmap.Config.RGB_565);
	    bitmapCode.eraseColor(Color.parseColor("#FFFFFF"));
	    
	    Canvas canvas = new Canvas(bitmapCode);		   
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setTextAlign(Paint.Align.LEFT);
	    paint.setTextSize(fontSizePx);
	    paint.setFakeBoldText(true);
	    paint.setColor(Color.BLACK);
	    paint.setStyle(Paint.Style.FILL);
	    
	    if((contents.length() == 1) || (contents.length() == 2))
	    	;
	    else
	    {
	    	int textWidth = (int) ActiveXText.getTextWidth(context, contents, fontSizePx);
	    	int left = (width - textWidth)/2;
	    	canvas.drawTextOnPath(contents, path, left, fontSizePx, paint);
	    }
	    
	    return bitmapCode;
	}
	
	/**
	 * Renders an off-screen TextView. It must be measured and laid out before buildDrawingCache,
	 * or the cache has no size. The returned bitmap is the view's own drawing cache.
	 */
	protected static Bitmap creatCodeBitmap(String contents, int width, int height, Context context){
		
		TextView tv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setTextSize(12);
        tv.setLayoutParams(layoutParams);
        tv.setText(contents);
        tv.setHeight(24);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setWidth(width);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        Bitmap bitmapCode = tv.getDrawingCache();

	    return bitmapCode;
	}
	
	/**
	 * Stacks two images on a new ARGB_4444 bitmap as wide as the first and as tall as both. The
	 * second image is drawn at fromPoint. Any null argument returns null.
	 */
	protected static Bitmap mixtureBitmap(Bitmap	werkareaBitmap,
		                                  Bitmap 	creatCodeBitmap,
                                          PointF 	fromPoint) {
		if (werkareaBitmap == null || creatCodeBitmap == null || fromPoint == null) {
			return null;
		}
 
		int marginW = 0;
		Bitmap newBitmap = Bitmap.createBitmap(werkareaBitmap.getWidth(), werkareaBitmap.getHeight() + creatCodeBitmap.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(werkareaBitmap, marginW, 0, null);	// 在 0，0坐标开始画入src
		cv.drawBitmap(creatCodeBitmap, fromPoint.x, fromPoint.y, null);	// 在src的下方画入watermark
		cv.save();
		cv.restore();
		return newBitmap;
	}

	
	/**
	 * Keeps the text the user entered apart from the text actually encoded, together with the
	 * resulting bit matrix.
	 */
	public class PropertyCodebar
	{	
		BarcodeFormat mCodeFormat;  			  		//一维码的格式
		private String inputContent = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd"; 		//输入的条码内容
		private String outputContent = ""; 		//实际编码的条码内容
		/**
		 * This stays null until an encode succeeds and is reset to null after a failed one;
		 * creatBarcodeBitmap checks for that.
		 */
		BitMatrix bitMatrix = null;
		
		public void setBarcodeFormat(BarcodeFormat codeFormat){
			this.mCodeFormat = codeFormat;
		}
		
		public BarcodeFormat getBarcodeFormat(){
			return mCodeFormat;
		}
				
		public String getInputContent() {
			return inputContent;
		}

		public void setInputContent(String content) {
			this.inputContent = content;
		}
		
		public String getOutputContent() {
			return outputContent;
		}

		public void setOutputContent(String content) {
			this.outputContent = content;
		}
	}					
	
	//区域相关的属性
	class DisplayAttrib {
		/**
		 * All fields of this class are screen pixels, already scaled by dpm and sScale and offset
		 * by the workarea origin.
		 */
		float left;	//显示区域左边界
		float top;	//显示区域上边界
		float right; 
		float bottom; 
		float width; //component区域宽
		float height; //component区域高
		
		/**
		 * With no rotation, the order is top-left, top-right, bottom-right, bottom-left.
		 */
		List<PointF> vertexList = new ArrayList<PointF>();
		
		//显示的部分
		String content = "\ufffd\ufffd\ufffd\ufffd\ufffd\u0131\ufffd";		// 需要显示的内容	
		public Bitmap barcodeImage;
		
		RectF container = new RectF();  //用于剪切的区域
		/**
		 * Feeds right and bottom in positionChanged.
		 */
		PointF size = new PointF();
		/**
		 * The hit-test area matching selectPath, rebuilt in updateVertex.
		 */
		Region region = new Region();
		Path selectPath = new Path();
	}
	
	@Override
	protected void saveSelf(SQLiteDatabase db, String dbName) {
	}
	
	@Override
	public void loadSelf(Cursor cs) {
	}
	@Override
	public void reLoadAllPara() {
	}
	
	@Override
	public void onPositionChanged()
	{
		positionChanged();
	}
	
	/**
	 * Printing uses dpm without sScale, so the output size does not depend on screen zoom. The
	 * bitmap is rebuilt at print resolution rather than scaled from the screen image; for example,
	 * 40 mm at dpm 8 gives 320 px. Position is taken relative to the canvas, not the workarea
	 * origin.
	 */
	@Override
	public void print(Paint paint, Canvas canvas) {
		
		int desiredWidth = 0, desiredHeight = 0;
		
		desiredWidth = (int)(getWidth() * dpm);
		if(desiredWidth <= 0)
			desiredWidth = 1;
		desiredHeight = (int)(getHeight() * dpm);
		if(desiredHeight <= 0)
			desiredHeight = 1;
		Bitmap curBitmapBk = creatBarcodeBitmap(this, desiredWidth, desiredHeight);
		
		drawImage(canvas, paint, curBitmapBk, (getLeft() * dpm), (getTop() * dpm));
	}
	
	@Override
	public void onMoving(float xShift, float yShift) {
		// Screen pixels are converted back to millimetres; a 24 px drag at sScale 1.5 and dpm 8
		// moves the component 2 mm.
		float xShiftMm = xShift/(sScale * dpm);
		float yShiftMm = yShift/(sScale * dpm);
		setLeft(getLeft() + xShiftMm);
		setTop(getTop() + yShiftMm);
		
		// Position must be recomputed before vertices, and vertices before handles, since each
		// step reads the previous one's output.
		positionChanged();
		updateVertex();
		updateFocusArea();			
	}	
	
	@Override
	public void	onStretching(float oriangleX, float oriangleY, float xShift, float yShift) {

		//拉伸的变化	 
	}

	@Override
	public void invalidate(Canvas canvas) {
		
		// Draws the cached screen-size bitmap; it is only current after sizeChanged has run.
		drawImage(canvas, mPaint, mDisplayAttrib.barcodeImage, mDisplayAttrib.left, mDisplayAttrib.top);
	}
	
	/**
	 * The bitmap is rotated about its top-left corner. The angle is negated because Canvas.rotate
	 * turns clockwise, which matches the counterclockwise corners from updateVertex. The
	 * transforms are undone in reverse order so the caller's canvas is left unchanged.
	 */
	private void drawImage(Canvas canvas, Paint paint, Bitmap image, float left, float top)
	{
		canvas.translate(left, top);
		canvas.rotate(-getRotation());
		canvas.drawBitmap(image, 0, 0, paint);
		
		canvas.rotate(getRotation());
		canvas.translate(-left, -top);
	}
	
	@Override
	public void onContentChanged() {
	}
	
	@Override
	public void onScaling() {	
		// The new sScale gives new pixel sizes, so the bitmap and screen position are rebuilt.
		mDisplayAttrib.width = getWidth() * dpm * sScale;
		mDisplayAttrib.height = getHeight() * dpm * sScale;
		sizeChanged();
		positionChanged();
	}

	@Override
	public void onSizeChanged() {
	
		sizeChanged();
		updateVertex();
	}
	
	@Override
	public void onRotationChanged() {
		onPositionChanged();
	}
	
	public void onRightChanged(float xShift, float yShift) {
		//用户拉伸时，右边界的变化
		float xShiftMm = xShift/(sScale * dpm);  
		float yShiftMm = yShift/(sScale * dpm);
		setWidth(getWidth() + xShiftMm);
		widthChanged();
	}
	
	@Override
	public void drawSelect(Canvas canvas) {
		
		// A negative bSelected means not selected, so nothing is drawn.
		if(bSelected >= 0)
		{
			for(FocusArea focusArea : mFocusAreaList){
				if(focusArea.bShow){
					canvas.drawBitmap(focusArea.picture, focusArea.vertex.x, focusArea.vertex.y, mPaint);
				}
			}
			
			mPaint.setPathEffect(new DashPathEffect(new float[] { 12, 4 }, 0)); 
			mPaint.setStyle(Paint.Style.STROKE);      
			
			//选择框线宽至少为6
			float thick = sScale * 6;
			if(thick < 6)
				thick = 6;
			mPaint.setPathEffect(new DashPathEffect(new float[] { 6*thick, 2*thick }, 0)); 
			mPaint.setStyle(Paint.Style.STROKE);      
			mPaint.setStrokeWidth(thick);
			mPaint.setColor(Color.RED); 	
			canvas.drawPath(mDisplayAttrib.selectPath, mPaint);	
		}	
	}

	
	@Override
	public String getContent() {
		return null;
	}
	
	@Override
	public int pointInSelf(PointF pt) {
		return 0;
	}
	
	@Override
	public void setExtConstantObjList(List<List<String>> list_list_str, int nStartListIndex){
		
	}
	
	
	@Override
	public List<List<Object>> getExtConstantObjList() {
		return null;
	}

	@Override
	public void setTextContent(String content) {
		
	}
	
	@Override
	public void orginCoordinateChanged() {
		// A moved workarea origin shifts the screen position even though the millimetre position
		// is unchanged.
		positionChanged();
	}
	
	@Override
	public void layout() {
		updateVertex();
		updateFocusArea();	
	}
	
	
	//自定义方法	
	public void setContent(String content)
	{
		// Re-encodes and rebuilds the bitmap. Position and vertices are kept because the
		// millimetre size does not change.
		mCodebarProperty.setInputContent(content);
		makeBarcodeMatrix();
		sizeChanged();
	}
	
	/**
	 * Formats with no branch here, such as UPC_EAN_EXTENSION, are reported as "CODE_128".
	 */
	public String getBarcodeFormat()
	{
		if(mCodeFormat == BarcodeFormat.CODE_128)
			return "CODE_128";
		else if(mCodeFormat == BarcodeFormat.CODE_39)
			return "CODE_39";
		else if(mCodeFormat == BarcodeFormat.CODE_93)
			return "CODE_93";
		else if(mCodeFormat == BarcodeFormat.EAN_13)
			return "EAN_13";
		else if(mCodeFormat == BarcodeFormat.EAN_8)
			return "EAN_8";
		else if(mCodeFormat == BarcodeFormat.UPC_A)
			return "UPC_A";
		else if(mCodeFormat == BarcodeFormat.UPC_E)
			return "UPC_E";		
		return "CODE_128";
	}
	
	public String getInputContent()
	{
		return mCodebarProperty.getInputContent();
	}
	
	public String getOutputContent()
	{
		return mCodebarProperty.getOutputContent();
	}
	
	/**
	 * This is the reverse of positionChanged: a screen-pixel corner becomes millimetres relative
	 * to the workarea origin. An index past the stored corners returns null.
	 */
	public PointF getVertex(int id){
		
		if(id >= mDisplayAttrib.vertexList.size())
			return null;
		
		PointF pt = new PointF();
		pt.x = (mDisplayAttrib.vertexList.get(id).x - mContainer.getOrginCoordinate().x)/(sScale * dpm);
		pt.y = (mDisplayAttrib.vertexList.get(id).y - mContainer.getOrginCoordinate().y)/(sScale * dpm);
		return pt;
	}
	
	/**
	 * Names are matched case-sensitively, and an unknown name leaves the format unchanged.
	 * onBarcodeFormatChanged must be called afterwards for the new format to take effect in the
	 * matrix and bitmap.
	 */
	public void setBarcodeFormat(String typeName)
	{	
		if(typeName.equals("CODE_128"))
			mCodeFormat = BarcodeFormat.CODE_128;
		else if(typeName.equals("CODE_39"))
			mCodeFormat = BarcodeFormat.CODE_39;
		else if(typeName.equals("CODE_93"))
			mCodeFormat = BarcodeFormat.CODE_93;
		else if(typeName.equals("EAN_13"))
			mCodeFormat = BarcodeFormat.EAN_13;
		else if(typeName.equals("EAN_8"))
			mCodeFormat = BarcodeFormat.EAN_8;
		else if(typeName.equals("UPC_A"))
			mCodeFormat = BarcodeFormat.UPC_A;
		else if(typeName.equals("UPC_E"))
			mCodeFormat = BarcodeFormat.UPC_E;
		else if(typeName.equals("UPC_EAN_EXTENSION"))
			mCodeFormat = BarcodeFormat.UPC_EAN_EXTENSION;
		return;
	}
	
	public void onBarcodeFormatChanged()
	{
		makeBarcodeMatrix(); 
		sizeChanged();
	}
	
	@Override
	public void update() {
	}
	
	/**
	 * Returns the shared object that updateVertex writes into, so callers see later changes.
	 */
	public ComponentBase.DisplayComponentArea getDisplayArea(){
		return mDisplayArea;
	}
}
