/*
 * Edits the four page border laces (left, right, top, bottom) in a dialog shown over the
 * PrintDesignActivity that opened it. onCreate binds the views and gives each one a string tag,
 * then getLaceConfig pulls the lace list from the activity and fills the checkboxes, stepper
 * fields and preview images. Every click, step, typed value or picked bitmap is routed by that tag
 * and written straight into the matching ComponentPage.Lace in m_LaceList, which is found by
 * direction. The OK button hands the list back through saveLaceConfig, while Cancel only
 * dismisses. Width and height are kept at 0.1 or more when stepped down or typed in.
 */
package com.component.propertydlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.component.ComponentPage;
import com.lvrenyang.printescheme.R;
import com.printer.activex.ImageAddSubView;
import com.printer.activex.ImageTextView;
import com.printer.activex.InputDlg;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;

public class LacePropertyDlg  extends Dialog implements View.OnClickListener,
                            ImageTextView.IMyClick,ImageAddSubView.IMyClick,InputDlg.IMyClick,LaceSelectDlg.CBInterface {
    /**
     * Used for resources and for building the input editor and the prompt dialogs.
     */
    Context context;
    /**
     * Source and destination of the lace list, and the owner passed to the bitmap selector and the
     * toast.
     */
    PrintDesignActivity printDesignActivity;

    /**
     * Per-side buttons that open the lace bitmap selector; their tags are checked in parseTag and
     * OnLaceChange.
     */
    ImageTextView  itvLeftImage;
    ImageTextView  itvRightImage;
    ImageTextView  itvTopImage;
    ImageTextView  itvBottomImage;

    /**
     * Previews of each side's current lace bitmap, filled on load and after a selection.
     */
    ImageView leftImage;
    ImageView rightImage;
    ImageView topImage;
    ImageView bottomImage;

    /**
     * Steppers holding each side's edge distance as text with one decimal place.
     */
    ImageAddSubView  leftEdgeDistance;
    ImageAddSubView  rightEdgeDistance;
    ImageAddSubView  topEdgeDistance;
    ImageAddSubView  bottomEdgeDistance;
    /**
     * Steppers for lace size: left and right edit Lace.width, top and bottom edit Lace.height.
     */
    ImageAddSubView  leftImageWidth;
    ImageAddSubView  rightImageWidth;
    ImageAddSubView  topImageHeight;
    ImageAddSubView  bottomImageHeight;

    /**
     * Toggle each side's lace through Lace.haveLace.
     */
    CheckBox  leftCheckBox;
    CheckBox  rightCheckBox;
    CheckBox  topCheckBox;
    CheckBox  bottomCheckBox;
    /**
     * Lace entries that the handlers edit in place; getLaceConfig replaces this list with the
     * activity's, which may be null.
     */
    List<ComponentPage.Lace> m_LaceList = new ArrayList<>();

    /**
     * 输入框
     */
    View inputView;


    public LacePropertyDlg(Context context)
    {
        super(context);
        this.context = context;
        // The cast throws ClassCastException if the dialog is created from a context that is not a
        // PrintDesignActivity.
        this.printDesignActivity = (PrintDesignActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 显示布局
        setContentView(R.layout.dlg_lace_property);
        setTitle(context.getResources().getString(R.string.lace_setting));



        // These lookups must follow setContentView, because every handler and getLaceConfig
        // dereference these fields.
        leftCheckBox = findViewById(R.id.checkBox_left);
        rightCheckBox = findViewById(R.id.checkBox_right);
        topCheckBox = findViewById(R.id.checkBox_top);
        bottomCheckBox = findViewById(R.id.checkBox_bottom);

        itvLeftImage = findViewById(R.id.itv_left_img);
        itvRightImage = findViewById(R.id.itv_right_img);
        itvTopImage = findViewById(R.id.itv_top_img);
        itvBottomImage = findViewById(R.id.itv_bottom_img);

        leftImage = findViewById(R.id.left_img);
        rightImage = findViewById(R.id.right_img);
        topImage = findViewById(R.id.top_img);
        bottomImage = findViewById(R.id.bottom_img);

        leftEdgeDistance = findViewById(R.id.itv_left);
        rightEdgeDistance = findViewById(R.id.itv_right);
        topEdgeDistance = findViewById(R.id.itv_top);
        bottomEdgeDistance = findViewById(R.id.itv_bottom);

        leftImageWidth = findViewById(R.id.itv_left_width);
        rightImageWidth = findViewById(R.id.itv_right_width);
        topImageHeight = findViewById(R.id.itv_top_height);
        bottomImageHeight = findViewById(R.id.itv_bottom_height);

        // One listener object serves every control, so each view gets a string tag that the
        // handlers compare to find the side and property it edits; the preview images are tagged
        // but get no listener.
        leftCheckBox.setTag("leftCheckBox");
        rightCheckBox.setTag("rightCheckBox");
        topCheckBox.setTag("topCheckBox");
        bottomCheckBox.setTag("bottomCheckBox");

        itvLeftImage.setTag("itvLeftImage");
        itvRightImage.setTag("itvRightImage");
        itvTopImage.setTag("itvTopImage");
        itvBottomImage.setTag("itvBottomImage");

        leftImage.setTag("leftImage");
        rightImage.setTag("rightImage");
        topImage.setTag("topImage");
        bottomImage.setTag("bottomImage");

        leftEdgeDistance.setTag("leftEdgeDistance");
        rightEdgeDistance.setTag("rightEdgeDistance");
        topEdgeDistance.setTag("topEdgeDistance");
        bottomEdgeDistance.setTag("bottomEdgeDistance");

        leftImageWidth.setTag("leftImageWidth");
        rightImageWidth.setTag("rightImageWidth");
        topImageHeight.setTag("topImageHeight");
        bottomImageHeight.setTag("bottomImageHeight");


        // Checkboxes use the platform callback onClick, while the custom views call this dialog's
        // IMyClick methods implemented below.
        leftCheckBox.setOnClickListener(this);
        rightCheckBox.setOnClickListener(this);
        topCheckBox.setOnClickListener(this);
        bottomCheckBox.setOnClickListener(this);

        itvLeftImage.setOnMyClickListener(this);
        itvRightImage.setOnMyClickListener(this);
        itvTopImage.setOnMyClickListener(this);
        itvBottomImage.setOnMyClickListener(this);

        leftEdgeDistance.setOnMyClickListener(this);
        rightEdgeDistance.setOnMyClickListener(this);
        topEdgeDistance.setOnMyClickListener(this);
        bottomEdgeDistance.setOnMyClickListener(this);

        leftImageWidth.setOnMyClickListener(this);
        rightImageWidth.setOnMyClickListener(this);
        topImageHeight.setOnMyClickListener(this);
        bottomImageHeight.setOnMyClickListener(this);

        // OK writes the edited list back to the activity before closing.
        Button okBtn = (Button) findViewById(R.id.okbtn);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                saveConfig();
                dismiss();
            }
        });

        // Cancel closes without calling saveConfig.
        Button cancelBtn = (Button) findViewById(R.id.cancelbtn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dismiss();
            }
        });


        // Runs last so that the views it fills are already bound.
        getLaceConfig();
    }



    @Override
    public void onClick(View v)
    {
        // Only the checkboxes reach this method; parseTag copies their new checked state into the
        // matching lace.
        parseTag((String) v.getTag());

        Toast.makeText(printDesignActivity, "click", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onMyClick(ImageTextView view)
    {
        // The image buttons land in parseTag's selector branch, which opens LaceSelectDlg for that
        // side.
        parseTag((String) view.getTag());

    }


    @Override
    public void onAddClick(ImageAddSubView view)
    {
        String tag = (String) view.getTag();
        String value = view.getEditText();
        float val = 0;
        try {
            // Commas become dots so that text written by String.format in a comma-decimal locale
            // parses back; empty or non-numeric text counts as 0.
            val = Float.parseFloat(value.replace(',', '.'));
        }
        catch (NumberFormatException e) {
            // 非数字输入时按 0 处理
        }
        // Example: "2.5" becomes 3.5 and is shown as "3.5", and "abc" becomes 1.0; no upper limit
        // is applied.
        val += 1;
        String val1 = String.format("%.1f",val);
        view.setEditText(val1);
        /******* 边距 *******/
        if (tag.equals("leftEdgeDistance"))
        {
            // The field text is already updated even when no lace exists for this side; only the
            // write to the model is skipped.
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
            if (leftLace!=null)
            {
                leftLace.edgeDistance = val;
            }
        }
        if (tag.equals("rightEdgeDistance"))
        {
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (rightLace!=null)
            {
                rightLace.edgeDistance = val;
            }
        }
        if (tag.equals("topEdgeDistance"))
        {
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (topLace!=null)
            {
                topLace.edgeDistance = val;
            }
        }
        if (tag.equals("bottomEdgeDistance"))
        {
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (bottomLace!=null)
            {
                bottomLace.edgeDistance = val;
            }
        }
        /******* 宽高 *******/
        if (tag.equals("leftImageWidth"))
        {
            // Left and right store this stepper in width, top and bottom in height.
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
            if (leftLace!=null)
            {
                leftLace.width = val;
            }
        }
        if (tag.equals("rightImageWidth"))
        {
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (rightLace!=null)
            {
                rightLace.width = val;
            }
        }
        if (tag.equals("topImageHeight"))
        {
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (topLace!=null)
            {
                topLace.height = val;
            }
        }
        if (tag.equals("bottomImageHeight"))
        {
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (bottomLace!=null)
            {
                bottomLace.height = val;
            }
        }

    }

    @Override
    public void onSubClick(ImageAddSubView view)
    {
        String tag = (String) view.getTag();
        String value = view.getEditText();
        float val = 0;
        try {
            val = Float.parseFloat(value.replace(',', '.'));
        }
        catch (NumberFormatException e) {
            // 非数字输入时按 0 处理
        }
        // Edge distances take the result as it is, so stepping down from 0.5 stores -0.5; only the
        // size fields below are clamped.
        val -= 1;
        String val1 = String.format("%.1f",val);
        view.setEditText(val1);

        /******* 边距 *******/
        if (tag.equals("leftEdgeDistance"))
        {
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
            if (leftLace!=null)
            {
                leftLace.edgeDistance = val;
            }
        }
        if (tag.equals("rightEdgeDistance"))
        {
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (rightLace!=null)
            {
                rightLace.edgeDistance = val;
            }
        }
        if (tag.equals("topEdgeDistance"))
        {
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (topLace!=null)
            {
                topLace.edgeDistance = val;
            }
        }
        if (tag.equals("bottomEdgeDistance"))
        {
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (bottomLace!=null)
            {
                bottomLace.edgeDistance = val;
            }
        }
        /******* 宽高 *******/
        if (tag.equals("leftImageWidth"))
        {
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);

            // The field was already set to the unclamped value above, so it is overwritten here.
            // Example: "0.5" steps to -0.5, is shown as "-0.5", and is then clamped to 0.1 and
            // shown as "0.1".
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
                view.setEditText(val1);
            }
            if (leftLace!=null)
            {
                leftLace.width = val;
            }
        }
        if (tag.equals("rightImageWidth"))
        {
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
                view.setEditText(val1);
            }
            if (rightLace!=null)
            {
                rightLace.width = val;
            }
        }
        if (tag.equals("topImageHeight"))
        {
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
                view.setEditText(val1);
            }
            if (topLace!=null)
            {
                topLace.height = val;
            }
        }
        if (tag.equals("bottomImageHeight"))
        {
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
                view.setEditText(val1);
            }
            if (bottomLace!=null)
            {
                bottomLace.height = val;
            }
        }

    }

    @Override
    public void onAddSubEditClick(ImageAddSubView view) {
        // A fresh editor is made for each request and kept in inputView, because onInputDlgClick
        // reads the typed text from it rather than from the message it receives.
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView = editText;
        editText.setText(view.getEditText());


        // The tag picks the prompt text and is passed to InputDlg; the width and height fields use
        // the same per-side prompt strings as the margins.
        String tag = (String) view.getTag();
        InputDlg dlg = null;
        /******* 边距 *******/
        if (tag.equals("leftEdgeDistance"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_left_lace_margin),tag);
        }
        if (tag.equals("rightEdgeDistance"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_right_lace_margin),tag);
        }
        if (tag.equals("topEdgeDistance"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_top_lace_margin),tag);
        }
        if (tag.equals("bottomEdgeDistance"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_bottom_lace_margin),tag);
        }
        /******* 宽高 *******/
        if (tag.equals("leftImageWidth"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_left_lace_margin),tag);
        }
        if (tag.equals("rightImageWidth"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_right_lace_margin),tag);
        }
        if (tag.equals("topImageHeight"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_top_lace_margin),tag);
        }
        if (tag.equals("bottomImageHeight"))
        {
            dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_bottom_lace_margin),tag);
        }
        // Registering this dialog lets InputDlg report the answer back through onInputDlgClick.
        dlg.setClickListener(LacePropertyDlg.this);
        dlg.show();
    }

    @Override
    public void onInputDlgClick(String msg, String tag) {
        // Any answer other than "ok" leaves the field and the lace as they were.
        if (!msg.equals("ok"))
            return;

        EditText editText = (EditText) inputView;
        // The typed text is read back from the editor created in onAddSubEditClick.
        String value = editText.getText().toString();
        // Empty input fails to parse and becomes 0, which a margin field shows as "0.0".
        float val = 0;
        try {
            val = Float.parseFloat(value.replace(',', '.'));
        }
        catch (NumberFormatException e) {
            // 非数字输入时按 0 处理
        }
        String val1 = String.format("%.1f",val);
        /******* 边距 *******/
        if (tag.equals("leftEdgeDistance"))
        {
            // Unlike the steppers, the field is written here because the user edited a separate
            // EditText, not the stepper itself.
            leftEdgeDistance.setEditText(val1);
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
            if (leftLace!=null)
            {
                leftLace.edgeDistance = val;
            }
        }
        if (tag.equals("rightEdgeDistance"))
        {
            rightEdgeDistance.setEditText(val1);
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (rightLace!=null)
            {
                rightLace.edgeDistance = val;
            }
        }
        if (tag.equals("topEdgeDistance"))
        {
            topEdgeDistance.setEditText(val1);
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (topLace!=null)
            {
                topLace.edgeDistance = val;
            }
        }
        if (tag.equals("bottomEdgeDistance"))
        {
            bottomEdgeDistance.setEditText(val1);
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (bottomLace!=null)
            {
                bottomLace.edgeDistance = val;
            }
        }
        /******* 宽高 *******/
        if (tag.equals("leftImageWidth"))
        {
            // Clamped before the field is updated, so the field never shows a size of zero or
            // less. Example: typing 0 stores and shows 0.1.
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
            }
            leftImageWidth.setEditText(val1);
            ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
            if (leftLace!=null)
            {
                leftLace.width = val;
            }
        }
        if (tag.equals("rightImageWidth"))
        {
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
            }
            rightImageWidth.setEditText(val1);
            ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
            if (rightLace!=null)
            {
                rightLace.width = val;
            }
        }
        if (tag.equals("topImageHeight"))
        {
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
            }
            topImageHeight.setEditText(val1);
            ComponentPage.Lace topLace = findLace(ComponentPage.LaceDir.TOP);
            if (topLace!=null)
            {
                topLace.height = val;
            }
        }
        if (tag.equals("bottomImageHeight"))
        {
            if (val<=0)
            {
                val = 0.1f;
                val1 = "0.1";
            }
            bottomImageHeight.setEditText(val1);
            ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
            if (bottomLace!=null)
            {
                bottomLace.height = val;
            }
        }
    }




    /*** LaceSelectDlg.CBInterface ***/
    @Override
    public void OnLaceChange( String tag ,Bitmap bmp)
    {
        // A null list is swapped for an empty one, so the loops do nothing while the preview still
        // updates.
        List<ComponentPage.Lace> laceList = m_LaceList != null ? m_LaceList : new ArrayList<ComponentPage.Lace>();
        if (tag.equals("itvLeftImage"))
        {
            leftImage.setImageBitmap(bmp);
            // Every lace with this direction gets the bitmap, unlike findLace, which stops at the
            // first match.
            for (ComponentPage.Lace lace: laceList)
            {
                if (lace.laceDir== ComponentPage.LaceDir.LEFT)
                {
                    lace.laceBmp = bmp;
                }
            }
        }
        else if (tag.equals("itvRightImage"))
        {
            rightImage.setImageBitmap(bmp);
            for (ComponentPage.Lace lace: laceList)
            {
                if (lace.laceDir== ComponentPage.LaceDir.RIGHT)
                {
                    lace.laceBmp = bmp;
                }
            }
        }
        else if (tag.equals("itvTopImage"))
        {
            topImage.setImageBitmap(bmp);
            for (ComponentPage.Lace lace: laceList)
            {
                if (lace.laceDir== ComponentPage.LaceDir.TOP)
                {
                    lace.laceBmp = bmp;
                }
            }
        }
        else if (tag.equals("itvBottomImage"))
        {
            bottomImage.setImageBitmap(bmp);
            for (ComponentPage.Lace lace: laceList)
            {
                if (lace.laceDir== ComponentPage.LaceDir.BOTTOM)
                {
                    lace.laceBmp = bmp;
                }
            }
        }
   }

    /**
    * 在数据中查找指定的花边布局
    * @param laceDir 需要查找的花边位置
    * @return 查找结果，如果未查到，则返回null
     */
    private ComponentPage.Lace findLace(ComponentPage.LaceDir laceDir)
    {
        // Returns the first match in list order, so the steppers and checkboxes never reach a
        // later entry with the same direction.
        if (m_LaceList == null)
        {
            return null;
        }
        for (ComponentPage.Lace lace: m_LaceList)
        {
            if (lace.laceDir == laceDir)
            {
                return lace;
            }
        }
        return null;
    }
    /**
     * 根据tag来转换
     * **/
    private void parseTag(String tag)
    {

            if (tag.equals("leftCheckBox"))
            {
                // For a side with no lace, the model is left alone while the checkbox keeps its
                // new state.
                ComponentPage.Lace leftLace = findLace(ComponentPage.LaceDir.LEFT);
                if (leftLace==null)
                {
                    return;
                }
                leftLace.haveLace  = leftCheckBox.isChecked();
            }
            else if (tag.equals("rightCheckBox"))
            {
                ComponentPage.Lace rightLace = findLace(ComponentPage.LaceDir.RIGHT);
                if (rightLace==null)
                {
                    return;
                }
                rightLace.haveLace  = rightCheckBox.isChecked();
            }
            else if (tag.equals("topCheckBox"))
            {
                ComponentPage.Lace imageTopLace = findLace(ComponentPage.LaceDir.TOP);
                if (imageTopLace==null)
                {
                    return;
                }
                imageTopLace.haveLace  = topCheckBox.isChecked();
            }
            else if (tag.equals("bottomCheckBox"))
            {
                ComponentPage.Lace bottomLace = findLace(ComponentPage.LaceDir.BOTTOM);
                if (bottomLace==null)
                {
                    return;
                }
                bottomLace.haveLace  = bottomCheckBox.isChecked();
            }

            else if ( tag.equals("itvLeftImage") ||
                        tag.equals("itvRightImage") ||
                        tag.equals("itvTopImage") ||
                        tag.equals("itvBottomImage")
                    )
            {
                // OnLaceChange branches on these same four tag strings; other tags, such as the
                // preview image tags, match no branch and do nothing.
                LaceSelectDlg laceListDlg = new LaceSelectDlg(printDesignActivity,tag);
                laceListDlg.setCBInterface(this);
                laceListDlg.show();
            }
    }

    /**
     * 从打印页面中获取花边配置
     */
    public void getLaceConfig()
    {
        // Needs onCreate's view lookups to have run, since it writes into every view field.
        m_LaceList = printDesignActivity.getLaceConfig();
        if (m_LaceList==null)
        {
            // With no list, the views keep their layout defaults.
            return ;
        }
        for (ComponentPage.Lace lace : m_LaceList)
        {
            if (lace.laceDir == ComponentPage.LaceDir.LEFT)
            {

                leftCheckBox.setChecked(lace.haveLace);
                // Values are shown with one decimal place in the default locale, the format the
                // stepper and input handlers parse back.
                leftEdgeDistance.setEditText(String.format("%.1f",lace.edgeDistance));
                leftImageWidth.setEditText(String.format("%.1f",lace.width));
                // A lace without a bitmap leaves the preview as it is.
                if (lace.laceBmp!=null)
                {
                    leftImage.setImageBitmap(lace.laceBmp);
                }
            }
            else if (lace.laceDir == ComponentPage.LaceDir.RIGHT)
            {
                rightCheckBox.setChecked(lace.haveLace);
                rightEdgeDistance.setEditText(String.format("%.1f",lace.edgeDistance));
                rightImageWidth.setEditText(String.format("%.1f",lace.width));
                if (lace.laceBmp!=null)
                {
                    rightImage.setImageBitmap(lace.laceBmp);
                }
            }
            else if (lace.laceDir == ComponentPage.LaceDir.TOP)
            {
                topCheckBox.setChecked(lace.haveLace);
                topEdgeDistance.setEditText(String.format("%.1f",lace.edgeDistance));
                // Top and bottom rows show height where left and right rows show width.
                topImageHeight.setEditText(String.format("%.1f",lace.height));
                if (lace.laceBmp!=null)
                {
                    topImage.setImageBitmap(lace.laceBmp);
                }
            }
            else if (lace.laceDir == ComponentPage.LaceDir.BOTTOM)
            {
                bottomCheckBox.setChecked(lace.haveLace);
                bottomEdgeDistance.setEditText(String.format("%.1f",lace.edgeDistance));
                bottomImageHeight.setEditText(String.format("%.1f",lace.height));
                if (lace.laceBmp!=null)
                {
                    bottomImage.setImageBitmap(lace.laceBmp);
                }
            }

        }
    }

    /**
     * 保存花边配置到打印数据中
     */
    private void saveConfig()
    {
        // The same objects the handlers modified are passed back; the list is null if the activity
        // returned none.
        printDesignActivity.saveLaceConfig(m_LaceList);
    }

}
