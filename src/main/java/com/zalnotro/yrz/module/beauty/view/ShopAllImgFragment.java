/*
 * Shows every image of one shop in a grid; tapping an image opens a browse screen starting at that
 * image. onCreateView binds the grid, and setAdapter builds the adapter, attaches it and starts
 * the load. laodAllImgFromServer posts the shop id from the "args" argument under TAG. It copies
 * each entry's url_remote into mUrlImgs in list order and then appends the same entries to the
 * adapter. Grid position i and URL index i therefore name the same image, and the click handler
 * depends on that.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.TargetActivity;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.ShopImageEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShopAllImgFragment extends BaseFragment {
    /**
     * The class name tags the image request so that onDestroyView can cancel it.
     */
    private final String TAG = getClass().getName();
    private Context mContext;
    @Bind(R.id.gv_shopImages_showAllImgsFragment)
    GridView mGvShopImages;
    private Adapter<ShopImageEntity.DataEntity> mAdapter;
    /**
     * The URL list runs parallel to the adapter rows. For example, for images a, b, c, tapping the
     * second one sends the list [a, b, c] with arg1 = 1. The list is handed whole to the browse
     * screen.
     */
    private ArrayList<String> mUrlImgs = new ArrayList<>();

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
        mContext = getActivity();
        View layoutView = inflater.inflate(R.layout.fragment_show_all_img, container, false);
        ButterKnife.bind(this, layoutView);
        // setAdapter also starts the request, so the grid has its adapter before any data arrives.
        setAdapter();
        return layoutView;
    }

    private void setAdapter() {
        mAdapter = new Adapter<ShopImageEntity.DataEntity>(mContext, R.layout.item_shop_img_shop_details_fragment) {
            @Override
            protected void convert(AdapterHelper helper, ShopImageEntity.DataEntity item) {
                // The position is captured now so the click lambda opens the browser at this row;
                // the extras also carry the browse type and the full URL list.
                int position = helper.getPosition();
                // 点击图片进入图片浏览，从点中的那张开始
                helper.setImageUrl(R.id.iv_goodImg_shopDetailsFragment, item.url_remote, false)
                        .setOnClickListener(R.id.iv_goodImg_shopDetailsFragment, v -> startActivity(new Intent(mContext,
                                TargetActivity.class).putExtra("type", Constants.SHOP_DETAILS_ALLIMG_BROWSE).putStringArrayListExtra("list", mUrlImgs)
                                .putExtra("arg1", position)));
            }
        };
        mGvShopImages.setAdapter(mAdapter);
        // The load runs only once, from onCreateView; this screen has no pull-to-refresh.
        laodAllImgFromServer();
    }


    private void laodAllImgFromServer() {
        HashMap<String, String> requestShopImgParamMap = new HashMap<>();
        // An arguments bundle with the shop id under "args" is required; the id is posted as "id".
        String shopId = getArguments().getString("args");
        requestShopImgParamMap.put("id", shopId);
        RequestCall requestShopDetailsAllImgs = OKHttpManager.post(API.Beauty.getInstance().SHOP_DETAILS_ALLIMG, TAG, requestShopImgParamMap);
        requestShopDetailsAllImgs.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure only shows a toast; the grid and the URL list stay as they were.
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mContext, response)) {
                    ShopImageEntity shopImageEntity = JsonParseUtil.parseJson(response, ShopImageEntity.class);
                    List<ShopImageEntity.DataEntity> data = shopImageEntity.data;
                    // The URLs are copied in the same order as data, which keeps mUrlImgs aligned
                    // with the rows added next.
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        ShopImageEntity.DataEntity dataEntity = data.get(i);
                        mUrlImgs.add(dataEntity.url_remote);
                    }
                    // The rows are appended only after their URLs are in place, so each visible
                    // row has a matching entry in the list sent to the browser.
                    mAdapter.addAll(data);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the grid field. Cancelling by TAG stops the image request if it is still
        // pending.
        ButterKnife.unbind(this);
        //取消这个界面相关的Http请求 在 onDestroyView 中调用 cancle()
        OKHttpManager.cancle(TAG);
    }
}
