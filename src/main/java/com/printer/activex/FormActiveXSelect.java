/*
 * Builds the palette of components a user can drop onto a print layout: a grid of six entries, a
 * strip dialog of sub-options for some of them, and enums that list those sub-options. Tapping a
 * grid entry either sends a create command straight to the hosting PrintDesignActivity or opens a
 * CtlsDialog filled with one of three prebuilt CtlStruct lists. Tapping an item in that dialog
 * calls the matching add method on the same activity and then closes the dialog. The lists are
 * filled in the constructor before the grid is set up, and the tags array is read by grid
 * position, so its order must match the grid's order.
 */
package com.printer.activex;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.component.ComponentShape;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormActiveXSelect extends RelativeLayout {

	/**
	 * Raw list holding listData entries; it becomes the data of PictureAdapter, so its order is
	 * the order of the grid cells.
	 */
	private List itemList = new ArrayList(); // 网格图片列表
	Context context;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private String[] iconName = null; // 图片标题
	private final String[] shapeName = new String[] {
		"\u05b1\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
		"\u0532\ufffd\u01fe\ufffd\ufffd\ufffd", "\u0532\ufffd\ufffd", "\ufffd\ufffd\u05be"
	};
	
	private final int[] shapeIcon = new int[] {
		R.drawable.p_text, R.drawable.p_more_text, R.drawable.p_barcode, R.drawable.p_matrix,
		R.drawable.p_line, R.drawable.p_picture
	};
	
	/**
	 * Sub-option lists shown by CtlsDialog; each CtlStruct carries a group string that onMyClick
	 * uses to choose which activity method to call.
	 */
	private List<CtlStruct> mShapeList = new ArrayList<CtlStruct>();
	private List<CtlStruct> mMoreTextList = new ArrayList<CtlStruct>();
	private List<CtlStruct> mLaceList = new ArrayList<CtlStruct>();

	/**
	 * Indexed by grid position in onItemClick, and by the same index as icon and iconName in init
	 * and getData, so all three arrays must keep the same length and order.
	 */
	private final String[] tags = new String[] {
		"text", "moretext", "barcode", "matrix", "line", "image"
	};
	private final int[] icon = new int[] {
		R.drawable.p_text, R.drawable.p_more_text, R.drawable.p_barcode, R.drawable.p_matrix,
		R.drawable.p_line, R.drawable.p_picture
	};
	private PrintDesignActivity printDesignActivity;
	private PictureAdapter adapter;
	View mView;
		
	public FormActiveXSelect(Context context) {
		super(context);
		// The context must be stored before the list builders run, because they read string
		// resources through it.
		this.context = context;

		initShapeList();
		initMoreTextList();
		initLaceList();
		init();
	};
		
	private	void initMoreTextList() {
		// One entry per enum constant, in declaration order; the enum value becomes the CtlStruct
		// shapeId that onMyClick later compares.
		for (MultiGroupTextEnum g : MultiGroupTextEnum.values()) {
			mMoreTextList.add(new CtlStruct(
				"MultiGroupText",
				context.getResources().getString(g.getNameIdx()),
				g.getIcon(),
				g.getValue()
				));
		}
	}
	
	private	void initLaceList() {
		for (LaceEnum l : LaceEnum.values()) {
			mLaceList.add(new CtlStruct(
				"lace",
				context.getResources().getString(l.getName()),
				l.getIcon(),
				l.getValue()
				));
		}
	}

	
	private void initShapeList() {
		// Only Line, Cutline, Rectangle, Ellipse, YanWei, DuoJiao and DuoBian get an entry; any
		// other ShapeEnum constant is skipped. Line falls through the first test without matching
		// the later chain, so it is added once.
		for (ComponentShape.ShapeEnum shape : ComponentShape.ShapeEnum.values()) {
			if (shape == ComponentShape.ShapeEnum.Line) {
				mShapeList.add(new CtlStruct(
					"Shape",
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_line,
					shape.getValue()
					));
			}

			if (shape == ComponentShape.ShapeEnum.Cutline) {
				mShapeList.add(new CtlStruct(
					"Shape",
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_line,
					shape.getValue()
					));
			} else if (shape == ComponentShape.ShapeEnum.Rectangle) {
				mShapeList.add(new CtlStruct(
					"Shape", 
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_rectangle,
					shape.getValue()
					));					
			} else if (shape == ComponentShape.ShapeEnum.Ellipse) {
				mShapeList.add(new CtlStruct(
					"Shape", 
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_ellipse,
					shape.getValue()
					));
			} else if (shape == ComponentShape.ShapeEnum.YanWei) {
				mShapeList.add(new CtlStruct(
					"Shape", 
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_arrow_up,
					shape.getValue()
					));
			} else if (shape == ComponentShape.ShapeEnum.DuoJiao) {
				mShapeList.add(new CtlStruct(
					"Shape", 
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_copy,
					shape.getValue()
					));
			} else if (shape == ComponentShape.ShapeEnum.DuoBian) {
				mShapeList.add(new CtlStruct(
					"Shape", 
					context.getResources().getString(shape.getNameIdx()),
					R.drawable.p_add,
					shape.getValue()
					));
			}
			
		}
	}
	
	private void init() {
		// Throws ClassCastException unless the view is created with a PrintDesignActivity as its
		// context; every command and add call goes through this reference.
		printDesignActivity = (PrintDesignActivity) context;
		mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.mainframe_component_list, null);
		addView(mView);
		
		iconName = new String[] {
			context.getResources().getString(R.string.main_addtab_text),
			context.getResources().getString(R.string.main_addtab_multitext),
			context.getResources().getString(R.string.main_addtab_codebar),
			context.getResources().getString(R.string.main_addtab_qr),
			context.getResources().getString(R.string.main_addtab_shape),
			context.getResources().getString(R.string.main_addtab_image),
		};
		
		// Builds one listData per grid cell; with six names this gives cells 0 to 5, which
		// onItemClick maps to tags[0..5].
		for (int i = 0; i < iconName.length; i++) {
			listData _data = new listData();
			_data.image = icon[i];
			_data.title = iconName[i];
			_data.tag = tags[i];
			itemList.add(_data);
		}

		gview = (GridView) mView.findViewById(R.id.gview);
		// With a transparent selector, the selected cell is shown only by the text colour that
		// PictureAdapter.getView sets.
		gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PictureAdapter(context, itemList);

		// 生成网格数据并新建一个Adapter
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String[] from = {"image", "text"};
		int[] to = {R.id.image, R.id.text};
		sim_adapter = new SimpleAdapter(
			context, data_list, R.layout.mainframe_component_list_item, from, to);

		// 绑定Adapter
		gview.setAdapter(adapter);
		// 添加事件
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Records the tapped position so the next redraw paints that title in the
				// highlight colour; invalidating forces the grid to rebuild its cells.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				CmdUint cmd = null;

				// For example, position 4 reads tags[4] = "line", which creates no command and
				// opens the shape dialog instead; position 2 reads "barcode" and sends
				// CREATEBARCODE.
				if (tags[position].equals("text")) {	
					cmd = new CmdUint(CmdType.CREATETEXT, "ABCDEFG");
				} else if (tags[position].equals("rectangle")) {
					cmd = new CmdUint(CmdType.CREATEBOX, "Rectangle");
				} else if (tags[position].equals("ellipse")) {
					cmd = new CmdUint(CmdType.CREATEELLIPSE, "Rectangle");
				} else if (tags[position].equals("barcode")) {
					cmd = new CmdUint(CmdType.CREATEBARCODE, "Barcode");
				} else if (tags[position].equals("line")) {
					// 选择不同的图层的小控件
					showGraphCtls();
				} else if (tags[position].equals("matrix")) { // 二维码
					cmd = new CmdUint(CmdType.CREATEQRCODE, "QRCode");
				} else if (tags[position].equals("image")) {
					cmd = new CmdUint(CmdType.CREATEIMAGE, "Image");
				} else if (tags[position].equals("moretext")) {
					showMoreTextList();
				} else if (tags[position].equals("lace")) {
					showLaceList();
				}

				// Cells that open a dialog leave cmd null, so nothing is sent to the activity
				// until the user picks in that dialog.
				if (cmd != null) {
					printDesignActivity.paraseCmd(cmd);
				}
			}
		});
	}

	private void showGraphCtls() {
		// A new dialog is built on every tap, so its items always reflect the current contents of
		// the list passed in.
		CtlsDialog dlg = new CtlsDialog(context, mShapeList);
		dlg.show();
	}

	private void showMoreTextList() {
		CtlsDialog dlg = new CtlsDialog(context, mMoreTextList);
		dlg.show();
	}
	
	private void showLaceList() {
		CtlsDialog dlg = new CtlsDialog(context, mLaceList);
		dlg.show();
	}
	
	/**
	 * 根据 iconName 和 icon 填充网格视图
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getData() {
		// cion和iconName的长度是相同的，这里任选其一都可以
		for (int i = 0; i < iconName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}

	// 通过资源ID得到Bitmap资源
	private Bitmap getBitmapFromResource(int id) {
		Bitmap bmp = null;
		Uri uri = Uri.parse(
			ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getResources().getResourcePackageName(id)
					+ '/' + getResources().getResourceTypeName(id) + '/' + getResources().getResourceEntryName(id));
		try {
			// On IOException the exception is swallowed and null is returned, so addComponentLace
			// may receive a null bitmap.
			bmp = MediaStore.Images.Media.getBitmap(printDesignActivity.getContentResolver(), uri);
		} catch (IOException e) {
		}
		return bmp;
	}

	/**
	 * 适配器
	 * 
	 */
	class PictureAdapter extends BaseAdapter {

		public PictureAdapter(Context context, List<listData> data) {
			// 初始化
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			if (null != data) {
				// A null data list is reported as zero cells instead of throwing.
				return data.size();
			}
			return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Inflates a cell only when the grid has no view to recycle; a recycled view keeps its
			// ViewHolder in the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.subitem_image_text_ver, null);
				viewHolder = new ViewHolder();
				viewHolder.vRoot = convertView.findViewById(R.id.ll_root);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);

				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The colour is set on every bind, not just on inflate, because a recycled view may
			// still carry the highlight from another position.
			if (selectItem == position) {
				viewHolder.title.setTextColor(Color.parseColor("#000fff"));
			} else {			
				viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
			}
			viewHolder.title.setText(data.get(position).getTitle());
			viewHolder.image.setImageResource(data.get(position).getImage());
			return convertView;
		}

		/**
		 * Defaults to 0, so the first cell is drawn highlighted before any tap.
		 */
		int selectItem;

		private List<listData> data;
		private LayoutInflater inflater;
		Context context;
	}

	// 页面上每个item控件
	class ViewHolder {
		public ImageView image;
		public TextView title;
		public View vRoot;
	}

	// item内容定义
	class listData {

		public int getImage() {
			return image;
		}

		public int image;

		public String getTitle() {
			return title;
		}

		public String tag;

		public String getTag() {
			return tag;
		}

		public String title;

	}

	// ------------------------------------------------
	// shape 在弹出菜单里的项控件
	class CtlLayout extends RelativeLayout {

		ImageView imageView = null;
		TextView textView = null;
		/**
		 * Holds the CtlStruct shapeId, the same value getShapeId returns.
		 */
		int tag = 0;
		IMyClick iMyClick = null;
		CtlStruct ctl;

		public CtlLayout(Context context, CtlStruct ctl) {
			super(context);
			this.ctl = ctl;
			this.tag = ctl.getTag();
			init(context);
		}

		public void setOnMyClickListener(IMyClick _iMyClick) {
			this.iMyClick = _iMyClick;
		}

		public String getGroup() {
			return ctl.group;
		}

		public int getShapeId() {
			return ctl.getTag();
		}

		private void init(Context context) {
			//初始化界面
			View view = LayoutInflater.from(context).inflate(R.layout.item_grid1, null);
			textView = (TextView) view.findViewById(R.id.title);
			imageView = (ImageView) view.findViewById(R.id.image);
			textView.setText(ctl.getTitle());
			imageView.setImageResource(ctl.getImageId());

			//加载布局
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(view, mParams);

			// 设置点击事件
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != iMyClick) {
						iMyClick.onMyClick((CtlLayout) v);
					}
				}
			});
		}
	}

	// 整个图层组件的容器，响应用户的点击事件，添加选择的图层组件
	class CtlsDialog extends Dialog implements IMyClick {

		private List<CtlStruct> ctlList;
		private Context context;
		private CtlLayout ctlLayout;
		WindowManager.LayoutParams dialogParams;

		public CtlsDialog(Context context, List<CtlStruct> ctlList) {
			// Constructor order matters: initialize sets up dialogParams through initWindow, and
			// initContent reads dialogParams.height to size each item.
			super(context, R.style.ShareDialog);
			this.context = context;
			this.ctlList = ctlList;
			initialize();
			initContent();
		}

		private void initialize() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_hori_list, null);
			// Android requires window features to be requested before setContentView, otherwise it
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(view);
			initWindow();
		}

		private void initWindow() {
			// The dialog is positioned against the rectangle the activity reports for its split
			// view.
			RectF rcf = printDesignActivity.getSplitViewPosition();
			Window dialogWindow = getWindow();
			// Keeps the soft keyboard hidden when the dialog opens and pans instead of resizing if
			// it appears.
			dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			dialogParams = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics();

			// 调整图层选项在下方的位置和宽度
			dialogParams.width = (d.widthPixels * 1);
			dialogParams.height = 130;

			dialogParams.gravity = Gravity.LEFT | Gravity.TOP;
			// A zero dim amount leaves the design view behind the strip fully visible.
			dialogParams.dimAmount = 0.0f;
			// Places the dialog so its bottom edge meets the bottom of the split view; for example
			// a top of 200 and a height of 600 give y = 200 + 600 - 130 = 670, ending at 800.
			dialogParams.y = (int) rcf.top + (int) rcf.height() - dialogParams.height;
			dialogWindow.setAttributes(dialogParams);
		}

		private void initContent() {
			LinearLayout layout = (LinearLayout) findViewById(R.id.hori_layout);

			for (int i = 0; i < ctlList.size(); i++) {
				// Each item gets this dialog as its click listener; the ctlLayout field ends up
				// holding only the last item added.
				ctlLayout = new CtlLayout(context, ctlList.get(i));
				ctlLayout.setOnMyClickListener(this);
				layout.addView(ctlLayout);

				// 设定各个图层组件的默认宽度和高度
				ViewGroup.LayoutParams params = ctlLayout.getLayoutParams();
				params.height = dialogParams.height;
				// Integer arithmetic: 130 * 5 / 4 = 650 / 4 = 162 pixels wide, a 5:4
				// width-to-height cell.
				params.width = dialogParams.height * 5 / 4;
				ctlLayout.setLayoutParams(params);
			}
		}

		/**
		 * 对于不同类型的图层,调用设计视图中不同的新增组件方法
		 */
		@Override
		public void onMyClick(CtlLayout view) {
			// Shape ids are passed through unchanged; the other groups turn the enum value into
			// explicit arguments.
			if (view.getGroup().equals("Shape")) {
				printDesignActivity.addComponentGraph(view.getShapeId());
			} else if (view.getGroup().equals("MultiGroupText")) {
				// The column variants pass 1 as the second argument and the row variants pass 0;
				// the first argument is 2, 3 or 4, with the N variants using 4.
				if (MultiGroupTextEnum.MULTIGROUPTEXT_TWO_COL.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(2, 1);
				}
				if (MultiGroupTextEnum.MULTIGROUPTEXT_THREE_COL.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(3, 1);
				}
				if (MultiGroupTextEnum.MULTIGROUPTEXT_N_COL.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(4, 1);
				}
				if (MultiGroupTextEnum.MULTIGROUPTEXT_TWO_ROW.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(2, 0);
				}
				if (MultiGroupTextEnum.MULTIGROUPTEXT_THREE_ROW.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(3, 0);
				}
				if (MultiGroupTextEnum.MULTIGROUPTEXT_N_ROW.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentMultiGroupText(4, 0);
				}
			} else if (view.getGroup().equals("lace")) {
				// LACE1 and LACE3 pass 0 while LACE2 and LACE4 pass 1, each with the bitmap
				// decoded from that constant's own icon drawable.
				if (LaceEnum.LACE1.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentLace(0, getBitmapFromResource(LaceEnum.LACE1.getIcon()));
				}
				if (LaceEnum.LACE2.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentLace(1, getBitmapFromResource(LaceEnum.LACE2.getIcon()));
				}
				if (LaceEnum.LACE3.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentLace(0, getBitmapFromResource(LaceEnum.LACE3.getIcon()));
				}
				if (LaceEnum.LACE4.getValue() == view.getShapeId()) {
					printDesignActivity.addComponentLace(1, getBitmapFromResource(LaceEnum.LACE4.getIcon()));
				}
			}
			// Runs after every tap, so the dialog closes even when no branch matches.
			this.dismiss();
		}
	}

	// 图层用到的接口
	public interface IMyClick {
		/**
		 * Implemented by CtlsDialog so every CtlLayout in the strip reports taps to its owning
		 * dialog.
		 */
		public void onMyClick(CtlLayout view);
	}

	// 图层选项结构类
	class CtlStruct {

		String group;
		String caption;
		int imgId;
		/**
		 * The enum value of the option, compared against enum constants in onMyClick.
		 */
		int shapeId;

		public CtlStruct(String group, String caption, int id, int shapeId) {
			this.group = group;
			this.caption = caption;
			this.imgId = id;
			this.shapeId = shapeId;
		}

		public String getTitle() {
			return this.caption;
		}

		public int getImageId() {
			return this.imgId;
		}

		public int getTag() {
			return this.shapeId;
		}
	}
	
	/**
	 * 多组文本图层组件枚举
	 * 
	 */
	public static enum MultiGroupTextEnum {
		/**
		 * The first argument is the value stored as CtlStruct shapeId; values 0 to 5 must stay
		 * distinct because onMyClick matches on them.
		 */
		MULTIGROUPTEXT_TWO_COL(0, R.string.main_addtab_twocols, R.drawable.p_two_col_text),
		MULTIGROUPTEXT_THREE_COL(1, R.string.main_addtab_threecols, R.drawable.p_three_col_text),
		MULTIGROUPTEXT_N_COL(2, R.string.main_addtab_multicols, R.drawable.p_n_col_text),
		MULTIGROUPTEXT_TWO_ROW(3, R.string.main_addtab_tworows, R.drawable.p_two_row_text),
		MULTIGROUPTEXT_THREE_ROW(4, R.string.main_addtab_threerows, R.drawable.p_three_row_text),
		MULTIGROUPTEXT_N_ROW(5, R.string.main_addtab_multirows, R.drawable.p_n_row_text);

		int value;
		int nameIdx;
		int icon;

		MultiGroupTextEnum(int idx, int nameIdx, int icon) {
			value = idx;
			this.nameIdx = nameIdx;
			this.icon = icon;
		}

		public int getValue() {
			return value;
		}

		public int getNameIdx() {
			return nameIdx;
		}

		public int getIcon() {
			return icon;
		}
	}
	
	/**
	 * 花边图层组件枚举
	 * 
	 */
	public static enum LaceEnum {
		/**
		 * 每个枚举常量都以 LaceEnum 类的构造函数引用初始化的数据
		 */
		LACE1(0, R.string.lace1, R.drawable.p_lace1),
		LACE2(1, R.string.lace2, R.drawable.p_lace2),
		LACE3(2, R.string.lace3, R.drawable.p_lace3),
		LACE4(3, R.string.lace4, R.drawable.p_lace4);

		int value;
		int name;
		int icon;

		LaceEnum(int idx, int name, int icon) {
			value = idx;
			this.name = name;
			this.icon = icon;
		}

		public int getValue() {
			return value;
		}

		public int getName() {
			return name;
		}

		public int getIcon() {
			return icon;
		}
	}

}
