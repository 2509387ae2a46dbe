/*
 * Binds the views of GroupActivity's layout to its fields and click methods, and clears those
 * fields again. inject looks up each id in source through the finder, casts the view to the
 * field's type and stores it on the target. Three of the views also get a debouncing click
 * listener that calls the matching method on target. reset sets every field that inject bound back
 * to null, so the activity stops holding those views.
 */
package com.lorrono.face.ui.home;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrono.face.R;

public class GroupActivity$$ViewInjector<T extends GroupActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The single local is reused for every lookup, so each listener has to be attached right after
    // its own lookup, before view is overwritten by the next one.
    View view;
    // findRequiredView fails with the given description when the id is not found in source, so a
    // layout without any one of these ids stops the whole injection.
    view = finder.findRequiredView(source, R.id.baseView, "field 'baseView'");
    target.baseView = finder.castView(view, R.id.baseView, "field 'baseView'");
    view = finder.findRequiredView(source, R.id.tv_head, "field 'tvHead'");
    target.tvHead = finder.castView(view, R.id.tv_head, "field 'tvHead'");
    view = finder.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'left_back'");
    target.leftBack = finder.castView(view, R.id.left_back, "field 'leftBack'");
    // The debouncing listener drops a rapid repeat click before forwarding the click to
    // target.left_back.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.left_back();
        }
      });
    // The same pattern as the back button: the view is bound to rightCollect, and its clicks go to
    // target.right_collect.
    view = finder.findRequiredView(source, R.id.right_collect, "field 'rightCollect' and method 'right_collect'");
    target.rightCollect = finder.castView(view, R.id.right_collect, "field 'rightCollect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.right_collect();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_bar, "field 'rlBar'");
    target.rlBar = finder.castView(view, R.id.rl_bar, "field 'rlBar'");
    // Clicks on the one-key save text go to target.tv_onekey_save, which decides whether the save
    // runs now or after a share.
    view = finder.findRequiredView(source, R.id.tv_onekey_save, "field 'tvOnekeySave' and method 'tv_onekey_save'");
    target.tvOnekeySave = finder.castView(view, R.id.tv_onekey_save, "field 'tvOnekeySave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.tv_onekey_save();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.rl_titile, "field 'rlTitile'");
    target.rlTitile = finder.castView(view, R.id.rl_titile, "field 'rlTitile'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.gv_group, "field 'gvGroup'");
    target.gvGroup = finder.castView(view, R.id.gv_group, "field 'gvGroup'");
  }

  /**
   * Clears all ten fields that inject assigned; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.baseView = null;
    target.tvHead = null;
    target.leftBack = null;
    target.rightCollect = null;
    target.rlBar = null;
    target.tvOnekeySave = null;
    target.tvTip = null;
    target.rlTitile = null;
    target.line = null;
    target.gvGroup = null;
  }
}
