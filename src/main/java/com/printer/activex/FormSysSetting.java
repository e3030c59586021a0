/*
 * Builds a grid of tool tiles for the label designer and turns each tap into a command for the
 * hosting PrintDesignActivity. init() fills itemList from the parallel arrays tags, icon, icon1,
 * iconName and iconName1. It hands that list to the inner PictureAdapter and installs a click
 * listener that looks up tags[position] to pick a CmdUint, which is passed to paraseCmd; the print
 * tile instead calls connectAndPrint directly. The lock and multiple-select tiles keep their
 * on/off state in fields of this view, and setLock swaps the lock tile's icon and asks the adapter
 * to redraw.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;
import com.ralvedex.RunLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSysSetting extends RelativeLayout {
	
	Context context;
	
	private GridView gview;
	/**
	 * Map-based copy of the tile list filled by getData, with keys "image" and "text"; the grid
	 * itself is fed by adapter, not by this list.
	 */
	private List<Map<String,Object>> data_list;
	private SimpleAdapter sim_adapter;
	private PictureAdapter adapter;

	View mView;
	EditText ed_label_height;
	EditText ed_label_width;
	EditText ed_gap_size;
	Button mBtnNew;
	Button mBtnSave;
	Button mBtnExtDs;
	Button mBtnDelete;
	Button mBtnPrint;
	Button mBtnLoad;
	
	
	/**
	 * Sent as the argument of the LOCK command; each click on the lock tile flips it.
	 */
	int bLock = 0;
	/**
	 * Flipped on each tap of the multiple-select tile and sent as the argument of the
	 * MULTIPLESELECT command.
	 */
	boolean bMultipleSelect = false;
	
	/**
	 * Tile records in grid order; the record at position i matches tags[i], which the click
	 * listener relies on.
	 */
	private List itemList = new ArrayList();
	
	private String[] iconName = null;
	/**
	 * Dispatch keys, one per tile, in display order. tags, icon, icon1, iconName and iconName1 are
	 * parallel arrays of 14 entries indexed together in init, so adding or moving a tile means
	 * changing every one of them at the same index.
	 */
	private String tags[] = new String[]{
			"new","save","saveas", "print", "delete",
			"db","lock","saoma", "fontmanager","multipleselect","printer update","language","printinterface","send"
	};
	
	/**
	 * Drawable shown for each tile, at the same index as tags; the lock entry starts as the
	 * unlocked image and setLock swaps it.
	 */
	private int[] icon = new int[] { 
			R.drawable.p_new, R.drawable.p_save,R.drawable.p_send, R.drawable.p_print2, R.drawable.p_delete,
			R.drawable.p_extdb, R.drawable.p_unlock, R.drawable.p_saoma, R.drawable.abcdefg, R.drawable.p_multiple,R.drawable.p_update_print,R.drawable.all_arrow,R.drawable.p_printinterface,
			R.drawable.p_send
			};
	
	/**
	 * Copied into each record's title1; getView shows title, not this.
	 */
	private String[] iconName1 = new String[] { 
			"\ufffd\u00bd\ufffd", "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u04e1", "\u027e\ufffd\ufffd", "\ufffd\u2cbf\ufffd\ufffd\ufffd\ufffd\u0534",
			"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\u0268\ufffd\ufffd", "\ufffd\u05bf\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u0461", "\ufffd\ufffd\u04e1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u04e1\ufffd\u04ff\ufffd",
			"\ufffd\ufffd\ufffd\ufffd"
			};
	/**
	 * Copied into each record's image1; the grid draws image instead.
	 */
	private int[] icon1 = new int[] { 
			R.drawable.p_new, R.drawable.p_save,R.drawable.p_send, R.drawable.p_print2, R.drawable.p_delete,
			R.drawable.p_extdb, R.drawable.p_unlock, R.drawable.p_saoma, R.drawable.abcdefg,R.drawable.p_multiple,R.drawable.p_update_print,R.drawable.all_arrow,R.drawable.p_printinterface,R.drawable.p_send
			};
	
	private PrintDesignActivity printDesignActivity;
	
	
	public FormSysSetting(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Finds the record tagged "lock" by linear scan, sets its image to p_lock for any non-zero
	 * argument and to p_unlock for 0, then notifyDataSetChanged makes the grid call getView again
	 * to show it. The parameter hides the field of the same name, so this changes only the icon;
	 * the bLock field, and hence what the next tap sends, stays as it was.
	 */
	public void setLock(int bLock){
		listData _data = null;
		for(int i=0; i<itemList.size(); i++){
			_data = (listData) itemList.get(i);
			if(_data.tag.equals("lock")){
				break;
			}
		}
		// Only reached with null when itemList is empty.
		if(null == _data){
			return;
		}
		if(bLock == 0){
			_data.image = R.drawable.p_unlock; // Unlocked
		} else{
			_data.image = R.drawable.p_lock; // Locked
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	private void init() {
		
		// Captions come from string resources here rather than at field initialisation, because
		// they need the context the constructor stores first.
		iconName = new String[] {context.getResources().getString(R.string.main_systab_new), context.getResources().getString(R.string.main_systab_save),
				context.getResources().getString(R.string.main_systab_saveas),
				context.getResources().getString(R.string.main_systab_print), context.getResources().getString(R.string.main_systab_delete), 
				context.getResources().getString(R.string.main_systab_extdb),context.getResources().getString(R.string.main_systab_lock),context.getResources().getString(R.string.main_systab_scan),
				context.getResources().getString(R.string.main_systab_font),context.getResources().getString(R.string.main_systab_MultileSelect),context.getResources().getString(R.string.main_systab_printupdate),
				context.getResources().getString(R.string.main_systab_language),context.getResources().getString(R.string.main_systab_printinterface),context.getResources().getString(R.string.main_systab_send)
		};
		

		
		// Loops over iconName's length and indexes the other arrays with the same i, so each of
		// them must be at least as long.
		for(int i = 0; i < iconName.length; i++){
			
			listData param = new listData();
			
			param.image = icon[i];
			param.title = iconName[i];
			
			param.image1 = icon1[i];
			param.title1 = iconName1[i];
			
			param.tag = tags[i];
			
			itemList.add(param);
			
		}
		  
		 
		

		// The cast throws ClassCastException unless the view is created with a PrintDesignActivity
		// as its context.
		printDesignActivity = (PrintDesignActivity) context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added to this RelativeLayout as its only child.
		mView = inflater.inflate(R.layout.mainframe_syssetting, null);
		addView(mView);
		
		adapter = new PictureAdapter(context,itemList);
		
		gview=(GridView) mView.findViewById(R.id.gview);
		gview.setAdapter(adapter);
		gview.setTag("DesignList");
	    gview.setSelector(new ColorDrawable(Color.TRANSPARENT));// remove 'select color' from gridview
	    data_list = new ArrayList<Map<String, Object>>();
	    // getData fills data_list from the same arrays; it appends, so each call adds another 14
	    // maps.
	    getData();
	    
	    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CmdUint obj = null;
				
				// Each branch either leaves obj null or builds one CmdUint; save and saveas share
				// SAVELABEL and differ only in the argument, 0 versus 1. A tag that matches no
				// branch leaves obj null, so the tap does nothing.
				if(tags[position].equals("new")){
					
					obj =new CmdUint(CmdType.NEWLABEL, 0);
					
				}else if(tags[position].equals("save")){
	
					obj = new CmdUint(CmdType.SAVELABEL, 0);	
				}	
				else if(tags[position].equals("saveas")){
	
					obj = new CmdUint(CmdType.SAVELABEL, 1);
				}
				else if(tags[position].equals("saoma")){
					
					obj = new CmdUint(CmdType.CODESCAN, 0);
					
				}else if(tags[position].equals("delete")){
					
					obj = new CmdUint(CmdType.DELETEACTIVEX, 0);
					
				}
				else if(tags[position].equals("print")){
					
					// The print tile sends no CmdUint: it resets mBlueToothConnected to -1 and has
					// the activity connect and print, leaving obj null so paraseCmd is skipped.
					printDesignActivity.mBlueToothConnected = -1;
					RunLog.write("Print Button clicked");
					printDesignActivity.connectAndPrint();
						
				} else if(tags[position].equals("db")){
					
					obj = new CmdUint(CmdType.EXTDS, 0);
					
				} else if(tags[position].equals("lock")){
					
					// Each click flips the lock and sends the new state.
					bLock = (bLock == 0) ? 1 : 0;
					// Example: with bLock at 0, a tap sets it to 1, setLock shows p_lock, and LOCK
					// is sent with 1; the next tap sends 0 and restores p_unlock.
					setLock(bLock);
					obj = new CmdUint(CmdType.LOCK, bLock);
					
				} else if(tags[position].equals("multipleselect")){
					
					bMultipleSelect = !bMultipleSelect;
					// The flag is passed as a boolean, unlike the int arguments of the other
					// commands.
					obj = new CmdUint(CmdType.MULTIPLESELECT, bMultipleSelect);
					
				} else if(tags[position].equals("printer update")){

					obj = new CmdUint(CmdType.PRINTERUPDATE, 0);
				
				} else if(tags[position].equals("send")){
				
					obj = new CmdUint(CmdType.SNDFILE, 0);

				} else if(tags[position].equals("mill")){
				
					obj = new CmdUint(CmdType.PRINTMILAGE, 0);
						
				} else if(tags[position].equals("fontmanager")){
				
					obj = new CmdUint(CmdType.FONTMANAGER, 0);
				
				} else if(tags[position].equals("language")){
					
					obj = new CmdUint(CmdType.LANGUAGE, 0);
					
				} else if(tags[position].equals("printinterface")){
					
					obj = new CmdUint(CmdType.PRINTINTERFACE, 0);
					
				} 

				// Only a built command reaches the activity's paraseCmd.
				if(null != obj){
					printDesignActivity.paraseCmd(obj);
				}
				
			}
		});
		
	    
	}
	
	
    /**
     * Builds one map per tile with the drawable id under "image" and the caption under "text",
     * appends them to data_list and returns that same list.
     */
    public List<Map<String, Object>> getData(){
              
        //cion and iconName的长度是相同的，这里任选其一都可以
        for(int i=0;i<iconName.length;i++){
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        
        return data_list;
    }
	
    /**
     * Record for one grid tile: image and title are what getView draws, image1 and title1 hold a
     * second icon and caption, and tag is the key the click listener compares against.
     */
    class listData{
    	public int image;
    	public String title;
    	public int image1;
    	public String title1;
    	public String tag;
    	public int flag = 0;
    	
    	public int getImage() {
    		return image;
    	}
    	public String getTitle() {
    		return title;
    	}
    	
    	public int getImage1() {
    		return image1;
    	}
    	public String getTitle1() {
    		return title1;
    	}
    	public String getTag() {
    		return tag;
    	}
    }
    
    /**
     * Feeds itemList to the GridView, reusing row views through a ViewHolder stored in each view's
     * tag.
     */
    class PictureAdapter extends BaseAdapter {
		
    	Context context;
    	private List<listData> data;
    	private LayoutInflater inflater;
    	/**
    	 * Only stored and returned by setSelectItem and getSelectItem; getView does not read it.
    	 */
    	int selectItem;
    	
    	class ViewHolder {
    		public View vRoot;
    		public TextView title;
    		public ImageView image;
    	}
    	
		public PictureAdapter(Context context, List<listData> data) {
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			if(null != data){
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
			// Item ids are the positions themselves.
			return position;
		}
		
		public void setSelectItem(int select){  
            selectItem = select;  
		}  
		  
		public int getSelectItem(){  
            return selectItem;  
		} 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			// A new row is inflated only when the grid offers no recycled view; otherwise the
			// holder saved on the recycled view supplies its child views without another
			// findViewById.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.subitem_image_text_ver, null);

				viewHolder = new ViewHolder();
				viewHolder.vRoot = convertView.findViewById(R.id.ll_root);
				// The caption is looked up with the support library's title id, so the row layout
				// must give its caption that id.
				viewHolder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			
			// Every row is reset from its record, since a recycled view still shows the text and
			// icon of its previous position.
			viewHolder.title.setText(data.get(position).getTitle());
			// Captions are drawn white on every row.
			viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.image.setImageResource(data.get(position).getImage());

			return convertView;
		}
		
		/**
		 * Gives v an opaque dark gray background, 0xFF444444.
		 */
		private void changeDark(View v,int progress){
	        ColorMatrix mMatrix = new ColorMatrix();
	        mMatrix.set(new float[] { 1, 0, 0, 0, progress, 
	                                  0, 1, 0, 0, progress,
	                                  0, 0, 1, 0, progress,
	                                  0, 0, 0, 1, 0 });
	        v.setBackgroundColor(0xFF444444);
		}
		
		/**
		 * Brightens the image by adding progress to each of the red, green and blue channels while
		 * leaving alpha unchanged; for example, progress 50 turns a pixel of (100, 120, 230) into
		 * (150, 170, 255), since results are clamped to 255.
		 */
		private void changeLight1(ImageView v,int progress){
	        ColorMatrix mMatrix = new ColorMatrix();
	        mMatrix.set(new float[] { 1, 0, 0, 0, progress, 
	                                  0, 1, 0, 0, progress,
	                                  0, 0, 1, 0, progress,
	                                  0, 0, 0, 1, 0 });
	        v.setColorFilter(new ColorMatrixColorFilter(mMatrix));
		}
		
		/**
		 * Clears v's background to fully transparent.
		 */
		private void changeLight(View v,int progress){
	        ColorMatrix mMatrix = new ColorMatrix();
	        mMatrix.set(new float[] { 1, 0, 0, 0, progress, 
	                                  0, 1, 0, 0, progress,
	                                  0, 0, 1, 0, progress,
	                                  0, 0, 0, 1, 0 });
	        v.setBackgroundColor(0x00000000);
		}
		
    }
	
}
