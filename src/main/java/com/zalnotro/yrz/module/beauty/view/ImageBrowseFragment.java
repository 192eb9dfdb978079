/*
 * Shows a swipeable pager of images. The list of image URLs and the starting page index come from
 * the fragment arguments under "list" and "arg1", and each page inflates the photo layout and
 * loads its URL into the photo view.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.PagerAdapterHelper;
import com.zalnotro.yrz.adapter.common.ViewPagerAdapter;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;

import java.util.ArrayList;

public class ImageBrowseFragment extends BaseFragment {

    @Bind(R.id.vp_guide)
    ViewPager mVp;
    private Activity mActivity;

    @Override
    public void onResume() {
        super.onResume();
        UMengAnalyzeUtil.startFragmentAnalyze(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengAnalyzeUtil.stopFragmentAnalyze(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.layout_viewpager, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Arguments are required here, since a missing bundle is not guarded. A missing "arg1"
        // reads as 0, which starts the pager on the first page.
        Bundle bundle = getArguments();
        ArrayList<String> imgsList = bundle.getStringArrayList("list");
        int currentPage = bundle.getInt("arg1");

        ViewPagerAdapter<String> adapter = new ViewPagerAdapter<String>(mActivity, R.layout.layout_photoview) {
            @Override
            protected void convert(PagerAdapterHelper helper, String item) {
                helper.setImageUrl(R.id.iv_photo_imageBrowse, item, false);
            }
        };
        // The adapter is set on the pager first and filled afterwards. setCurrentItem runs last so
        // that the page index refers to pages that already exist.
        mVp.setAdapter(adapter);
        adapter.addAll(imgsList);
        mVp.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound pager field when the view is destroyed.
        ButterKnife.unbind(this);
    }
}
