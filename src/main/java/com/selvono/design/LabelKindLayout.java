/*
 * A clickable RelativeLayout row that inflates label_kind with a caption and modify, delete and
 * add icons. It keeps three independent pieces of state: the caption, an Operate flag and a
 * selected state. The set*Flag methods only record the flag for readers such as LabelKindAdapter,
 * and the show*Image methods only change which icon is visible, so a caller who wants both to
 * match must set both.
 */
package com.selvono.design;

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
    TextView captionView;
    ImageView modifyImage;
    ImageView deleteImage;
    ImageView addImage;
    String defaultCaption = "";
    int defaultModifyImage = 0;
    int defaultDeleteImage = 0;
    int defaultAddImage = 0;
    String caption = "";
    int iModifyImage = 0;
    int iDeleteImage = 0;
    int iAddImage = 0;
    boolean bSelected = false;
    /**
     * Starts as NOCHANGE and changes only through the four set*Flag methods; none of the
     * show*Image methods touches it.
     */
    Operate mFlag = Operate.NOCHANGE;
    IMyClick iMyClick = null;

    public enum Operate {
        NOCHANGE,
        MODIFY,
        ADD,
        DELETE
    }

    /**
     * Receives the clicked row itself, so one listener can serve many rows.
     */
    public interface IMyClick {
        void onMyClick(LabelKindLayout _kind);
    }

    public void setOnMyClickListener(IMyClick _iMyClick) {
        iMyClick = _iMyClick;
    }

    public LabelKindLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so layout_ attributes on the XML root are ignored; the params
        // passed to addView below make the child fill this layout in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.label_kind, null);
        captionView = (TextView) view.findViewById(R.id.tvCaption);
        modifyImage = (ImageView) view.findViewById(R.id.image_temolate_modify);
        deleteImage = (ImageView) view.findViewById(R.id.image_temolate_delete);
        addImage = (ImageView) view.findViewById(R.id.image_temolate_add);
        if (iModifyImage != defaultModifyImage) {
            modifyImage.setBackgroundResource(iModifyImage);
        }

        if (iDeleteImage != defaultDeleteImage) {
            deleteImage.setBackgroundResource(iDeleteImage);
        }

        if (iAddImage != defaultAddImage) {
            addImage.setBackgroundResource(iAddImage);
        }

        captionView.setText(caption);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
        // The listener is attached to this view, so v is this row. iMyClick is read at click time,
        // so a listener set after construction still works, and with none set the click is
        // ignored.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iMyClick != null)
                    iMyClick.onMyClick((LabelKindLayout) v);
            }
        });
    }

    /**
     * Keeps the field and the TextView in step, so getCaption matches what is shown.
     */
    public void setCaption(String string) {
        caption = string;
        captionView.setText(string);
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
     * Hides all three icons before showing one, so after any show call exactly one icon is
     * visible; showNoneImage leaves none visible.
     */
    public void showDeleteImage() {
        iDeleteImage = 1;
        modifyImage.setVisibility(GONE);
        deleteImage.setVisibility(GONE);
        addImage.setVisibility(GONE);
        deleteImage.setVisibility(VISIBLE);
    }

    public void showAddImage() {
        iAddImage = 1;
        modifyImage.setVisibility(GONE);
        deleteImage.setVisibility(GONE);
        addImage.setVisibility(GONE);
        addImage.setVisibility(VISIBLE);
    }

    public void showModifyImage() {
        iModifyImage = 1;
        modifyImage.setVisibility(GONE);
        deleteImage.setVisibility(GONE);
        addImage.setVisibility(GONE);
        modifyImage.setVisibility(VISIBLE);

    }

    public void showNoneImage() {
        modifyImage.setVisibility(GONE);
        deleteImage.setVisibility(GONE);
        addImage.setVisibility(GONE);
    }

    @Override
    public boolean isSelected() {
        return bSelected;
    }

    /**
     * Keeps its own bSelected and does not call View's setSelected, so the view's selected
     * drawable state stays unchanged; the caption turns cyan when selected and gray otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        bSelected = selected;
        if (bSelected)
            captionView.setTextColor(Color.CYAN);
        else
            captionView.setTextColor(Color.GRAY);
    }
}
