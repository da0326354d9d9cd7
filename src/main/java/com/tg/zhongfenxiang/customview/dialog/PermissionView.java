/*
 * A dialog that the user cannot cancel, showing a list of permission entries and one action
 * button. The constructor inflates the layout, binds the public adapter to an internal list that
 * starts empty, and makes the window background transparent. setBtbText sets the button label and
 * the visibility of the description, and installs the caller's click listener. That listener is
 * the only way to act on the dialog, because back presses and outside touches do not close it.
 */
package com.tg.zhongfenxiang.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tg.zhongfenxiang.R;
import com.tg.zhongfenxiang.adapter.DialogPermissionAdapter;
import com.tg.zhongfenxiang.model.bean.PermissionModel;

import java.util.ArrayList;
import java.util.List;

public class PermissionView extends Dialog {

    private ListView lvPermission;
    private TextView tvReload, tvDesc;
    private Context mContext;
    private View view;
    /**
     * Public so callers can reach the adapter; its items are the internal data list, which starts
     * empty.
     */
    public DialogPermissionAdapter mAdapter;
    /**
     * Starts at 1, the same mode that setBtbText(1, ...) selects.
     */
    private int status = 1;
    private View.OnClickListener onClickListener;
    private List<PermissionModel> data;

    public PermissionView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mAdapter = new DialogPermissionAdapter(context);
        data = new ArrayList<>();
        init(context);
    }

    public PermissionView(Context mContext){
        super(mContext);
        this.mContext = mContext;
        mAdapter = new DialogPermissionAdapter(mContext);
        data = new ArrayList<>();
        init(mContext);
    }

    private void init(Context context) {
        // Together these stop both the back key and outside touches from closing the dialog, so it
        // closes only when dismiss() is called from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        view = getLayoutInflater().inflate(R.layout.dialog_permission, null);
        lvPermission = view.findViewById(R.id.lv_dialog_permission);
        tvReload = view.findViewById(R.id.tv_dialog_permission_reload);
        tvDesc = view.findViewById(R.id.tv_dialog_permission_des);
        mAdapter.setItems(data);
        lvPermission.setAdapter(mAdapter);

        setContentView(view);
        // The transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Status 1 labels the button "重新授权" and hides the description; status 2 labels it "前往开启" and
     * shows the description. Any other value only stores the status and replaces the listener,
     * leaving the text as it was.
     */
    public void setBtbText(int status, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        tvReload.setOnClickListener(this.onClickListener);
        this.status = status;
        switch (this.status) {
            case 1:
                tvReload.setText("重新授权");
                tvDesc.setVisibility(View.GONE);
                break;
            case 2:
                tvReload.setText("前往开启");
                tvDesc.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
