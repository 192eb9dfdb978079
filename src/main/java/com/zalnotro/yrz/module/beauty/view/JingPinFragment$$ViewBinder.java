package com.zalnotro.yrz.module.beauty.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.widgets.GridViewWithHeaderAndFooter;
import com.zalnotro.yrz.widgets.MultipleStatusView;

public class JingPinFragment$$ViewBinder<T extends JingPinFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gv_goods_list_jinghua_fragment, "field 'mGvGoods'");
        target.mGvGoods = (GridViewWithHeaderAndFooter) finder.castView(view, R.id.gv_goods_list_jinghua_fragment,
                "field 'mGvGoods'");
        view = (View) finder.findRequiredView(source, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
        target.mMsvLayout = (MultipleStatusView) finder.castView(view, R.id.msv_jinghua_fragment, "field 'mMsvLayout'");
    }

    @Override
    public void unbind(T target) {
        // Called through ButterKnife.unbind in onDestroyView, so the fragment stops holding the
        // destroyed views.
        target.mGvGoods = null;
        target.mMsvLayout = null;
    }
}
