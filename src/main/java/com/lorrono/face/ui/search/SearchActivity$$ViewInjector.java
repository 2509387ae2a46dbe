/*
 * Binds the search screen's six view fields to the views with the matching ids in a layout source,
 * and clears them again. inject looks up each id through the finder and casts it to the field's
 * type. reset sets every field back to null, so the activity keeps no view references afterwards.
 */
package com.lorrono.face.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrono.face.R;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a source missing any of these ids fails injection rather than
   * leaving that field null. The description string names the field in that failure.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.gap1, "field 'gap1'");
    target.gap1 = finder.castView(view, R.id.gap1, "field 'gap1'");
    view = finder.findRequiredView(source, R.id.tv_default_title, "field 'tvDefaultTitle'");
    target.tvDefaultTitle = finder.castView(view, R.id.tv_default_title, "field 'tvDefaultTitle'");
    view = finder.findRequiredView(source, R.id.gap2, "field 'gap2'");
    target.gap2 = finder.castView(view, R.id.gap2, "field 'gap2'");
    view = finder.findRequiredView(source, R.id.lv_hot_search, "field 'lvHotSearch'");
    target.lvHotSearch = finder.castView(view, R.id.lv_hot_search, "field 'lvHotSearch'");
    view = finder.findRequiredView(source, R.id.lv_search, "field 'lvSearch'");
    target.lvSearch = finder.castView(view, R.id.lv_search, "field 'lvSearch'");
  }

  @Override public void reset(T target) {
    target.etSearch = null;
    target.gap1 = null;
    target.tvDefaultTitle = null;
    target.gap2 = null;
    target.lvHotSearch = null;
    target.lvSearch = null;
  }
}
