/*
 * Binds the views of a MainActivity layout to the activity's fields and wires four of them to its
 * click methods. inject runs once per layout. For each view it looks the id up with
 * findRequiredView, casts it to the field's widget type with castView, and stores it on the
 * target. The tv_all, tv_hot, tv_mine, left_more and right_search views also get a click listener
 * that calls the matching target method. reset clears the same twelve fields, so the activity
 * keeps no view references once it is unbound.
 */
package com.lorrono.face.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrono.face.R;

public class MainActivity$$ViewInjector<T extends com.lorrono.face.ui.home.MainActivity> implements ButterKnife.Injector<T> {
    /**
     * Each required lookup passes a description string such as "field 'baseView'" that the finder
     * puts into its error if the id is missing or the view has the wrong type. The one local view
     * variable is reused for every id, so each listener must be attached right after its own
     * lookup and before the next one overwrites it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.baseView, "field 'baseView'");
        target.baseView = (android.widget.RelativeLayout) finder.castView(view, R.id.baseView, "field 'baseView'");
        view = finder.findRequiredView(source, R.id.tv_head, "field 'tvHead'");
        target.tvHead = (android.widget.TextView) finder.castView(view, R.id.tv_head, "field 'tvHead'");
        view = finder.findRequiredView(source, R.id.left_more, "field 'leftMore' and method 'left_more'");
        target.leftMore = (android.widget.ImageButton) finder.castView(view, R.id.left_more, "field 'leftMore'");
        // DebouncingOnClickListener drops a repeated click that arrives before the previous one
        // has been handled. A fast double tap on the button therefore opens its screen only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.left_more();
                    }
                });
        view = finder.findRequiredView(source, R.id.right_search, "field 'rightSearch' and method 'right_search'");
        target.rightSearch = (android.widget.ImageButton) finder.castView(view, R.id.right_search, "field 'rightSearch'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.right_search();
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_bar, "field 'rlBar'");
        target.rlBar = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_bar, "field 'rlBar'");
        view = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'tv_all'");
        target.tvAll = (android.widget.TextView) finder.castView(view, R.id.tv_all, "field 'tvAll'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.tv_all();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_hot, "field 'tvHot' and method 'tv_hot'");
        target.tvHot = (android.widget.TextView) finder.castView(view, R.id.tv_hot, "field 'tvHot'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.tv_hot();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_mine, "field 'tvMine' and method 'tv_mine'");
        target.tvMine = (android.widget.TextView) finder.castView(view, R.id.tv_mine, "field 'tvMine'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.tv_mine();
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_text, "field 'llText'");
        target.llText = (android.widget.LinearLayout) finder.castView(view, R.id.ll_text, "field 'llText'");
        view = finder.findRequiredView(source, R.id.tv_indicate, "field 'tvIndicate'");
        target.tvIndicate = (android.widget.TextView) finder.castView(view, R.id.tv_indicate, "field 'tvIndicate'");
        view = finder.findRequiredView(source, R.id.rl_titile, "field 'rlTitile'");
        target.rlTitile = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_titile, "field 'rlTitile'");
        // The ViewPager is bound last. MainActivity.initView reads tvIndicate and vpList right
        // after ButterKnife.inject returns, so every field here must already be set by then.
        view = finder.findRequiredView(source, R.id.vp_list, "field 'vpList'");
        target.vpList = (android.support.v4.view.ViewPager) finder.castView(view, R.id.vp_list, "field 'vpList'");
    }

    /**
     * All twelve fields set in inject are nulled here. A field added to inject needs a matching
     * line here, or the activity keeps holding that view after reset.
     */
    @Override public void reset(T target) {
        target.baseView = null;
        target.tvHead = null;
        target.leftMore = null;
        target.rightSearch = null;
        target.rlBar = null;
        target.tvAll = null;
        target.tvHot = null;
        target.tvMine = null;
        target.llText = null;
        target.tvIndicate = null;
        target.rlTitile = null;
        target.vpList = null;
    }
}
