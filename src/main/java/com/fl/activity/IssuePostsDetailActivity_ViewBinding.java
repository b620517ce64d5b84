/*
 * Fills the fourteen bound view fields of IssuePostsDetailActivity with views looked up by id, and
 * sets them all back to null on unbind. Lookups run through Utils.findRequiredViewAsType, which
 * fails when an id is missing from the layout or the view has a different class, so the layout and
 * these fields must stay in step. Each field assigned in the constructor is cleared again in
 * unbind.
 */
package com.fl.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fl.R;

public class IssuePostsDetailActivity_ViewBinding implements Unbinder {
  private IssuePostsDetailActivity target;

  @UiThread
  public IssuePostsDetailActivity_ViewBinding(IssuePostsDetailActivity target) {
    // Uses the activity window's decor view as the search root, so the content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssuePostsDetailActivity_ViewBinding(IssuePostsDetailActivity target, View source) {
    // Stored so unbind can reach the activity later; null afterwards marks the binding as cleared.
    this.target = target;

    // The quoted names serve only in the error message when a lookup fails.
    target.iv_head_back = Utils.findRequiredViewAsType(source, R.id.iv_head_back, "field 'iv_head_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_head_right = Utils.findRequiredViewAsType(source, R.id.tv_head_right, "field 'tv_head_right'", TextView.class);
    target.lly_show_tag = Utils.findRequiredViewAsType(source, R.id.lly_show_tag, "field 'lly_show_tag'", LinearLayout.class);
    target.lly_add_tag = Utils.findRequiredViewAsType(source, R.id.lly_add_tag, "field 'lly_add_tag'", LinearLayout.class);
    target.tv_add_tag = Utils.findRequiredViewAsType(source, R.id.tv_add_tag, "field 'tv_add_tag'", TextView.class);
    target.tv_text_number = Utils.findRequiredViewAsType(source, R.id.tv_text_number, "field 'tv_text_number'", TextView.class);
    target.et_issue_describe = Utils.findRequiredViewAsType(source, R.id.et_issue_describe, "field 'et_issue_describe'", EditText.class);
    target.rly_issue_show_image = Utils.findRequiredViewAsType(source, R.id.rly_issue_show_image, "field 'rly_issue_show_image'", RecyclerView.class);
    target.lly_setting_price = Utils.findRequiredViewAsType(source, R.id.lly_setting_price, "field 'lly_setting_price'", LinearLayout.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_delete_time = Utils.findRequiredViewAsType(source, R.id.tv_delete_time, "field 'tv_delete_time'", TextView.class);
    target.cb_delete_time = Utils.findRequiredViewAsType(source, R.id.cb_delete_time, "field 'cb_delete_time'", CheckBox.class);
    target.lly_delete_time = Utils.findRequiredViewAsType(source, R.id.lly_delete_time, "field 'lly_delete_time'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssuePostsDetailActivity target = this.target;
    // Calling unbind twice throws here instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds the activity once unbind
    // returns.
    this.target = null;

    target.iv_head_back = null;
    target.tv_head_title = null;
    target.tv_head_right = null;
    target.lly_show_tag = null;
    target.lly_add_tag = null;
    target.tv_add_tag = null;
    target.tv_text_number = null;
    target.et_issue_describe = null;
    target.rly_issue_show_image = null;
    target.lly_setting_price = null;
    target.tv_price = null;
    target.tv_delete_time = null;
    target.cb_delete_time = null;
    target.lly_delete_time = null;
  }
}
