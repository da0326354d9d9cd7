/*
 * List adapter for the permission dialog. setItems swaps in the denied list and refreshes the
 * view, and each row is a plain TextView showing the permission's short name. A row view passed
 * back by the list is reused rather than rebuilt.
 */
package com.tg.zhongfenxiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.zhongfenxiang.model.bean.PermissionModel;

import java.util.ArrayList;
import java.util.List;

public class DialogPermissionAdapter extends BaseAdapter {
    private final Context mContext;
    private List<PermissionModel> items = new ArrayList<>();

    public DialogPermissionAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<PermissionModel> items) {
        // The list is held, not copied. checkPermissions builds a new list on every call, so no
        // other code changes it afterwards.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PermissionModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because rows have no identity of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
        view.setText(getItem(position).getName());
        return view;
    }
}
