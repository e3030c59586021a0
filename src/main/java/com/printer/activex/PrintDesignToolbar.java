/*
 * Builds the design screen's toolbar from an inflated layout and passes each button press to the
 * PrintDesignActivity it was created with. The buttons cover connecting, font size up and down,
 * deleting the selected element, toggling line orthogonality and dot scale, opening a web page,
 * and a system popup menu. The host calls switchCtl or switchComponent when the selection changes,
 * so that only the buttons that apply to it are shown. The toggle icons change only through
 * changeOrthogonalityPicture, changeLineShowSplitFocusPicture and changeDotScaleStatus, which read
 * the activity's current state; the constructor calls all three once so the icons start in step.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.component.ComponentBase;
import com.component.ComponentLine;
import com.component.ComponentText;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.AppStart;
import com.printer.mainframe.PrintDesignActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrintDesignToolbar extends RelativeLayout {
	private ImageView mImgBt;
	private ImageView mImgAdd;
	private ImageView mImgSub;
	private ImageView mLineOrthogonality;
	private ImageView mLineShowSplitFocus;
	private ImageView mImgDotScale;
	
	private ImageView mImgDel;
	private ImageView mImgSystem;
	
	
	private Context context;
	/**
	 * Icon resources for grid tiles, in the same order as the tags array below, with four entries
	 * in each.
	 */
	private int icon[] = {R.drawable.p_print2,
            R.drawable.p_sub,
            R.drawable.p_add,
            R.drawable.p_delete};
    private String[] tags = {"print","sub","add","delete"};
    private List itemList = new ArrayList();
    private GridView gview;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private PictureAdapter adapter;
    
    /**
     * Set once in the constructor by casting the context; every click handler and icon refresh
     * reads state from it or sends commands to it.
     */
    PrintDesignActivity mPrintDesignActivity = null; 
    
    /**
     * Plain record for one grid tile: a drawable resource id, a caption and a tag string.
     */
    class listData
    {
    	public int image;
    	public String title;
    	public String tag;
    	
    	public int getImage()
    	{
    		return image;
    	}
    	
    	public String getTitle()
    	{
    		return title;
    	}
    	
    	public String getTag()
    	{
    		return tag;
    	}
    	
    }
    
    /**
     * Keeps a row's looked-up views in the row's tag, so a recycled row does not need findViewById
     * again.
     */
    class ViewHolder {
		public View vRoot;
		public ImageView image;
		public TextView title;
	}
    
    /**
     * Grid adapter over a list of listData; each row binds only the image, and the adapter tracks
     * one selected position.
     */
    class PictureAdapter extends BaseAdapter {
		private List<listData> data;
		private LayoutInflater inflater;
		/**
		 * Selected position, which is 0 until setSelectItem is called; getView reads it on every
		 * bind, so a changed value shows only once rows are bound again.
		 */
		int selectItem;
		Context context;
		
		public PictureAdapter(Context context,List<listData> data) {
			super();
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no tiles.
			if (data != null) {
				return data.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return selectItem;
		}
		
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views looked up once; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid1, null);
				viewHolder = new ViewHolder();
				viewHolder.vRoot = convertView.findViewById(R.id.ll_root);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only unselected rows are reset to white; the selected row keeps whatever background
			// the inflated or recycled view already had.
			if (selectItem != position) {
				viewHolder.vRoot
						.setBackgroundColor(Color.parseColor("#ffffffff"));
			}

 
			viewHolder.image.setImageResource(data.get(position).getImage());
			return convertView;
		}

	}
   
	
    
	public PrintDesignToolbar(Context context) {
		super(context);
		this.context = context;
		// Throws ClassCastException unless the toolbar is created with a PrintDesignActivity as
		// its context.
		mPrintDesignActivity = (PrintDesignActivity)context;
		View mView = (((LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mainframe_toolbar, null));
		this.addView(mView);
		
		mImgBt = (ImageView) mView.findViewById(R.id.toolbar_up_bt);
		mImgAdd = (ImageView) mView.findViewById(R.id.toolbar_up_add);
		mImgSub = (ImageView) mView.findViewById(R.id.toolbar_up_sub);
		mLineOrthogonality = (ImageView) mView.findViewById(R.id.toolbar_up_line_orthogonality);
		mLineShowSplitFocus = (ImageView) mView.findViewById(R.id.toolbar_up_line_showsplitfocus);
		mImgDotScale = (ImageView) mView.findViewById(R.id.toolbar_dot_scale);
		mImgDel = (ImageView) mView.findViewById(R.id.toolbar_up_del);
		mImgSystem = (ImageView) mView.findViewById(R.id.toolbar_system);
		
		// When AppStart.bWithoutLogo is set, the system menu button is hidden, and the course
		// button below is hidden too.
		if(AppStart.bWithoutLogo)
		{
			mImgSystem.setVisibility(View.GONE);
		}
		
		// Hidden from the start, and switchComponent hides it again in each of its branches.
		mLineShowSplitFocus.setVisibility(View.GONE);
		
		ImageView tvCourse = (ImageView)mView.findViewById(R.id.toolbar_up_course);
		if(AppStart.bWithoutLogo)
		{
			tvCourse.setVisibility(View.GONE);
		}
		tvCourse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrintDesignActivity.gotoWeb(
						mPrintDesignActivity,
						"https://course.example/homepage");
				

			}
		});
		
		mImgDotScale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the activity is told here; this button's icon changes when the toolbar's
				// changeDotScaleStatus is called.
				mPrintDesignActivity.changeDotScaleStatus();
			}
		});
		
		
		mLineOrthogonality.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity's flag is inverted before the icon is refreshed, because
				// changeOrthogonalityPicture reads the new value back from the activity.
				boolean b = mPrintDesignActivity.isOrthogonality();
				b = !b;
				mPrintDesignActivity.setOrghogonality(b);
				changeOrthogonalityPicture();
			}
		});
		
		mLineShowSplitFocus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean b = mPrintDesignActivity.isLineShowSplitFocus();
				b = !b;
				mPrintDesignActivity.setLineShowSplitFocus(b);
				changeLineShowSplitFocusPicture();
			}
		});
		
		mImgBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPrintDesignActivity.connectWithoutPrint();
			}
		});
		
		mImgAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// Each font size step goes to the activity as a CmdUint with a second argument
					// of 0. The same command is sent whether switchCtl has given this button a
					// zoom icon or a font-size icon.
					CmdUint cmdUint = new CmdUint(CmdType.FONTSIZEADD,0);
					mPrintDesignActivity.paraseCmd(cmdUint);
				}
			}
		});
		
		mImgSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					CmdUint cmdUint = new CmdUint(CmdType.FONTSIZESUB,0);
					mPrintDesignActivity.paraseCmd(cmdUint);
				}
			}
		});
		
		mImgDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// Deletes the selected element through the same paraseCmd path as the font
					// size buttons.
					CmdUint cmdUint = new CmdUint(CmdType.DELETEACTIVEX,0);
					mPrintDesignActivity.paraseCmd(cmdUint);
				}
			}
		});
		
		
		
		mImgSystem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a popup built from the system menu resource, anchored to the pressed
				// button.
				showPopupMenu(v, R.menu.system);
			}
		});
		
		// Brings the toggle icons in line with the activity's state at construction time, before
		// any click.
		changeOrthogonalityPicture();
		changeLineShowSplitFocusPicture();
		changeDotScaleStatus();
	}

	/**
	 * Shows the buttons for the selected ActiveXBase. With nothing selected, add and sub show zoom
	 * icons and delete is hidden. For text, add and sub show font-size icons. For any other
	 * element, add and sub are hidden and only delete shows. Unlike switchComponent, it changes
	 * icons but not tile visibility, and it leaves the orthogonality buttons alone.
	 */
	public void switchCtl(ActiveXBase activeX)
	{
		if(activeX == null)
		{
			mImgAdd.setVisibility(View.VISIBLE);
			mImgAdd.setImageResource(R.drawable.zoombig);
			mImgSub.setVisibility(View.VISIBLE);
			mImgSub.setImageResource(R.drawable.zoomsmall);
	        mImgDel.setVisibility(View.GONE);
		}else{
	        mImgDel.setVisibility(View.VISIBLE);
			if(activeX instanceof ActiveXText)
			{
				mImgAdd.setVisibility(View.VISIBLE);
				mImgAdd.setImageResource(R.drawable.p_add);
				mImgSub.setVisibility(View.VISIBLE);
				mImgSub.setImageResource(R.drawable.p_sub);
			}else{
				mImgAdd.setVisibility(View.GONE);
				mImgSub.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Makes the same choice for a ComponentBase selection without changing icons. Text gets add
	 * and sub, a line gets the orthogonality toggle, and any other element gets only delete. With
	 * nothing selected, add and sub show and delete is hidden.
	 */
	public void switchComponent(ComponentBase activeX)
	{
		if(activeX == null)
		{
			mImgAdd.setVisibility(View.VISIBLE);
			mImgSub.setVisibility(View.VISIBLE);
	        mImgDel.setVisibility(View.GONE);
	        mLineOrthogonality.setVisibility(View.GONE);
	        mLineShowSplitFocus.setVisibility(View.GONE);
		}else{
	        mImgDel.setVisibility(View.VISIBLE);
			if(activeX instanceof ComponentText)
			{
				mImgAdd.setVisibility(View.VISIBLE);
				mImgSub.setVisibility(View.VISIBLE);
				mLineOrthogonality.setVisibility(View.GONE);
				mLineShowSplitFocus.setVisibility(View.GONE);
			}else if(activeX instanceof ComponentLine)
			{
				mImgAdd.setVisibility(View.GONE);
				mImgSub.setVisibility(View.GONE);
				mLineOrthogonality.setVisibility(View.VISIBLE);
				mLineShowSplitFocus.setVisibility(View.GONE);
			}
			else{
				mImgAdd.setVisibility(View.GONE);
				mImgSub.setVisibility(View.GONE);
				mLineOrthogonality.setVisibility(View.GONE);
				mLineShowSplitFocus.setVisibility(View.GONE);
			}
		}
		// each icon's tile (the icon and its caption) shows and hides with the icon
		for (View icon : new View[] { mImgAdd, mImgSub, mImgDel, mLineOrthogonality, mLineShowSplitFocus })
			((View) icon.getParent()).setVisibility(icon.getVisibility());
	}
	
	/**
	 * Picks the icon from the activity's current orthogonality flag; call it after that flag
	 * changes.
	 */
	public void changeOrthogonalityPicture()
	{
		if(mPrintDesignActivity.isOrthogonality())
		{
			mLineOrthogonality.setImageResource(R.drawable.p_orthogonality_yes);
		}else{
			mLineOrthogonality.setImageResource(R.drawable.p_orthogonality_no);
		}
	}
	
	public void changeLineShowSplitFocusPicture()
	{
		if(mPrintDesignActivity.isLineShowSplitFocus())
		{
			mLineShowSplitFocus.setImageResource(R.drawable.p_line_split_yes);
		}else{
			mLineShowSplitFocus.setImageResource(R.drawable.p_line_split_no);
		}
	}
	
	/**
	 * Builds a fresh PopupMenu on each call from menuRes, anchored to view, and sends the chosen
	 * item to the activity.
	 */
	private void showPopupMenu(View view,int menuRes) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupmenu = new PopupMenu(context, view);
        // menu布局
        popupmenu.getMenuInflater().inflate(menuRes, popupmenu.getMenu());
        // menu的item点击事件
        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                	// Item ids not listed below do nothing.
                	switch(item.getItemId())
                	{
                	// Same action as the toolbar's connect button mImgBt.
                	case R.id.menu_blueth:
                		mPrintDesignActivity.connectWithoutPrint();
                		break;
                	case R.id.menu_network:
                		mPrintDesignActivity.printerNetSetting();
                		break;
                	case R.id.menu_course:
                		PrintDesignActivity.gotoWeb(
        						mPrintDesignActivity,
        						"https://course.example/homepage");
                		break;
                	case R.id.menu_system:
                		showSystemActivity();
                		break;
                    // Shows the item's own title as a short toast.
                    case R.id.menu_about:
                        // Toast,并显示在底部
                        Toast.makeText(context, item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                	}
                    return false;
                }
            });
        // PopupMenu关闭事件
        popupmenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    
                }
            });
        popupmenu.show();
    }
	
	private void showSystemActivity()
	{
		mPrintDesignActivity.showSystemActivity();
	}
	
	/**
	 * Picks the dot scale icon from the activity's public bDotScale field; the icon follows that
	 * field only when this method is called.
	 */
	public void changeDotScaleStatus()
	{
		if(mPrintDesignActivity.bDotScale)
		{
			mImgDotScale.setImageResource(R.drawable.p_dot_scale_sel);
		}else{
			mImgDotScale.setImageResource(R.drawable.p_dot_scale);
		}
	}
}
