/*
 * Turns a list of newline-packed device strings into rows for an Android list view. getView
 * inflates item_bluetooth_list only when no recycled row is passed in, styles its four text views
 * and caches them in a ViewHolder stored as the view's tag. It then splits the entry into name,
 * mac and status fields. An entry with an empty mac fills only the title view; any other entry
 * fills the name, mac and status views. The selected index is only stored and returned here;
 * getView never reads it.
 */
package com.bluetooth.bluetoothselector;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lvrenyang.printescheme.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mDeviceList;
    private String mKey;
    /**
     * Holds whatever index the caller passes to setSelectItem, and is 0 until then.
     */
    int selectItem;

    public DeviceListAdapter(Context context, ArrayList<String> DeviceList) {
        // The caller's list is kept by reference, so later changes to it show up in getCount and
        // getView.
        this.mDeviceList = DeviceList;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry string, so callers read the text from
        // their own list.
        return position;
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
        ViewHolder holder;

        // Sizes and colors are set only when a row is inflated, so a recycled row keeps them
        // without resetting.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_bluetooth_list, null);

            holder.mTvBleMac = (TextView) convertView.findViewById(R.id.tv_ble_mac);
            holder.mTvBleMac.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.mTvBleMac.setTextColor(Color.BLUE);

            holder.mTvBleName = (TextView) convertView.findViewById(R.id.tv_ble_name);
            holder.mTvBleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            holder.mTvBleName.setTextColor(Color.BLACK);

            holder.mTvBleStatus = (TextView) convertView.findViewById(R.id.tv_ble_status);
            holder.mTvBleStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            holder.mTvBleStatus.setTextColor(Color.BLUE);

            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_ble_title);
            holder.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            holder.mTvTitle.setTextColor(Color.CYAN);
            // The tag lets the else branch reuse the cached views instead of calling findViewById
            // again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entry format: name, mac and status separated by newlines; an empty mac marks a title row
        int x;
        String deviceInfo = mDeviceList.get(position);
        // The extra newline ends the last field so indexOf can find it; "Printer\nAA:BB\nPaired"
        // yields name "Printer", mac "AA:BB", status "Paired", and "Devices\n\n" yields name
        // "Devices" with an empty mac and status.
        deviceInfo += "\n";
        x = deviceInfo.indexOf("\n");
        String name = deviceInfo.substring(0, x);
        deviceInfo = deviceInfo.substring(x + 1);
        x = deviceInfo.indexOf("\n");
        String mac = deviceInfo.substring(0, x);
        deviceInfo = deviceInfo.substring(x + 1);
        x = deviceInfo.indexOf("\n");
        String status = deviceInfo.substring(0, x);
        // Every view is set in both branches because a recycled row may still show text from a row
        // of the other kind.
        if (mac.equals("")) {
            holder.mTvTitle.setText(name);
            holder.mTvBleName.setText("");
            holder.mTvBleMac.setText("");
            holder.mTvBleStatus.setText("");
        } else {
            holder.mTvBleName.setText(name);
            holder.mTvBleMac.setText(mac);
            holder.mTvTitle.setText("");
            holder.mTvBleStatus.setText(status);
        }
        return convertView;
    }

    public class ViewHolderData {
        public String name;
        public String mac;
        public int type;
    }

    public class ViewHolder {
        public View mViewContent;
        public TextView mTvBleName;
        public TextView mTvBleMac;
        public TextView mTvTitle;
        public TextView mTvBleStatus;
    }

    public class ViewHolderWithTitle extends ViewHolder {
        /**
         * This field hides the inherited mTvTitle, so code holding a plain ViewHolder reference
         * sees the base field instead.
         */
        public TextView mTvTitle;

        public ViewHolderWithTitle(View itemView) {
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
