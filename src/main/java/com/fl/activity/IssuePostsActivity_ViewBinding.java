/*
 * Fills six view fields of an IssuePostsActivity with views looked up by id, and sets them back to
 * null on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails when a view is missing or of another type. The object holds the activity only until
 * unbind runs.
 */
package com.fl.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fl.R;

public class IssuePostsActivity_ViewBinding implements Unbinder {
  private IssuePostsActivity target;

  @UiThread
  public IssuePostsActivity_ViewBinding(IssuePostsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssuePostsActivity_ViewBinding(IssuePostsActivity target, View source) {
    this.target = target;

    target.iv_head_back = Utils.findRequiredViewAsType(source, R.id.iv_head_back, "field 'iv_head_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.tv_issue_rule = Utils.findRequiredViewAsType(source, R.id.tv_issue_rule, "field 'tv_issue_rule'", TextView.class);
    target.tv_issue_certify = Utils.findRequiredViewAsType(source, R.id.tv_issue_certify, "field 'tv_issue_certify'", TextView.class);
    target.tv_issue_progress = Utils.findRequiredViewAsType(source, R.id.tv_issue_progress, "field 'tv_issue_progress'", TextView.class);
    target.tv_issue = Utils.findRequiredViewAsType(source, R.id.tv_issue, "field 'tv_issue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssuePostsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head_back = null;
    target.tv_head_title = null;
    target.tv_issue_rule = null;
    target.tv_issue_certify = null;
    target.tv_issue_progress = null;
    target.tv_issue = null;
  }
}
