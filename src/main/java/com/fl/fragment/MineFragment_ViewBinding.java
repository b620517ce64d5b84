/*
 * Connects a MineFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id in source, writes it into the matching field of the target,
 * and wires the login button's click to target.onClick(). unbind() undoes this once: it clears
 * every field and the click listener, so the fragment no longer holds views after teardown.
 */
package com.fl.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fl.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings were already
   * released.
   */
  private MineFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the login button.
   */
  private View btnLoginView;

  /**
   * Must run on the UI thread. Each lookup throws if source has no view with that id or the view
   * is not of the named class. The quoted text names the field in that error message.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    target.iv_head_back = Utils.findRequiredViewAsType(source, R.id.iv_head_back, "field 'iv_head_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_head_right = Utils.findRequiredViewAsType(source, R.id.tv_head_right, "field 'tv_head_right'", TextView.class);
    target.lly_user_means = Utils.findRequiredViewAsType(source, R.id.lly_user_means, "field 'lly_user_means'", LinearLayout.class);
    target.fly_login = Utils.findRequiredViewAsType(source, R.id.fly_login, "field 'fly_login'", RelativeLayout.class);
    target.iv_user_img = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'iv_user_img'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_mine_introduce = Utils.findRequiredViewAsType(source, R.id.tv_mine_introduce, "field 'tv_mine_introduce'", TextView.class);
    target.tv_edit_material = Utils.findRequiredViewAsType(source, R.id.tv_edit_material, "field 'tv_edit_material'", TextView.class);
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    target.tv_followers_count = Utils.findRequiredViewAsType(source, R.id.tv_followers_count, "field 'tv_followers_count'", TextView.class);
    target.lly_mine_setting = Utils.findRequiredViewAsType(source, R.id.lly_mine_setting, "field 'lly_mine_setting'", LinearLayout.class);
    target.lly_mine_issue_manage = Utils.findRequiredViewAsType(source, R.id.lly_mine_issue_manage, "field 'lly_mine_issue_manage'", LinearLayout.class);
    target.lly_mine_issue_message = Utils.findRequiredViewAsType(source, R.id.lly_mine_issue_message, "field 'lly_mine_issue_message'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvLoginTips = Utils.findRequiredViewAsType(source, R.id.tv_login_tips, "field 'tvLoginTips'", TextView.class);
    // The button is first looked up untyped because the same view feeds both the btnLogin field
    // and the click binding, hence the combined description.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // The debouncing listener drops clicks that arrive right after one was handled, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Overrides must call this method. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views so that any repeated call fails at the check above.
    this.target = null;

    target.iv_head_back = null;
    target.tv_head_title = null;
    target.tv_head_right = null;
    target.lly_user_means = null;
    target.fly_login = null;
    target.iv_user_img = null;
    target.tv_user_name = null;
    target.tv_mine_introduce = null;
    target.tv_edit_material = null;
    target.tv_like_count = null;
    target.tv_followers_count = null;
    target.lly_mine_setting = null;
    target.lly_mine_issue_manage = null;
    target.lly_mine_issue_message = null;
    target.ivAvatar = null;
    target.tvLoginTips = null;
    target.btnLogin = null;

    // Removing the listener drops the anonymous listener's reference to the fragment, which the
    // button would otherwise keep.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
