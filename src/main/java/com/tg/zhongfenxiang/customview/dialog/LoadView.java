/*
 * Progress dialog that neither the back key nor a tap outside can dismiss; its only content is an
 * indeterminate ProgressBar.
 */
package com.tg.zhongfenxiang.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadView extends Dialog {
    public LoadView(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
