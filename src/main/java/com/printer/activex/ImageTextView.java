/*
 * A labelled input row built from the same image_text layout: a label, a text field with hint,
 * input type and default text, a unit caption and an optional background image. The two-argument
 * constructor reads all of these from SelfImageTextAttr into fields, then init applies them to the
 * inflated views; the three-argument constructor skips the attributes and uses defaults. Setters
 * write to views directly, which works because every constructor runs init first. Taps on the row
 * are forwarded to IMyClick, and getText and setText reach the field's text.
 */
package com.printer.activex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

public class ImageTextView extends LinearLayout {

	private int width = 0;
	private String textLabel = "";// 标签
	private String textUint = "";// 单位
	private String textHintLabel = "";// 提示框
	private int image_id = 0;
	private String edttext_inputtype = "";// 输入类型
	private int label_width = 0;// lable的宽度

	// 输入框
	private TextView editText = null;
	private boolean isReadOnly = true;// 是否只读
	private String defaultText = "";

	// 三个控件
	private TextView txtView = null;// 标签
	private TextView txtUint = null;// 单位
	private ImageView img = null;// 小图标

	// 点击事件
	public interface IMyClick// 回调的接口
	{
		public abstract void onMyClick(ImageTextView v);
	}

	IMyClick iMyClick = null;

	public void setOnMyClickListener(IMyClick _iMyClick) {
		iMyClick = _iMyClick;
	}

	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
		txtView.setText(textLabel);
	}

	public void setTextUint(String textUint) {
		this.textUint = textUint;
	}

	public void setTextHintLabel(String textHintLabel) {
		this.textHintLabel = textHintLabel;
		editText.setHint(textHintLabel);

	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
		img.setBackgroundResource(image_id);
	}

	/**
	 * Only names known to getType change the input type; any other name leaves the field's current
	 * type in place.
	 */
	public void setEdttext_inputtype(String edttext_inputtype) {
		this.edttext_inputtype = edttext_inputtype;
		int aa = getType();
		if (aa != -999) {
			editText.setInputType(aa);
		}
	}

	public void setLabel_width(int label_width) {
		this.label_width = label_width;
		txtView.setWidth(label_width);
	}
	/**
	 * isReadOnly holds whether the field is enabled: passing true stores false and disables the
	 * field, matching init, which passes the field straight to setEnabled.
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = !isReadOnly;
		editText.setEnabled(!isReadOnly);
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		editText.setText(defaultText);
	}


public ImageTextView(Context context) {
	super(context);
	init(context);
}

public ImageTextView(Context context, AttributeSet attrs) {
	super(context, attrs);

	// 当context和attrs都存在时
	// 获取TypedArray
	TypedArray array = context.obtainStyledAttributes(attrs,
			R.styleable.SelfImageTextAttr);
	// 显示标签文字
	textLabel = array.getString(5);
	// 显示单位
	textUint = array.getString(7);
	// 提示框信息
	textHintLabel = array.getString(4);
	// 输入的数据类型
	edttext_inputtype = array
			.getString(1);
	// 标签lable的宽度
	label_width = Math.round(array.getDimension(3, 0));
	defaultText = array
			.getString(0);
	String txtReadOnly = array
			.getString(6);
	// 显示的图片背景
	image_id = array
			.getResourceId(2, 0);
	array.recycle();
	// Only the exact string true in the attribute disables the field; a missing value or any other
	// text keeps it editable.
	if (txtReadOnly != null && txtReadOnly.equals("true")) {
		isReadOnly = false;
	}

	init(context);

}

public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
}

private void init(Context context) {

	LayoutInflater mInflater = LayoutInflater.from(context);
	View view = mInflater.inflate(R.layout.image_text, null);

	txtView = (TextView) view.findViewById(R.id.imgLabel);// 标签
	txtUint = (TextView) view.findViewById(R.id.imgUint);// 单位
	editText = (TextView) view.findViewById(R.id.imgEdtText);// 输入框
	img = (ImageView) view.findViewById(R.id.imgtail);

	if (image_id != 0) {
		img.setBackgroundResource(image_id);
	}

	// 第一列的标签
	txtView.setText(textLabel);
	if (label_width != 0) {
		txtView.setWidth(label_width);
	}

	// 第二列中的“输入框”中的提示文字
	editText.setHint(textHintLabel);

	// 设置输入的数据类型
	int aa = getType();
	if (aa != -999) {
		editText.setInputType(aa);
	}

	// 输入框默认的值
	if (defaultText != null && defaultText.trim().length() > 0) {
		editText.setText(defaultText);
	}

	// 是否为只读的输入框
	editText.setEnabled(isReadOnly);

	// 第三个 单位
	if (textUint != null && textUint.trim().length() > 0) {

		txtUint.setText(textUint);
	}
	this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT));

	this.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (iMyClick != null) {

				iMyClick.onMyClick((ImageTextView) v);
			}
		}
	});
}

// 将输入类型名称映射为 InputType 值，未知时返回 -999
private int getType() {
	// The values returned are the Android InputType text class combined with the password,
	// phonetic or email-address variation, e.g. 1 plus 128 gives 129; -999 means leave the type
	// unchanged.
	if (edttext_inputtype == null
			|| edttext_inputtype.trim().length() <= 0)
		return -999;
	if (edttext_inputtype.equals("textPassword"))
		return 129;
	if (edttext_inputtype.equals("textPhonetic"))
		return 193;
	if (edttext_inputtype.equals("textEmailAddress"))
		return 33;

	return -999;
}

// 获取当前编辑框的值
public String getText() {
	return editText.getText().toString();
}

// 设置当前编辑框的值
public void setText(String txt) {
	editText.setText(txt);
}

// 获取当前编辑框
public TextView getEditText() {
	// Returns the live view, so callers can change its listeners or style directly.
	return editText;
}

}
