/*
 * A checkbox-like row that inflates the image_text layout, shows a label and a checked or
 * unchecked icon, and flips that state on every tap. The two-argument constructor reads the label,
 * checked state, background image and label width from SelfImageRadioAttr before calling init, so
 * init can apply them to the inflated views; the other constructors keep the field defaults.
 * Setters that touch views rely on init having run, which every constructor does. A tap updates
 * checkResult and the icon first, then calls the registered IMyClick, so the callback sees the new
 * state.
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

public class ImageRadioView extends LinearLayout {

	private int width = 0;
	private String textLabel = "";// 标签
	private String textUint = "";// 单位
	private String textHintLabel = "";// 提示框
	private boolean checkResult = false;// 选中状态
	private int image_id = 0; // 图片id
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
		public abstract void onMyClick(ImageRadioView v);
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

	/**
	 * Stores the state and updates the icon; setImage below changes only the icon, so the two can
	 * disagree if setImage is called alone.
	 */
	public void setCheckResult(boolean checkResult) {
		this.checkResult = checkResult;

		if (checkResult) {
			img.setImageResource(R.drawable.checked);
		} else {
			img.setImageResource(R.drawable.unchecked);
		}
	}

	public void setImage(boolean checkResult) {
		if (checkResult) {
			img.setImageResource(R.drawable.checked);
		} else {
			img.setImageResource(R.drawable.unchecked);
		}
	}

	public void setLabel_width(int label_width) {
		this.label_width = label_width;
		txtView.setWidth(label_width);
	}

	public ImageRadioView(Context context) {
		super(context);
		init(context);
	}

	public ImageRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 当context和attrs都存在时
		// 获取TypedArray
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SelfImageRadioAttr);
		// 显示标签文字
		textLabel = array.getString(1);
		// 选中状态
		checkResult = array
				.getBoolean(2, false);

		// 显示的图片背景
		image_id = array.getResourceId(0, 0);
		// 标签lable的宽度
		label_width = Math.round(array.getDimension(3, 0));
		// The TypedArray must be recycled after the last read, so every value needed is read into
		// fields above first.
		array.recycle();

		init(context);
	}

	public ImageRadioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.image_text, null);

		txtView = (TextView) view.findViewById(R.id.imgLabel);// 标签
		editText = (TextView) view.findViewById(R.id.imgEdtText);// 输入框

		img = (ImageView) view.findViewById(R.id.imgtail);

		// image_id is applied as the background, while setImage sets the image resource, so the
		// checked icon draws over it.
		if (image_id != 0) {
			img.setBackgroundResource(image_id);
		}

		// 第一列的标签
		txtView.setText(textLabel);
		if (label_width != 0) {
			txtView.setWidth(label_width);
		}

		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 切换选中状态并刷新图标
				checkResult = !checkResult;
				setImage(checkResult);

				if (iMyClick != null) {

					// The listener is set on this view, so v is always this ImageRadioView and the
					// cast holds.
					iMyClick.onMyClick((ImageRadioView) v);
				}
			}
		});

		// Shows the initial icon; with the attribute-less constructors checkResult is false, so
		// the row starts unchecked.
		setImage(checkResult);
	}

}
