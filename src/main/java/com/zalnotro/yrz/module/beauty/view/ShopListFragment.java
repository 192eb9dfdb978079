/*
 * Shows a paged list of nearby shops with pull-to-refresh and load-more. onCreateView binds the
 * views, then initView builds the row adapter and requests page 1. loadAdapterData gets a
 * location, posts it with the page number, and appends the parsed shops to the adapter. Both the
 * refresh and load-more indicators are finished in either callback. mPageNum and mAllPages are
 * shared by the refresh and load-more handlers, and requests are tagged so onDestroyView can
 * cancel them.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.ShopListEntity;
import com.zalnotro.yrz.utils.BDLocationUtil;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreContainer;
import com.zalnotro.yrz.widgets.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ShopListFragment extends BaseFragment {
	/**
	 * The full class name serves as the request tag, which is what lets onDestroyView cancel this
	 * fragment's pending requests.
	 */
	private final String TAG = getClass().getName();

	@Bind(R.id.lv_shopList_shopFragment)
	ListView mLvShopList;

	Context mContext;
	private Adapter<ShopListEntity.DataEntity.ShopEntity> mAdapter;
	/**
	 * Page last requested; it starts at 1 to match the first load in initView.
	 */
	private int mPageNum=1;
	/**
	 * Total pages from the last successful response. It stays 0 until then, so an early load-more
	 * gives mPageNum 2 > 0 and makes no request.
	 */
	private int mAllPages;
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
		View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
		// Binding must happen before initView, which sets the adapter on mLvShopList.
		ButterKnife.bind(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPtrRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_refresh_shop_fragment);
		initPtr();

		mLoadMoreContainerBase = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container_shop_fragment);
		initLoadMore();

		mAdapter = new Adapter<ShopListEntity.DataEntity.ShopEntity>(mContext,R.layout.item_shoplist_shop_fragment) {

			@Override
			protected void convert(AdapterHelper helper, ShopListEntity.DataEntity.ShopEntity item) {
				int distance = item.distance;
				String distanceStr = transfromDistance(distance);
				String shopQualifications = item.shop_qualifications;
				// A missing qualification is shown as fixed placeholder text instead of null.
				if (shopQualifications==null){
					shopQualifications = "待定";
				}

				// The whole row is clickable and opens shop details for this item's id.
				helper.setImageUrl(R.id.iv_shopLogo_shopFragment,item.shop_logo,true)
						.setText(R.id.tv_shopName_shopFragment,item.shop_name)
						.setText(R.id.tv_shopAptitude_shopFragment,"资质："+shopQualifications)
						.setText(R.id.tv_shopLocation_shopFragment,item.shop_address)
						.setText(R.id.tv_shopDistance_shopFragment, "<\t" + distanceStr)
						.getItemView()
				.setOnClickListener((v)-> LoginUtil.startTargetActivity(mContext, Constants.SHOP_DETAILS, false, item.id));
			}
		};

		mLvShopList.setAdapter(mAdapter);
		loadAdapterData(1);
	}

	private void loadAdapterData(int pageNum) {
		BDLocationUtil.getLocaiton(mContext, (lat, lng) ->{
		// Fall back to a fixed position when location lookup fails
		if (lat.isEmpty() || lng.isEmpty()) {
			lat = "30.665037";
			lng = "104.071791";
			MLog.i("百度定位失败>>>lat>>>" + lat + ">>>lng>>>" + lng);
		}

		HashMap<String, String> requestShopListParamsMap = new HashMap<>();
		// The page comes from the argument, not from mPageNum, so callers choose which page to
		// fetch.
		requestShopListParamsMap.put("page", "" + pageNum);
		requestShopListParamsMap.put("longitude", "" + lng);
		requestShopListParamsMap.put("latitude", "" + lat);

		// The request carries TAG so OKHttpManager.cancle(TAG) can abort it.
		RequestCall requestShopList = OKHttpManager.post(API.Beauty.getInstance().SHOP_LIST, TAG, requestShopListParamsMap);
		requestShopList.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// The failed page is stepped back, so the next load-more asks for it again.
				mPageNum--;
				mPtrRefreshLayout.refreshComplete();
				mLoadMoreContainerBase.loadMoreFinish(true, true);
				ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
			}

			@Override
			public void onResponse(String response) {
				// When the response is not OK, nothing is added, but the indicators below are
				// still finished.
				if (OKHttpManager.isResponseOK(mContext, response)) {
					ShopListEntity shopListEntity = JsonParseUtil.parseJson(response,ShopListEntity.class);
					List<ShopListEntity.DataEntity.ShopEntity> shopEntityList = shopListEntity.data.shop;
					// Refreshed on every good page; onLoadMore compares the counter against it.
					mAllPages = shopListEntity.data.all_page;
					// Pages are appended, so a refresh relies on onRefreshBegin clearing the
					// adapter.
					mAdapter.addAll(shopEntityList);
				}
				mPtrRefreshLayout.refreshComplete();
				mLoadMoreContainerBase.loadMoreFinish(true, true);
			}
		});
		});
	}

	/**
	 * The two branches cover every int, so the result is never null. Kilometres use integer
	 * division: 999 gives "999m", 1999 gives "1km".
	 */
	final String transfromDistance(int distance) {
		String ret = null;
		if (distance < 1000) {
			ret = distance + "m";
		}
		if(distance>=1000)
		{
			ret=distance/1000+"km";
		}
		return ret;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// The pull check uses the list view itself rather than the passed content view.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvShopList, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// The counter is reset before page 1 is requested. The adapter is then cleared, and the
		// new page is appended when onResponse runs.
		mPageNum = 1;
		loadAdapterData(mPageNum);
		mAdapter.clear();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// The page counter advances before the check. Once it passes mAllPages, no request is made,
		// the counter steps back and the footer is simply finished.
		mPageNum++;
		// Example: with mAllPages 3 and mPageNum 3, the counter becomes 4, fails this check and
		// drops back to 3.
		if(mPageNum>mAllPages)
		{
			mPageNum--;
			mLoadMoreContainerBase.loadMoreFinish(true,true);
		}
		else{
			loadAdapterData(mPageNum);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		// Cancelling by TAG stops responses from updating the adapter and indicators after the
		// view is gone.
		OKHttpManager.cancle(TAG);
	}
}
