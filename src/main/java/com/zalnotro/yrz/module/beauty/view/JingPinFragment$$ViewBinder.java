/*
 * Copies the fragment's two bound views into its fields: bind finds each required view by id in
 * the source, casts it to the field's type, and uses the quoted field name in any failure message.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;

public class JingPinFragment$$ViewBinder<T extends JingPinFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gv_goods_list_jinghua_fragment, "field 'mGvGoods'");
        target.mGvGoods = finder.castView(view, R.id.gv_goods_list_jinghua_fragment,
                "field 'mGvGoods'");
        view = finder.findRequiredView(source, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
        target.mMsvLayout = finder.castView(view, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
    }

    @Override
    public void unbind(T target) {
        // Both fields are set to null so the fragment no longer holds its views after unbinding.
        target.mGvGoods = null;
        target.mMsvLayout = null;
    }
}
