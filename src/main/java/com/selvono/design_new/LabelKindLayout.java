/*
 * A row view for a label category: it inflates label_kind into itself, shows a caption and at most
 * one of three action icons (modify, delete, add), and colors the caption to mark selection. It
 * also holds an Operate flag that callers set and read separately from the icons. Taps anywhere on
 * the row go to one IMyClick listener, which receives the row itself.
 */
package com.selvono.design_new;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

public class LabelKindLayout extends RelativeLayout {
    /**
     * The callback gets the tapped row, so one listener can serve many rows and tell them apart.
     */
    public interface IMyClick {
        public void onMyClick(LabelKindLayout m);
    }

    public LabelKindLayout(Context context) {
        super(context);
        // This must run in the constructor, because every setter below uses the child views that
        // init looks up.
        init(context);
    }

    public enum Operate {
        NOCHANGE, MODIFY, ADD, DELETE
    }

    TextView captionView;

    String defaultCaption = ""; // 默认标题
    int defaultModifyImage = 0; // 默认修改图标Rid
    int defaultDeleteImage = 0; // 默认删除图标Rid
    int defaultAddImage = 0; // 默认增加图标Rid

    String caption = ""; // 当前标题
    int iModifyImage = 0; // 1 = 显示修改图标, 0 = 不显示
    int iDeleteImage = 0; // 1 = 显示删除图标, 0 = 不显示
    int iAddImage = 0; // 1 = 显示增加图标, 0 = 不显示
    ImageView modifyImage;
    ImageView deleteImage;
    ImageView addImage;
    boolean bSelected = false;
    /**
     * This is the pending operation recorded by callers; the flag setters change only this field
     * and never touch the icons or the caption.
     */
    Operate mFlag = Operate.NOCHANGE;
    IMyClick iMyClick = null;

    /**
     * A new call replaces any earlier listener, and passing null makes taps do nothing.
     */
    public void setOnMyClickListener(IMyClick _iMyClick) {
        iMyClick = _iMyClick;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then attached below with match-parent
        // params, so the inflated content fills this layout.
        View myView = inflater.inflate(R.layout.label_kind, null);

        captionView = (TextView) myView.findViewById(R.id.tvCaption);
        modifyImage = (ImageView) myView.findViewById(R.id.image_temolate_modify);
        deleteImage = (ImageView) myView.findViewById(R.id.image_temolate_delete);
        addImage = (ImageView) myView.findViewById(R.id.image_temolate_add);

        if (iModifyImage != 0)
            modifyImage.setBackgroundResource(iModifyImage);
        if (iDeleteImage != 0)
            deleteImage.setBackgroundResource(iDeleteImage);
        if (iAddImage != 0)
            addImage.setBackgroundResource(iAddImage);

        captionView.setText(caption);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(myView, params);

        // The listener sits on this whole layout rather than on the caption or the icons, so a tap
        // anywhere on the row is reported.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMyClick != null)
                    iMyClick.onMyClick(LabelKindLayout.this);
            }
        });
    }

    /**
     * This keeps the field that getCaption returns and the shown text in step.
     */
    public void setCaption(String _caption) {
        caption = _caption;
        captionView.setText(caption);
    }

    public String getCaption() {
        return caption;
    }

    public void setDeleteFlag() {
        mFlag = Operate.DELETE;
    }

    public void setAddFlag() {
        mFlag = Operate.ADD;
    }

    public void setModifyFlag() {
        mFlag = Operate.MODIFY;
    }

    public void setNoneFlag() {
        mFlag = Operate.NOCHANGE;
    }

    public Operate getFlag() {
        return mFlag;
    }

    /**
     * All three icons are hidden first, so afterwards exactly one is visible whatever was shown
     * before; for example, showAddImage followed by showDeleteImage leaves only the delete icon.
     */
    public void showDeleteImage() {
        iDeleteImage = 1;
        modifyImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.VISIBLE);
    }

    public void showAddImage() {
        iAddImage = 1;
        modifyImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
        addImage.setVisibility(View.VISIBLE);
    }

    public void showModifyImage() {
        iModifyImage = 1;
        modifyImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
        modifyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every icon, leaving only the caption visible.
     */
    public void showNoneImage() {
        modifyImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);
    }

    public boolean isSelected() {
        return bSelected;
    }

    /**
     * This matches View.setSelected and does not call super, so only bSelected and the caption
     * color change: true gives cyan and false gives gray. isSelected returns the same field.
     */
    public void setSelected(boolean b) {
        bSelected = b;
        if (b) {
            captionView.setTextColor(Color.CYAN);
        } else {
            captionView.setTextColor(Color.GRAY);
        }
    }
}
