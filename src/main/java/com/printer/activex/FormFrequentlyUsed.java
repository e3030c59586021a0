/*
 * Builds the print designer's shortcut panel and its print-settings dialog, and turns the user's
 * taps into CmdUint commands that it passes to the hosting PrintDesignActivity. The constructor
 * inflates the layout and wires the click handlers, then builds the print-mode and print-direction
 * list adapters. printConfig reads those adapters, so it only works after construction has
 * finished. Every dialog is an InputDlg that calls back into onInputDlgClick with a string tag.
 * That method reads the dialog's fields from the shared inputView, saves the last-used values and
 * sends the final PRINTLABEL command.
 */
package com.printer.activex;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.GlobalVar;
import com.global.SharePreferenceUtil;
import com.global.SharePreferenceUtil.EnumKeyWord;
import com.lvrenyang.printescheme.R;
import com.printer.mainframe.PrintDesignActivity;
import com.ralvedex.RunLog;

import java.util.ArrayList;
import java.util.List;


/**
 * One object listens to three kinds of callback: InputDlg results, ImageTextView taps and
 * ImageCheckView toggles. Each handler tells its sources apart by the String tag the view or
 * dialog was given.
 */
public class FormFrequentlyUsed extends RelativeLayout implements InputDlg.IMyClick, ImageTextView.IMyClick, ImageCheckView.IMyCheckClick {

    ImageView mImgSub;
    ImageView mImgAdd;
    ImageView mImgLeft;
    ImageView mImgRight;
    ImageView mImgUp;
    ImageView mImgDown;
    ImageView mImageAddText;
    ImageView mBtnLoad;
    ImageView mBtnPrint;
    /**
     * Holds the content view of the dialog opened most recently, set by printConfig or setDensity;
     * onInputDlgClick looks up the print fields inside whatever view this holds when OK is
     * pressed.
     */
    View inputView;
    View inputView_PrintDir;
    View inputView_PrintMode;
    FormDataSource mFormDataSource;
    View mView;
    RelativeLayout mHaveActiveXView;
    LinearLayout mNoActiveXView;
    ViewGroup mAddTextLayout;
    ViewGroup mLoadLabelLayout;
    ViewGroup mPrintLayout;
    LinearLayout mHaveActiveXView1;
    Context context;

    ImageTextView m_itv_printmode;
    ImageTextView m_itv_printdir;
    ImageTextView m_itv_Density;


    /**
     * Position in this list is the print-mode value: 0 is print by row and 1 is print by page,
     * matching how onInputDlgClick maps the text back to a number.
     */
    List m_PrintModeList = new ArrayList<String>();
    List m_PrintDirList = new ArrayList<String>();
    /**
     * Runs parallel to m_PrintDirList, so entry i holds the EnumDirectory ordinal for the
     * direction label at index i.
     */
    List m_PrintDirTagList = new ArrayList<Integer>();
    /**
     * An index into m_PrintDirList and m_PrintDirTagList, not an ordinal; it is turned into an
     * ordinal only when the print command string is built.
     */
    int mPrintDirVal = 0;
    PrintModeListAdapter mPrintModeListAdapter;
    PrintModeListAdapter mPrintDirListAdapter;
    private String[] iconName = {"\ufffd\u00bd\ufffd", "\ufffd\ufffd\u04e1", "\ufffd\ufffd\ufffd\ufffd"};
    private int[] icon = {R.drawable.p_new, R.drawable.p_save, R.drawable.p_table,R.drawable.p_delete,R.drawable.p_print2,
            R.drawable.p_copy,R.drawable.p_lock};

    /**
     * Only the "Cutter" tag, which printConfig assigns, is handled; its current checked state goes
     * straight to the activity without waiting for the dialog's OK.
     */
    @Override
    public void onMyCheckClick(ImageCheckView view)
    {
        String sTag = (String)view.getTag();
        if( sTag.equals("Cutter") )
        {
            boolean bEnable = m_icv_CutterEnable.getChekcResult();
            printDesignActivity.setCutterEnable( bEnable);
        }
    }

    /**
     * The PrintMode test stands on its own, while PrintDir and Density form an if/else chain.
     * Because the tags differ, at most one branch runs. The Density branch reads text from the
     * tapped view itself instead of a stored field.
     */
    @Override
    public void onMyClick(ImageTextView view)
    {
        String sTag = (String)view.getTag();
        if( sTag.equals("PrintMode"))
            setPrintMode( m_itv_printmode.getText());
        if( sTag.equals("PrintDir"))
            setPrintDir( m_itv_printdir.getText());
        else if( sTag.equals("Density"))
            setDensity( view.getText());
    }

    /**
     * Replaces inputView with a single numeric EditText that starts with the current density text.
     * The dialog returns under the tag "Density".
     */
    private void setDensity(String str)
    {
        EditText e = new EditText(context);
        e.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView = e;
        ((EditText)inputView).setText(str);
        InputDlg dlg = new InputDlg(context, inputView, context.getResources().getString(R.string.input_print_density), "Density");
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * Caches the three child views of one list row so that getView can skip findViewById when a
     * row is recycled.
     */
    private final class PrintModeListHolder
    {
        public ImageView imgIcon, imgValue;
        public TextView tvLabel;
    }

    /**
     * The order of this array sets the numeric modes: row is index 0 and page is index 1.
     * printConfig uses GlobalVar.g_LastPrintMode directly as an index into this list.
     */
    private void initPrintModeList()
    {
        String[] s = { context.getResources().getString(R.string.print_as_row), context.getResources().getString(R.string.print_as_page)};
        for (int i = 0; i < s.length; i++) {
            m_PrintModeList.add(s[i]);
        }
        mPrintModeListAdapter = new PrintModeListAdapter(context, m_PrintModeList);
    }

    /**
     * The labels are shown in the order 0°, 180°, 90°, 270°, and the ordinals are listed in the
     * same order. For example, picking the third row (index 2) sends the ordinal of
     * DIR_PORTRAIT_90.
     */
    private void initPrintDirList()
    {
        String[] s ={
            context.getResources().getString(R.string.printe_printdir_0degree),
            context.getResources().getString(R.string.printe_printdir_180degree),
            context.getResources().getString(R.string.printe_printdir_90degree),
            context.getResources().getString(R.string.printe_printdir_270degree)
        };
        Integer[] ti ={
                EnumDirectory.DIR_LANDSCAPE_0.ordinal(),
                EnumDirectory.DIR_LANDSCAPE_180.ordinal(),
                EnumDirectory.DIR_PORTRAIT_90.ordinal(),
                EnumDirectory.DIR_PORTRAIT_270.ordinal()
        };

        // Both lists grow together, which keeps index i of one paired with index i of the other.
        for (int i = 0; i < s.length; i++) {
            m_PrintDirList.add(s[i]);
            m_PrintDirTagList.add( ti[i]);
        }
        mPrintDirListAdapter = new PrintModeListAdapter(context, m_PrintDirList);
    }

    /**
     * Inflates a new list view each time it opens but reuses the shared adapter, so the
     * highlighted row carries over between openings. Tapping a row only moves the adapter's
     * selection; the mode text changes only after OK, in the PrintMode branch of onInputDlgClick.
     */
    private void setPrintMode(String curMode)
    {
        LayoutInflater myInflate;
        myInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView_PrintMode = myInflate.inflate(R.layout.list_extdata, null);
        ListView lv = (ListView) inputView_PrintMode.findViewById(R.id.lv_extdata);
        lv.setAdapter(mPrintModeListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mPrintModeListAdapter.setSelectItem(position);
                // Invalidating makes the list call getView again for its rows, which moves the
                // check mark and the colours to the newly chosen row.
                mPrintModeListAdapter.notifyDataSetInvalidated();
            }
        });

        // The dialog's tag is read from m_itv_printmode, which printConfig sets to "PrintMode";
        // this path therefore needs printConfig to have run first.
        InputDlg dlg = new InputDlg(context, inputView_PrintMode, context.getResources().getString(R.string.select_print_mode), (String) m_itv_printmode.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * Works the same way as setPrintMode, but on the direction adapter. On OK, the chosen index is
     * written to mPrintDirVal.
     */
    private void setPrintDir(String curMode)
    {
        LayoutInflater myInflate;
        myInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView_PrintDir = myInflate.inflate(R.layout.list_extdata, null);
        ListView lv = (ListView) inputView_PrintDir.findViewById(R.id.lv_extdata);
        lv.setAdapter(mPrintDirListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mPrintDirListAdapter.setSelectItem(position);
                mPrintDirListAdapter.notifyDataSetInvalidated();
            }
        });

        // The tag comes from m_itv_printdir, which printConfig sets to "PrintDir".
        InputDlg dlg = new InputDlg(context, inputView_PrintDir, context.getResources().getString(R.string.select_print_dir), (String) m_itv_printdir.getTag());
        dlg.setClickListener(this);
        dlg.show();
    }

    /**
     * A single-choice list adapter over a list of strings, used for both the print modes and the
     * print directions. selectItem starts at 0, so the first row shows as checked until something
     * else is chosen.
     */
    private class PrintModeListAdapter extends BaseAdapter
    {
        // 填充数据的list
        private List<String> mData;
        // 上下文
        private Context context;
        private List<Integer> mTag;
        int selectItem;
        TextView m_tv_Sheet;

        public PrintModeListAdapter(Context context, List<String> Data)
        {
            this.context = context;
            mData = Data;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * No range check is made here; a value outside 0..count-1 just means no row matches in
         * getView.
         */
        public void setSelectItem(int s)
        {
            selectItem = s;
        }
        public int getSelectItem()
        {
            return selectItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            //记录一行里面的所有控件地址，然后复用这些控件，非常实用
            PrintModeListHolder holder;
            if (convertView == null) {
                holder = new PrintModeListHolder();
                //R.layout.image_radio，listview的一行布局文件
                convertView = LayoutInflater.from(context).inflate(R.layout.image_radio, null);
                //下面是每一个控件的初始化
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.imgLabel);
                holder.imgValue = (ImageView) convertView.findViewById(R.id.imgValue);
                holder.tvLabel.setTextColor(Color.BLUE);
                convertView.setTag(holder);
            }
            else
            {
                //得到这一个行的所有控件地址，不需要每次都去寻找控件，速度快一些。
                holder = (PrintModeListHolder) convertView.getTag();
            }

            // Only the row whose position equals selectItem gets the checked icon and red text;
            // every other row gets the unchecked icon and cyan text, so recycled rows always lose
            // an earlier highlight.
            if( selectItem == position )
            {
                holder.imgValue.setImageResource(R.drawable.checked);
                holder.tvLabel.setTextColor( Color.RED);
            }
            else
            {
                holder.imgValue.setImageResource(R.drawable.unchecked);
                holder.tvLabel.setTextColor( Color.CYAN);
            }
            //为每一控件填充数据，mData是数据源list
            holder.tvLabel.setText(mData.get(position));
            //返回每一个item
            return convertView;
        }
    }

    /**
     * init must run after context is set, because it casts context to the activity. The two
     * adapters are built after the layout, and printConfig depends on them.
     */
    public FormFrequentlyUsed(Context c)
    {
        super(c);
        context = c;
        init();
        initPrintModeList();
        initPrintDirList();
    }

    private PrintDesignActivity printDesignActivity;

    private void init()
    {
        // The hosting Context has to be a PrintDesignActivity, or this cast throws
        // ClassCastException.
        printDesignActivity = ((PrintDesignActivity)context);

        LayoutInflater myInflate;
        myInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = myInflate.inflate(R.layout.mainframe_frequently_used, null);

        // The inflated panel is sized to PrintDesignActivity.ScreenSize, using RelativeLayout
        // parameters because this view is a RelativeLayout.
        LayoutParams params = new LayoutParams(PrintDesignActivity.ScreenSize.x, PrintDesignActivity.ScreenSize.y);

        this.addView(mView);
        mView.setLayoutParams(params);

        mNoActiveXView =(LinearLayout) mView.findViewById(R.id.frequently_noactivex);

        mBtnPrint =(ImageView)mView.findViewById(R.id.imgPrint);
        mBtnLoad =(ImageView)mView.findViewById(R.id.imgLoad);

        mAddTextLayout = (ViewGroup) mView.findViewById(R.id.addTextLayout);
        mLoadLabelLayout = (ViewGroup) mView.findViewById(R.id.layout_load_label);
        mPrintLayout = (ViewGroup) mView.findViewById(R.id.layout_freq_print);


        // Each listener is attached only when its view reference is non-null.
        if( mImgSub != null)
        {
            mImgSub.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.FONTSIZESUB, 0);
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mImgAdd != null)
        {
            mImgAdd.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.FONTSIZEADD, 0);
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mImgLeft != null)
        {
            mImgLeft.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Left and right both send CHANGELEFT, and their string arguments differ only
                    // in sign; up and down do the same with CHANGETOP.
                    CmdUint cmdUint = new CmdUint( CmdType.CHANGELEFT, "-12345");
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mImgRight != null)
        {
            mImgRight.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.CHANGELEFT, "12345");
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mImgUp != null)
        {
            mImgUp.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.CHANGETOP, "-12345");
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mImgDown != null)
        {
            mImgDown.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.CHANGETOP, "12345");
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        // Loading a label is left to the activity's command parser.
        if( mLoadLabelLayout != null)
        {
            mLoadLabelLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CmdUint cmdUint = new CmdUint( CmdType.LOADLABEL, 0);
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }

        if( mPrintLayout != null)
        {
            mPrintLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The activity's Bluetooth state field is set to -1 before every
                    // connect-and-print call.
                    printDesignActivity.mBlueToothConnected = -1;

                    RunLog.write("Print Button clicked");

                    printDesignActivity.connectAndPrint();
                }
            });
        }

        if( mAddTextLayout != null)
        {
            mAddTextLayout.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Creates a text item in the design, passing the fixed string "ABCDEFG" as the
                    // command argument.
                    CmdUint cmdUint = new CmdUint( CmdType.CREATETEXT, "ABCDEFG");
                    printDesignActivity.paraseCmd(cmdUint);
                }
            });
        }
    }

    /**
     * The activeX argument is not read; the panel always shows the no-item view and hides
     * whichever of the other two views exist.
     */
    public void showFrequently(ActiveXBase activeX)
    {
        if( mNoActiveXView != null)
            mNoActiveXView.setVisibility(View.VISIBLE);
        if( mHaveActiveXView != null)
            mHaveActiveXView.setVisibility(View.GONE);
        if( mHaveActiveXView1 != null)
            mHaveActiveXView1.setVisibility(View.GONE);
    }

    ImageCheckView m_icv_CutterEnable;

    /**
     * Fills the print-settings dialog from the last-used values in GlobalVar, with speed taken
     * from the activity. printMode must be 0..1 and mPrintDirVal must be 0..3, because both are
     * used as ArrayList indices and any other value throws IndexOutOfBoundsException.
     */
    public void printConfig()
    {
        float iDensity = GlobalVar.g_LastPrintDensity;
        float iSpeed = printDesignActivity.getSpeed();
        int labelNum = GlobalVar.g_LastPrintLabelNum;
        int copyNum = GlobalVar.g_LastPrintCopyNum;
        int printMode = GlobalVar.g_LastPrintMode;
        mPrintDirVal = GlobalVar.g_LastPrintDir;

        LayoutInflater myInflate;
        myInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputView =  myInflate.inflate(R.layout.print_printer_para, null);
        String valStr;
        EditText ed = (EditText) inputView.findViewById(R.id.ed_labelnum);
        valStr = String.format("%d", labelNum);
        ed.setText( valStr);
        ed = (EditText) inputView.findViewById(R.id.ed_copynum);
        valStr = String.format("%d", copyNum);
        ed.setText( valStr);
        ed = (EditText) inputView.findViewById(R.id.ed_orgin_x);
        // The origin X field always starts at 0 and is never restored from saved values.
        ed.setText( "0");

        ed = (EditText) inputView.findViewById(R.id.ed_print_density);
        // Density and speed are floats and are cut to whole numbers for display; 7.9, for example,
        // shows as 7.
        valStr = String.format("%d", (int)iDensity);
        ed.setText(valStr);

        ed = (EditText) inputView.findViewById(R.id.ed_print_speed);
        valStr = String.format("%d", (int)iSpeed);
        ed.setText(valStr);

        {
            m_itv_printmode = (ImageTextView) inputView.findViewById(R.id.itv_printmode);
            m_itv_printmode.setText(mPrintModeListAdapter.getItem(printMode).toString());
            // Copying the saved mode into the adapter makes the mode sub-dialog open with that row
            // already checked; the same is done for direction below.
            mPrintModeListAdapter.setSelectItem(printMode);
            m_itv_printmode.setTag("PrintMode");
            m_itv_printmode.setOnMyClickListener(this);
        }

        {
            m_icv_CutterEnable = (ImageCheckView) inputView.findViewById(R.id.icv_cutter_enabled);
            m_icv_CutterEnable.setTag("Cutter");
            m_icv_CutterEnable.setOnMyClickListener(this);
        }

        {
            m_itv_printdir = (ImageTextView) inputView.findViewById(R.id.itv_printdirectory);
            m_itv_printdir.setText(mPrintDirListAdapter.getItem(mPrintDirVal).toString());
            mPrintDirListAdapter.setSelectItem(mPrintDirVal);
            m_itv_printdir.setTag("PrintDir");
            m_itv_printdir.setOnMyClickListener(this);
        }

        final LinearLayout  ll = (LinearLayout)inputView.findViewById(R.id.linearLayout_advance);
        // The advanced section starts hidden, and btn_advance toggles it.
        ll.setVisibility(View.GONE);
        Button btn = (Button) inputView.findViewById(R.id.btn_setsensor);
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                printDesignActivity.configSensor();
            }
        });

        btn = (Button) inputView.findViewById(R.id.btn_printself);
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 printDesignActivity.printSelf();
            }
        });

        btn = (Button) inputView.findViewById(R.id.btn_advance);


        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap looks the section up again in the current inputView. It swaps the
                // button label between "close" and "more settings" to match the visibility it has
                // just set.
                LinearLayout  ll = (LinearLayout)inputView.findViewById(R.id.linearLayout_advance);
                if( ll.getVisibility() != View.VISIBLE)
                {
                    Button btn = (Button) v;
                    btn.setText(  context.getResources().getString(R.string.printe_close_btn));

                    ll.setVisibility(View.VISIBLE);
                }
                else
                {
                    Button btn = (Button) v;
                    btn.setText(  context.getResources().getString(R.string.printe_moresetting_btn));
                    ll.setVisibility(View.GONE);
                }
            }
        });


        // The "Print" tag sends the OK result to the branch of onInputDlgClick that reads these
        // fields.
        InputDlg dlg = new InputDlg( context, inputView, context.getResources().getString(R.string.printe_config_title), "Print");
        dlg.setClickListener(this);
        dlg.show();
    }

   /**
    * Only the "ok" result does anything; any other result string leaves every field and setting
    * unchanged.
    */
   @Override
    public void onInputDlgClick(String str, String sTag)
    {
        CmdUint cmdUint = null;

       if( str.equals("ok"))
       {
           if( sTag.equals("Print"))
           {
               EditText ed = (EditText)inputView.findViewById(R.id.ed_labelnum);
               int iLabelNum = 0;

               // If label count, copy count or origin X fail to parse, each stays 0 and is still
               // used below.
               try {iLabelNum = Integer.parseInt(ed.getText().toString()); }
               catch (Exception e){}

               ed = (EditText)inputView.findViewById(R.id.ed_copynum);
               int iCopyNum = 0;
               try { iCopyNum = Integer.parseInt(ed.getText().toString());}
               catch (Exception e){ }

               ed = (EditText)inputView.findViewById(R.id.ed_orgin_x);
               int iOrginX = 0;

               try { iOrginX = Integer.parseInt(ed.getText().toString());}
               catch (Exception e){}

               ed = (EditText)inputView.findViewById(R.id.ed_print_density);
               // If parsing fails, density stays 6. The PRTDENSITY command is sent only when
               // parsing succeeds, but the 6 is still saved and stored in GlobalVar below.
               int iDensity = 6;
               try
               {
                   iDensity = Integer.parseInt(ed.getText().toString());
                   cmdUint = new CmdUint( CmdType.PRTDENSITY, iDensity);
                   printDesignActivity.paraseCmd(cmdUint);
               }catch (Exception e){}

               ed = (EditText)inputView.findViewById(R.id.ed_print_speed);
               int iSpeed;
               try
               {
                   // Speed is sent as a SPEED command only if it parses. It is not saved with the
                   // other values.
                   iSpeed = Integer.parseInt(ed.getText().toString());
                   CmdUint cmdUint1 = new CmdUint( CmdType.SPEED, iSpeed);
                   printDesignActivity.paraseCmd(cmdUint1);
               }catch (NumberFormatException e)
               {

               }

               String strPrintMode = m_itv_printmode.getText();
               int iPrintMode = 0;
               // The mode is recovered by comparing the shown text with the two resource strings.
               // Text that matches neither leaves the mode at 0 (row).
               if( strPrintMode.equals(context.getResources().getString(R.string.print_as_row)) )
                   iPrintMode = 0;
               else if( strPrintMode.equals(context.getResources().getString(R.string.print_as_page)))
                   iPrintMode = 1;

               SharePreferenceUtil.instance(context).saveInt(EnumKeyWord.LAST_PRINT_LABEL_NUM, iLabelNum);
               SharePreferenceUtil.instance(context).saveInt(EnumKeyWord.LAST_PRINT_COPY_NUM, iCopyNum);
               SharePreferenceUtil.instance(context).saveInt(EnumKeyWord.LAST_PRINT_MODE, iPrintMode);
               SharePreferenceUtil.instance(context).saveInt(EnumKeyWord.LAST_PRINT_DIR, mPrintDirVal);
               // Direction and density are written to GlobalVar as well as saved. Label count,
               // copy count and mode are only saved to preferences here.
               GlobalVar.g_LastPrintDir = mPrintDirVal;
               SharePreferenceUtil.instance(context).saveInt(EnumKeyWord.LAST_PRINT_DENSITY, iDensity);
               GlobalVar.g_LastPrintDensity = iDensity;

               // The five fields are labels, copies, mode, direction ordinal and origin X. For
               // example, 1 label, 2 copies, page mode, direction index 0 and origin 0 give
               // "1,2,1,<ordinal of DIR_LANDSCAPE_0>,0".
               String str1 = String.format("%d,%d,%d,%d,%d", iLabelNum,iCopyNum, iPrintMode, m_PrintDirTagList.get(mPrintDirVal), iOrginX);
               cmdUint = new CmdUint( CmdType.PRINTLABEL, str1);
           }
           else if( sTag.equals("PrintMode"))
           {
               // Copies the chosen row's text into the mode field; the Print branch later decodes
               // that text back into 0 or 1.
               int nSel = mPrintModeListAdapter.getSelectItem();
               m_itv_printmode.setText(mPrintModeListAdapter.getItem(nSel).toString());
           }
           else if( sTag.equals("PrintDir"))
           {
               int nSel = mPrintDirListAdapter.getSelectItem();
               m_itv_printdir.setText(mPrintDirListAdapter.getItem(nSel).toString());
               // Keeps the index, not the ordinal; the Print branch converts it through
               // m_PrintDirTagList.
               mPrintDirVal = nSel;
           }
           // Only the Print branch leaves a command here, so the PrintMode and PrintDir branches
           // send nothing to the activity.
           if( cmdUint != null)
              printDesignActivity.paraseCmd(cmdUint);
       }
    }
}
