/*
 * Connects a LoginActivity to the views of its layout: the constructor looks up each view by id,
 * stores it in the activity's fields, and attaches click listeners that call activity methods,
 * while unbind undoes this. Views that carry a listener are also kept in this object's own fields
 * so unbind can detach those listeners later. Binding must happen after the layout is in place,
 * and unbind may run only once per instance, after which the activity's view fields are null.
 */
package com.tg.zhongfenxiang.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tg.zhongfenxiang.R;

/**
 * Holds the activity as target until unbind, when target is set to null.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * One field per clickable view; each is set in the constructor and cleared in unbind, in
   * matching pairs.
   */
  private View view2131296779;

  private View view2131296707;

  private View view2131296832;

  private View view2131296831;

  private View view2131296829;

  private View view2131296830;

  private View view2131296828;

  private View view2131296826;

  private View view2131296827;

  private View view2131296752;

  private View view2131296834;

  private View view2131296940;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that includes the description string if the
    // id is absent, so a layout missing any of these views fails at bind time rather than leaving
    // a null field; castView likewise throws if the view is not of the declared class.
    view = Utils.findRequiredView(source, R.id.login_submit, "field 'tvLogin' and method 'login'");
    target.tvLogin = Utils.castView(view, R.id.login_submit, "field 'tvLogin'", TextView.class);
    view2131296779 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so a second tap
    // on any debounced view before the main thread re-enables clicks is dropped, and a quick
    // double tap does not call login() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_head_left, "field 'rlytBack' and method 'back'");
    target.rlytBack = Utils.castView(view, R.id.common_head_left, "field 'rlytBack'", RelativeLayout.class);
    view2131296707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Views without a click handler are found and cast in one call and are not kept here, since
    // unbind has no listener to remove from them.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.common_head_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_clear_username, "field 'tv_clearUser' and method 'clearuser'");
    target.tv_clearUser = Utils.castView(view, R.id.login_clear_username, "field 'tv_clearUser'", ImageView.class);
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearuser();
      }
    });
    target.etUser = Utils.findRequiredViewAsType(source, R.id.login_et_username, "field 'etUser'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_clear_password, "field 'tv_clearPassword' and method 'clearpass'");
    target.tv_clearPassword = Utils.castView(view, R.id.login_clear_password, "field 'tv_clearPassword'", ImageView.class);
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearpass();
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'etPassword'", EditText.class);
    // This view is both stored in the activity and bound to getCode.
    view = Utils.findRequiredView(source, R.id.tv_login_time, "field 'tv_login_time' and method 'getCode'");
    target.tv_login_time = Utils.castView(view, R.id.tv_login_time, "field 'tv_login_time'", TextView.class);
    view2131296829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.login_et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_clear_code, "field 'tv_clearcode' and method 'clearcode'");
    target.tv_clearcode = Utils.castView(view, R.id.login_clear_code, "field 'tv_clearcode'", ImageView.class);
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearcode();
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_login_yanzheng, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.login_register_textview, "field 'tvRegister' and method 'register'");
    target.tvRegister = Utils.castView(view, R.id.login_register_textview, "field 'tvRegister'", TextView.class);
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_forget, "field 'tvForget' and method 'forget'");
    target.tvForget = Utils.castView(view, R.id.tv_register_forget, "field 'tvForget'", TextView.class);
    view2131296826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forget();
      }
    });
    target.loginCbProvily = Utils.findRequiredViewAsType(source, R.id.login_cb_provily, "field 'loginCbProvily'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_tv_provily, "field 'loginTvProvily' and method 'onViewClicked'");
    target.loginTvProvily = Utils.castView(view, R.id.login_tv_provily, "field 'loginTvProvily'", TextView.class);
    view2131296827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views bound to onViewClicked pass the tapped view, so that single method must
        // tell them apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.loginEtImgcode = Utils.findRequiredViewAsType(source, R.id.login_et_imgcode, "field 'loginEtImgcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_iv_imgcode, "field 'loginIvImgcode' and method 'onViewClicked'");
    target.loginIvImgcode = Utils.castView(view, R.id.login_iv_imgcode, "field 'loginIvImgcode'", ImageView.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_clear_imgcode, "field 'loginClearImgcode' and method 'onViewClicked'");
    target.loginClearImgcode = Utils.castView(view, R.id.login_clear_imgcode, "field 'loginClearImgcode'", ImageView.class);
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the click handler is wired here; the activity has no field for this view, so unbind
    // removes its listener but clears no activity field for it.
    view = Utils.findRequiredView(source, R.id.iv_login_wechat, "method 'wechatLogin'");
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatLogin();
      }
    });
  }

  /**
   * A subclass overriding unbind must call this version so these bindings are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling the field lets the rest of the method clear the
    // activity's fields while this object already counts as unbound; a second call finds null and
    // throws.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLogin = null;
    target.rlytBack = null;
    target.tv_title = null;
    target.tv_clearUser = null;
    target.etUser = null;
    target.tv_clearPassword = null;
    target.etPassword = null;
    target.tv_login_time = null;
    target.etCode = null;
    target.tv_clearcode = null;
    target.webView = null;
    target.tvRegister = null;
    target.tvForget = null;
    target.loginCbProvily = null;
    target.loginTvProvily = null;
    target.loginEtImgcode = null;
    target.loginIvImgcode = null;
    target.loginClearImgcode = null;

    // Removing each listener cuts the link from the view to its anonymous listener, which holds
    // the activity, so a view that outlives the activity does not keep it in memory; the field is
    // nulled afterward.
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
    view2131296828.setOnClickListener(null);
    view2131296828 = null;
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
    view2131296827.setOnClickListener(null);
    view2131296827 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
  }
}
