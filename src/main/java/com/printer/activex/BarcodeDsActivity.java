/*
 * Lets the user define a barcode data source. Scanning a code fills a sample string, a boundary
 * symbol splits that sample into numbered fields, and the resulting FieldsData list is shown in a
 * list and saved to SQLite. The caller passes a table name in the intent under RETURN_INFO: an
 * empty name starts a new source, and any other name loads that source's existing fields through
 * SQLiteImpl. fieldsList is shared state that is rewritten by loading, scanning and splitting, and
 * read when saving. The adapter holds the same list, so each change is followed by
 * notifyDataSetChanged.
 */
package com.printer.activex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinia.scan.CodeScanActivity;
import com.lvrenyang.printescheme.R;
import com.printer.db.SQLiteImpl;

import java.util.ArrayList;
import java.util.List;

/** 外部数据源 */
public class BarcodeDsActivity extends Activity implements ImageTextView.IMyClick,
        InputDlg.IMyClick, ImageAddSubView.IMyClick
{
    /**
     * Intent extra key for the table name. The extra must be present, because getInfo calls equals
     * on its value directly; an empty string marks a new source.
     */
    public static final String RETURN_INFO = "com.printer.db.BarcodeActivity";

    /**
     * 扫描读取数据
     **/
    ImageTextView itv_CodeSample, itv_fieldAlias, itv_fieldContent;
    ImageTextView itv_SplitNum, itv_BoundarySymbol;

    TextView tvSave;
    ListView lv_FieldsList;
    View inputView;

    /**
     * This same list object is the adapter's data, so clearing or adding here changes what the
     * list shows once the adapter is notified.
     */
    List fieldsList = new ArrayList();

    Context context;
    ListViewAdapter listAdapter;

    /** 数据库中的表名，类型为 Code_XXX ，Code表示为条形码数据源 */
    String mDbName = "";
    /**
     * Set by getInfo: true when the intent carried an empty table name.
     */
    boolean bIsNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // init must run before getInfo, because getInfo writes into the views and the adapter that
        // init creates.
        context = this.getBaseContext();
        init();
        getInfo();
    }

    private void getInfo()
    {
        Intent intent = getIntent();
        mDbName = intent.getStringExtra(RETURN_INFO);
        if (mDbName.equals("")) {
            bIsNew = true;
        } else {
            bIsNew = false;
            SQLiteImpl dbImpl = new SQLiteImpl(this);
            /* 如果为true，表示数据表存在，通过表名获取表名下所有的字段内容。 */
            boolean exist = dbImpl.tabIsExist(mDbName, "extdb");
            if (exist == true) {
                Toast.makeText(this, "exist is true", Toast.LENGTH_SHORT).show();
                // getDsContent fills fieldsList in place. The first entry's file path and sheet
                // name hold the sample text and the boundary symbol, which is how splitSample
                // stores them.
                dbImpl.getDsContent(mDbName, fieldsList);
                if (fieldsList.size() > 0) {
                    FieldsData fd = (FieldsData) fieldsList.get(0);
                    itv_CodeSample.setText(fd.getFilePath());
                    itv_BoundarySymbol.setText(fd.getSheetName());
                    listAdapter.notifyDataSetChanged();
                }
            } else
                Toast.makeText(this, "exist is false", Toast.LENGTH_SHORT).show();
        }
    }

    private void save()
    {
        // A new source has no name yet, so a dialog asks for one and saves with type 0. An
        // existing source is saved under mDbName with type 1.
        if (mDbName.equals("")) {
            final EditText editText = new EditText(this);
            AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
            editText.setText("");
            inputDialog.setTitle(R.string.main_attrib_ds_please_input_title)
                    .setView(editText);
            inputDialog.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            save(editText.getText().toString(), 0);
                        }
                    }).show();
        } else {
            save(mDbName, 1);
        }
    }

    /** 保存
     * @param db_Tablename：表名
     * @param iTyp ： 0：表示新建表；1：表示更新表内容。
     */
    private void save(String db_Tablename, int iTyp)
    {

        // With no fields, nothing is written and only a short toast is shown.
        if (fieldsList.size() <= 0) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        SQLiteImpl dbImpl = new SQLiteImpl(this);
        if (iTyp == 0) {
            // New tables get the Code_ prefix, so an input of ABC creates Code_ABC. Updates use
            // mDbName exactly as it was passed in.
            dbImpl.addExtDs("Code_" + db_Tablename, "Code", fieldsList);
        } else if (iTyp == 1) {
            dbImpl.modifyExtDs(db_Tablename, "Code", fieldsList);
        }
    }

    void init()
    {
        // The content view must be set first so that the findViewById calls below resolve.
        setContentView(R.layout.activity_extern_code);
        tvSave = (TextView) findViewById(R.id.saveBtn);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                save();
            }
        });

        lv_FieldsList = (ListView) findViewById(R.id.lv_fields);
        listAdapter = new ListViewAdapter(this, fieldsList);
        lv_FieldsList.setAdapter(listAdapter);

        // Tapping a row highlights it through the adapter and copies that field's alias and
        // content into the two detail views.
        lv_FieldsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                listAdapter.setSelectItem(position);
                listAdapter.notifyDataSetChanged();

                FieldsData fd = (FieldsData) listAdapter.getItem(position);
                itv_fieldAlias.setText(fd.getFieldAlias());
                itv_fieldContent.setText(fd.getContent());
            }
        });

        itv_CodeSample = (ImageTextView) findViewById(R.id.itv_codesample);
        itv_SplitNum = (ImageTextView) findViewById(R.id.itv_splitnum);
        itv_BoundarySymbol = (ImageTextView) findViewById(R.id.itv_boundarySymbol);
        itv_fieldAlias = (ImageTextView) findViewById(R.id.itv_fieldAlias);
        itv_fieldContent = (ImageTextView) findViewById(R.id.itv_fieldContent);


        // onMyClick routes clicks by these tags. Only the sample view and the boundary view get
        // this activity as their click listener.
        itv_CodeSample.setTag("CodeSample");
        itv_SplitNum.setTag("SplitNum");
        itv_BoundarySymbol.setTag("BoundarySymbol");
        itv_CodeSample.setOnMyClickListener(this);
        itv_BoundarySymbol.setOnMyClickListener(this);

        itv_CodeSample.setText("");
    }


    private void scanCode()
    {
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(this, CodeScanActivity.class);
        openCameraIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scan result comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
        startActivityForResult(openCameraIntent,
                IntentKind.SCANNIN_GREQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful scan replaces the list with a single field holding the whole scanned text.
        // splitSample then re-splits that text if a boundary symbol is set.
        if (requestCode == IntentKind.SCANNIN_GREQUEST_CODE
                && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            itv_CodeSample.setText(bundle.getString("result"));
            fieldsList.clear();
            FieldsData fd = new FieldsData();

            fd.setFilePath(itv_CodeSample.getText());
            fd.setSheetName("");
            fd.setFieldName("");
            fd.setFieldAlias(fd.getFieldName());
            fd.setContent(bundle.getString("result"));

            fieldsList.add(fd);
            listAdapter.notifyDataSetChanged();
            splitSample();
            itv_SplitNum.setText("1");
        }
    }

    private void showBoundarySymbolDlg(String s, String boundarySymbol)
    {
        // inputView is kept in a field so that onInputDlgClick can read the edited symbol from
        // this same inflated view after the dialog closes.
        inputView = LayoutInflater.from(BarcodeDsActivity.this).inflate(R.layout.boundary_symbol_view, null);

        EditText ed_Sample = (EditText) inputView.findViewById(R.id.ed_Sample);
        ed_Sample.setText(s);

        EditText ed_Symbol = (EditText) inputView.findViewById(R.id.ed_Symbol);
        ed_Symbol.setText(boundarySymbol);

        // The last argument, BoundarySymbol, is the same key that onInputDlgClick tests.
        InputDlg inputDlg = new InputDlg(this, inputView, "", "BoundarySymbol");
        inputDlg.setClickListener(this);
        inputDlg.show();
    }

    /**
     * 将itv_CodeSample框中的内容根据分界符 itv_BoundarySymbol 分隔成多个字段
     */
    private void splitSample()
    {
        String src = itv_CodeSample.getText();

        String cc = itv_BoundarySymbol.getText();
        // An empty symbol leaves the list unchanged. Without this return, indexOf("") would match
        // at 0 every time and the loop would never end.
        if (cc.equals("")) //返回空
            return;
        // The symbol is appended unless the text already ends with it, so the last piece is
        // terminated too. For example, a,b,c with symbol , becomes a,b,c, and yields fields 1=a,
        // 2=b and 3=c; a,,b would add an empty field.
        if (src.length() < cc.length()) {
            src += cc;
        } else if (!src.substring(src.length() - cc.length(), src.length()).equals(cc)) {
            src += cc;
        }

        // The list is rebuilt from scratch, so earlier fields, including any loaded from the
        // database, are dropped.
        fieldsList.clear();
        int pos = src.indexOf(cc);

        int splitNum = 1;
        while (pos >= 0) {
            String subStr = src.substring(0, pos);

            FieldsData fd = new FieldsData();
            fd.setFilePath(itv_CodeSample.getText());
            // Every field stores the full sample and the symbol. getInfo reads both back from the
            // first field when reloading.
            fd.setSheetName(cc);
            //Name设置为数量：递增整数
            fd.setFieldName("" + splitNum);
            fd.setFieldAlias(fd.getFieldName());
            fd.setContent(subStr);
            fieldsList.add(fd);

            // Cuts off the piece and its symbol, so the next indexOf searches only the remaining
            // text.
            src = src.substring(cc.length() + pos, src.length());
            pos = src.indexOf(cc);

            splitNum++;
        }

        itv_SplitNum.setText(String.format("", fieldsList.size()));
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMyClick(ImageTextView ctl)
    {
        String tag = (String) ctl.getTag();
        if (tag.equals("CodeSample")) {
            scanCode();
        } else if (tag.equals("BoundarySymbol")) {
            showBoundarySymbolDlg(itv_CodeSample.getText(), itv_BoundarySymbol.getText());
        }
    }

    @Override
    public void onInputDlgClick(String result, String inputObj)
    {
        // Any result other than ok, such as a cancel, leaves everything unchanged.
        if (!result.equals("ok"))
            return;

        if (inputObj.equals("SplitNum")) {
            EditText ed = (EditText) inputView;
            String s = ed.getText().toString();

        } else if (inputObj.equals("BoundarySymbol")) {
            // Reads the symbol from the view that showBoundarySymbolDlg stored, then re-splits the
            // sample with it.
            EditText ed_Symbol = (EditText) inputView.findViewById(R.id.ed_Symbol);
            itv_BoundarySymbol.setText(ed_Symbol.getText().toString());
            splitSample();
        }
    }


    @Override
    public void onAddClick(ImageAddSubView ctl)
    {
        String tag = (String) ctl.getTag();
        if (tag.equals("SplitNum")) {
            String s = ctl.getEditText();
            // If the text does not parse as an integer, the count falls back to 10 before it is
            // stepped.
            int n = 10;
            try {
                n = Integer.parseInt(s);

            } catch (Exception e) {
            }
            n++;
            s = String.format("", n);
        }

    }

    @Override
    public void onSubClick(ImageAddSubView ctl)
    {
        String tag = (String) ctl.getTag();
        if (tag.equals("SplitNum")) {
            String s = ctl.getEditText();
            int n = 10;
            try {
                n = Integer.parseInt(s);

            } catch (Exception e) {
            }
            n--;
            // The decrement is clamped so the count never goes below 1; 1 stays 1.
            if (n <= 0)
                n = 1;
            s = String.format("", n);
        }
    }

    @Override
    public void onAddSubEditClick(ImageAddSubView ctl)
    {
        String tag = (String) ctl.getTag();
        tag.equals("SplitNum");
    }

    /**
     * Replaces inputView with a plain EditText so that the SplitNum branch of onInputDlgClick can
     * cast inputView back to EditText.
     */
    private void setSplitNum(String s)
    {
        EditText ed = new EditText(this);
        inputView = ed;

        ed.setText(s);

        InputDlg inputDlg = new InputDlg(this, inputView,
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", (String) itv_SplitNum.getTag());
        inputDlg.setClickListener(this);
        inputDlg.show();
    }

    /**
     * 内部类，用于承载ViewHolder中View中的内容
     */
    public final class ListViewHolder
    {
        public ImageView iconObj;
        public TextView tvFieldName;
        public TextView tvFieldAlias;
        public TextView tvFieldContent;
    }

    /**
     * 自定义适配器，用于显示Listview中内容
     */
    public class ListViewAdapter extends BaseAdapter
    {
        private Context context;
        private List<FieldsData> mData;
        /**
         * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
         * tap.
         */
        int selectItem;

        public ListViewAdapter(Context context, List<FieldsData> data)
        {
            this.context = context;
            mData = data;
        }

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

        public void setSelectItem(int n)
        {
            this.selectItem = n;
        }

        public int getSelectItem()
        {
            return this.selectItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ListViewHolder holder;
            // Each row is inflated once and then recycled. The holder kept in the row's tag avoids
            // repeating findViewById on later binds.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_string_one, null);

                holder.iconObj = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                holder.tvFieldName = (TextView) convertView.findViewById(R.id.tv1);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }

            // Colors are set on every bind, because a recycled row may still show the highlight
            // from its previous position.
            if (selectItem == position) {
                holder.tvFieldName.setTextColor(Color.RED);
                convertView.setBackgroundColor(Color.BLUE);
            } else {
                holder.tvFieldName.setTextColor(Color.WHITE);
                convertView.setBackgroundColor(Color.alpha(1638));
            }


            FieldsData fd = mData.get(position);
            holder.tvFieldName.setText(fd.getFieldName());
            return convertView;
        }
    }
}
