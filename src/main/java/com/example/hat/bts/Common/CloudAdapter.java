/*
 * Backs a list view with meter records. Callers set the inflater first, then clear or append
 * records, and each change notifies the view so that it redraws. Each row comes from a recycled or
 * newly inflated layout and is filled from one record.
 */
package com.example.hat.bts.Common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hat.bts.MRDData.AMRCloudMsg;
import com.example.hat.bts.R;

import java.util.ArrayList;

/**
 * Rows of the cloud meter list: customer, meter number, reading, valve state and voltage.
 */
public class CloudAdapter extends BaseAdapter {

    /**
     * Must be set through setmInflater before the list asks for its first row, because getView
     * inflates with it whenever no recycled view is passed in.
     */
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter. addNewDatas copies the caller's elements into it and does not keep the
     * caller's list, but the records themselves are shared.
     */
    private final ArrayList<AMRCloudMsg> mDatas = new ArrayList<AMRCloudMsg>();

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public void removeAllDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addNewDatas(ArrayList<AMRCloudMsg> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the ID, so an ID does not stay with a record after removeAllDatas
        // and addNewDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds another record's text, so every field below is set again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cloud_list_item, parent, false);
        }
        // For the valve text, only the string "0" shows as open; null or any other value shows as
        // closed.
        AMRCloudMsg msg = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.Cloud_Item_Customer)).setText(
                msg.getCustomerName() + " (" + msg.getCustomerNo() + ")");
        ((TextView) convertView.findViewById(R.id.Cloud_Item_Meterno)).setText("表号: " + msg.getMeterno());
        ((TextView) convertView.findViewById(R.id.Cloud_Item_Reading)).setText("读数: " + msg.getMeterReading());
        ((TextView) convertView.findViewById(R.id.Cloud_Item_ValveState)).setText(
                "0".equals(msg.getMeterValveState()) ? "阀门打开" : "阀门关闭");
        ((TextView) convertView.findViewById(R.id.Cloud_Item_Voltage)).setText("电压: " + msg.getMeterVoltage());
        return convertView;
    }
}
