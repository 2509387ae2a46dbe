/*
 * Binds the views of a MoreActivity to its fields and click handlers, as the Butter Knife injector
 * for that class. inject looks up each required view in the given source by resource id, then
 * either assigns it to a package-visible field on the target or attaches a click listener that
 * calls the matching method on the target. reset clears only the five view fields; the click
 * listeners stay on their views.
 */
package com.lorrono.face.ui.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrono.face.R;

public class MoreActivity$$ViewInjector<T extends MoreActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception if the id is not found in the source; the
        // quoted text names the field or method in that error message.
        view = (View) finder.findRequiredView(source, R.id.lv_commend, "field 'lvCommend'");
        // castView checks that the found view fits the field type, so a layout that puts another
        // widget type under this id fails here rather than later in the activity.
        target.lvCommend = (ListView) finder.castView(view, R.id.lv_commend, "field 'lvCommend'");
        view = (View) finder.findRequiredView(source, R.id.tv_qq_group, "field 'tvQqGroup'");
        target.tvQqGroup = (TextView) finder.castView(view, R.id.tv_qq_group, "field 'tvQqGroup'");
        view = (View) finder.findRequiredView(source, R.id.ll_qq_group, "field 'llQqGroup'");
        target.llQqGroup = (LinearLayout) finder.castView(view, R.id.ll_qq_group, "field 'llQqGroup'");
        view = (View) finder.findRequiredView(source, R.id.tv_wx_public, "field 'tvWxPublic'");
        target.tvWxPublic = (TextView) finder.castView(view, R.id.tv_wx_public, "field 'tvWxPublic'");
        view = (View) finder.findRequiredView(source, R.id.ll_wx_public, "field 'llWxPublic'");
        target.llWxPublic = (LinearLayout) finder.castView(view, R.id.ll_wx_public, "field 'llWxPublic'");
        // Each row from here on is only given a click handler, not stored in a field, which is why
        // reset has nothing to clear for these ids.
        view = (View) finder.findRequiredView(source, R.id.left_close, "method 'left_close'");
        // DebouncingOnClickListener drops a second click that arrives while an earlier one is
        // still being handled, so a fast double tap calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.left_close();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_qq_group, "method 'rl_qq_group'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.rl_qq_group();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_wx_public, "method 'rl_wx_public'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.rl_wx_public();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_suggest, "method 'rl_suggest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.rl_suggest();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_grade, "method 'rl_grade'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.rl_grade();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_clear, "method 'rl_clear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.rl_clear();
            }
        });
    }

    /**
     * Nulling the fields lets the target drop its view references, but any later use of these
     * fields before a new inject will see null.
     */
    @Override public void reset(T target) {
        target.lvCommend = null;
        target.tvQqGroup = null;
        target.llQqGroup = null;
        target.tvWxPublic = null;
        target.llWxPublic = null;
    }
}
