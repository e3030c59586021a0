/*
 * Builds the dialog from the dialog_edittext_ok_cancel layout and wraps the caller's view in a
 * ScrollView inside ll_content. OK, Cancel and the Back key all go through report, which calls the
 * listener at most once and then dismisses.
 */
package com.printer.activex;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

/**
 * Modal dialog with a title, the caller's view (scrolling when long) and OK/Cancel.
 * OK reports "ok" with the tag; Cancel and Back report "cancel".
 */
public class InputDlg extends Dialog {

	public interface IMyClick {
		void onInputDlgClick(String result, String tag);
	}

	private IMyClick mClick = null;
	private String mTag;
	/**
	 * Set by the first report, so a second tap or a Back press while the dialog is closing cannot
	 * call the listener again.
	 */
	private boolean bReported = false;

	public InputDlg(Context context, View content, String title, String tag) {
		super(context, R.style.AlertDialog);
		mTag = tag;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_ok_cancel, null);
		setContentView(view);
		// Touching outside must not close the dialog, since that would bypass report and the
		// listener would never hear a result.
		setCanceledOnTouchOutside(false);

		TextView tvTitle = (TextView) view.findViewById(R.id.textview_title);
		tvTitle.setText(title);

		// The content is added to a new ScrollView, so the view passed in must not already have a
		// parent.
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llContent.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report("ok");
			}
		});
		view.findViewById(R.id.tv_calcel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report("cancel");
			}
		});
	}

	/**
	 * Set it before a button can be pressed; with no listener, report still dismisses.
	 */
	public void setClickListener(IMyClick click) {
		mClick = click;
	}

	@Override
	public void onBackPressed() {
		// Back is reported as cancel instead of using the default cancel behaviour.
		report("cancel");
	}

	private void report(String result) {
		if (bReported)
			return;
		bReported = true;
		if (mClick != null)
			mClick.onInputDlgClick(result, mTag);
		dismiss();
	}
}
