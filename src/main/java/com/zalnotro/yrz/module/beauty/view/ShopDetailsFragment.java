/*
 * Shows one shop's details. onCreateView reads the shop id from the arguments and starts three
 * POST requests keyed by it, for the shop summary, its goods and its comments, while a status view
 * shows loading. Each reply fills its own part of the page: the summary goes into the header
 * views, the goods into a grid adapter, and the comments into a list adapter that alternates
 * comment and reply rows. Every reply or failure counts down the shared mUnfinished before the
 * page switches to content. Click handling uses the shop id and the phone number saved from the
 * summary reply, and onDestroyView unbinds the views and cancels the requests by TAG.
 */
package com.zalnotro.yrz.module.beauty.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.JsonParseUtil;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.beauty.model.ShopDetailsCommentsEntity;
import com.zalnotro.yrz.module.beauty.model.ShopDetailsGoodsEntity;
import com.zalnotro.yrz.module.beauty.model.ShopEntity;
import com.zalnotro.yrz.utils.Constants;
import com.zalnotro.yrz.utils.DateUtil;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.GridViewForScrollView;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 店铺详情
 */
public class ShopDetailsFragment extends BaseFragment {

	/**
	 * Full class name, used as the request tag for all three posts so that onDestroyView can
	 * cancel them together.
	 */
	private final String TAG = this.getClass().getName();

	@Bind(R.id.iv_banner_shopDetailsFragment)
	ImageView mIvBanner;
	@Bind(R.id.tv_morePic_shopDetailsFragment)
	TextView mTvMorePic;
	@Bind(R.id.iv_shopLogo_shopDetailsFragment)
	ImageView mIvShopLogo;
	@Bind(R.id.tv_shopName_shopDetailsFragment)
	TextView mTvShopName;
	@Bind(R.id.tv_shopAptitude_shopDetailsFragment)
	TextView mTvShopAptitude;
	@Bind(R.id.tv_shopPhone_shopDetailsFragment)
	TextView mTvShopPhone;
	@Bind(R.id.tv_shopLocation_shopDetailsFragment)
	TextView mTvShopLocation;
	@Bind(R.id.iv_shopLocation_shopDetailsFragment)
	ImageView mIvShopLocation;
	@Bind(R.id.msv_layout_shopDetailsFragment)
	MultipleStatusView mMsvLayout;
	@Bind(R.id.gv_goods_shopDetailsFragment)
	GridViewForScrollView mGvGoods;
	@Bind(R.id.iv_showShopMap_shopDetailsFragment)
	ImageView mIvShowMap;
	@Bind(R.id.lv_comments_shopDetailsFragment)
	ListViewForScrollView mLvComments;
	@Bind(R.id.tv_showAllComments_shopDetailsFragment)
	TextView mTvShowAllComments;
	@Bind(R.id.llayout_tag_newCommments_shopDetailsFragment)
	LinearLayout mLlayoutNewCommments;
	@Bind(R.id.llayout_showAllComments_shopDetailsFragment)
	LinearLayout mLlayoutShowAllCommments;
	/**
	 * Null until the summary reply arrives; the call row ignores taps while it is null or empty.
	 */
	private String mShopTel;

	/**
	 * Whether the map image is shown. It starts false, so the first tap on the map row opens the
	 * map.
	 */
	private boolean isMapShow = false;

	/**
	 * Created anew in showGoods and showComments each time the view is built, so each view starts
	 * with fresh adapters.
	 */
	private Adapter<ShopDetailsGoodsEntity.DataEntity> mGVAdapter;
	private Adapter<ShopDetailsCommentsEntity.DataEntity.CommentEntity> mLVAdapter;
	Context mContext;
	/**
	 * Read from the "args" argument. It is both the id posted to the server and the id passed to
	 * the picture and comment screens.
	 */
	private String mShopId;
	/**
	 * Counts the three requests started in onCreateView, which sets it to 3. Each reply, answer or
	 * failure, takes one off, and the loading view switches to content only when the count reaches
	 * zero (3, 2, 1, 0). Adding or removing a request means changing this start value.
	 */
	private int mUnfinished = 3;

	/**
	 * Starts page tracking for analytics; onPause stops it, so the two calls must stay paired.
	 */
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
		View view = inflater.inflate(R.layout.fragment_shop_details, container, false);
		// Fills the @Bind fields. Every view access below depends on this call running first.
		ButterKnife.bind(this, view);

		//加载
		mMsvLayout.showLoading();
		// A view made again on this instance starts its count and its hidden map anew.
		mUnfinished = 3;
		isMapShow = false;
		HashMap<String, String> requestShopDetailsParamMap = new HashMap<>();
		// The arguments must carry the id under "args". The same map, holding only that id, is
		// posted by all three requests.
		mShopId = getArguments().getString("args");
		requestShopDetailsParamMap.put("id", mShopId);

		// The three requests run in parallel and may reply in any order, so no reply handler may
		// rely on another having run.
		showShopBrief(requestShopDetailsParamMap);
		showGoods(requestShopDetailsParamMap);
		showComments(requestShopDetailsParamMap);

		return view;
	}



	private void showComments(HashMap<String, String> param) {
		// Two layouts are indexed by view type: type 0 for a comment and type 1 for a reply.
		mLVAdapter = new Adapter<ShopDetailsCommentsEntity.DataEntity.CommentEntity>(mContext,
				new int[]{
						R.layout.item_comments_shop_details_fragment,
						R.layout.item_shop_reply_comments}) {
			@Override
			protected void convert(AdapterHelper helper, ShopDetailsCommentsEntity.DataEntity.CommentEntity item) {
				int position = helper.getPosition();
				// Rows are read as pairs: even positions are comments and each following odd
				// position is a reply, so the server list must alternate in that order. For
				// example, position 3 shows only reply text.
				if (position % 2 == 0) {
					helper.setImageUrl(R.id.iv_userLogo_shopDetailsComment, item.user_logo, true);
					helper.setText(R.id.tv_userNickName_shopDetailsComment, item.user_nickname);

					helper.setText(R.id.tv_commentContent_shopDetailsComment, item.content);
					String standardDate = DateUtil.getStandardDate(item.add_time);
					helper.setText(R.id.tv_pubtime_shopDetailsComment, standardDate);
				} else {
					helper.setText(R.id.tv_commentReplyContent_shopDetailFragment, item.content);
				}
			}

			@Override
			public int getItemViewType(int position) {
				return position % 2 == 0 ? 0 : 1;
			}

			@Override
			public int getLayoutResId(int viewType) {
				// Must agree with getItemViewType and with the order of the layout array, or rows
				// would be built with the wrong views.
				return viewType == 0 ? R.layout.item_comments_shop_details_fragment : R.layout.item_shop_reply_comments;
			}
		};
		mLvComments.setAdapter(mLVAdapter);

		RequestCall requestShopDetailsComments = OKHttpManager.post(API.Beauty.getInstance().SHOP_DETAILS_COMMENTS, TAG, param);
		requestShopDetailsComments.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// The count drops before showError is called. A failure that is the last reply
				// therefore calls showContent and then showError, leaving the error shown, while a
				// failure followed by a later success ends on content.
				comfirmIsNetRequestFinish();
				mMsvLayout.showError();
			}

			@Override
			public void onResponse(String response) {
				comfirmIsNetRequestFinish();
				ShopDetailsCommentsEntity shopDetailsCommentsEntity = JsonParseUtil.parseJson(response, ShopDetailsCommentsEntity.class);
				ShopDetailsCommentsEntity.DataEntity dataEntity = shopDetailsCommentsEntity.data;
				List<ShopDetailsCommentsEntity.DataEntity.CommentEntity> commentEntityList = dataEntity.comment;

				mLVAdapter.addAll(commentEntityList);

				// The label counts the items beyond the first two. For example, 5 items hide
				// nothing and the label reads 3 remaining; 2 items hide only the show-all row; 0
				// items hide both sections.
				int size = commentEntityList.size();
				if (size == 0) {
					mLlayoutNewCommments.setVisibility(View.GONE);//隐藏最新评论布局
					mLlayoutShowAllCommments.setVisibility(View.GONE);//隐藏显示更多评论布局
				}
				if (size == 1 || size == 2) {
					mLlayoutShowAllCommments.setVisibility(View.GONE);
				} else if (size > 2) {
					mTvShowAllComments.setText("查看剩余" + (size - 2) + "条评价");
				}
			}
		});
	}



	private void showGoods(HashMap<String, String> param) {

		mGVAdapter = new Adapter<ShopDetailsGoodsEntity.DataEntity>(mContext, R.layout.item_grid_goods_jianghua_fragment) {
			@Override
			protected void convert(AdapterHelper helper, ShopDetailsGoodsEntity.DataEntity item) {
				// Each grid cell shows the goods card and, when tapped, opens the goods details
				// for that item's id. The listener is set again every time convert binds a cell.
				helper.setImageUrl(R.id.iv_shopLogo_goodsFragment, item.shop_logo, true);
				helper.setImageUrl(R.id.iv_goodsLogo_goodsFragment, item.goods_thumb, false);
				helper.setText(R.id.tv_shopName_goodsFragment, item.shop_name);
				helper.setText(R.id.tv_bookNum_goodsFragment, "预约：" + item.sold);
				helper.setText(R.id.tv_goodPrice_goodsFragment, "￥" + item.price_shop);
				helper.setText(R.id.tv_goodsName_goodsFragment, item.goods_name);
				//点击进入商品详情
				helper.getItemView().setOnClickListener(view -> LoginUtil.startTargetActivity(mContext, Constants.GOODS_DETAILES, false, item.id, ""));

			}
		};
		mGvGoods.setAdapter(mGVAdapter);

		// Uses the same tag and parameters as the other two requests. The reply carries the goods
		// list directly in data.
		RequestCall requestShopDetailsGood = OKHttpManager.post(API.Beauty.getInstance().SHOP_DETAILS_GOODS, TAG, param);
		requestShopDetailsGood.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				comfirmIsNetRequestFinish();
				mMsvLayout.showError();
			}

			@Override
			public void onResponse(String response) {
				comfirmIsNetRequestFinish();
				ShopDetailsGoodsEntity shopDetailsGoodsEntity = JsonParseUtil.parseJson(response, ShopDetailsGoodsEntity.class);
				List<ShopDetailsGoodsEntity.DataEntity> dataEntityList = shopDetailsGoodsEntity.data;
				mGVAdapter.addAll(dataEntityList);
			}
		});

	}

	/**
	 *  获取与显示店铺简介摘要
	 */
	private void showShopBrief(HashMap<String, String> param) {
		RequestCall requestShopDetails = OKHttpManager.post(API.Beauty.getInstance().SHOP_DETAILS, TAG, param);
		requestShopDetails.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				comfirmIsNetRequestFinish();
				mMsvLayout.showError();
			}

			@Override
			public void onResponse(String response) {
				// Counts the reply first, then fills the header. The phone number becomes usable
				// for the call row only after this point.
				comfirmIsNetRequestFinish();
				ShopEntity shopEntity = JsonParseUtil.parseJson(response, ShopEntity.class);

				ShopEntity.DataEntity shopEntityData = shopEntity.data;
				setDataIntoView(shopEntityData);
			}
		});
	}


	/**
	 * 数据与界面绑定
	 */
	private void setDataIntoView(ShopEntity.DataEntity shopEntityData) {
		GlideUtil.loadImg(shopEntityData.url_remote, mIvBanner);
		// The map image loads into mIvShopLocation, which the map row hides and shows.
		GlideUtil.loadImg(shopEntityData.baidu_map, mIvShopLocation);
		GlideUtil.loadRoundImg(shopEntityData.shop_logo, mIvShopLogo);

		// Label text followed by a tab and the picture count taken from the reply.
		mTvMorePic.setText("更多图片\t" + shopEntityData.banner_num);
		mTvShopLocation.setText(shopEntityData.shop_address);
		mShopTel = shopEntityData.shop_tel;
		mTvShopPhone.setText(mShopTel);
		mTvShopAptitude.setText(shopEntityData.shop_qualifications);
		mTvShopName.setText(shopEntityData.shop_name);
	}


	@OnClick({
			R.id.tv_morePic_shopDetailsFragment,
			R.id.llayout_callShop_shopDetailsFragment,
			R.id.llayout_showShopMap_shopDetailsFragment,
			R.id.tv_showAllComments_shopDetailsFragment})
	public void onClick(View v) {
		// One handler serves all four click targets, chosen by view id. A tap on any other view
		// falls through with no action.
		switch (v.getId()) {
			//查看更多图片
			case R.id.tv_morePic_shopDetailsFragment:
				LoginUtil.startTargetActivity(mContext, Constants.SHOP_DETAILS_ALLIMGS, false,mShopId);
				break;
			//拨打美容院的电话
			case R.id.llayout_callShop_shopDetailsFragment:
				// Skips the dialog when no number has arrived yet or the shop has none.
				if (mShopTel != null && !mShopTel.isEmpty()) {
					DialogUtil.hotlineDialog(mContext, mShopTel);
				}
				break;
			//点击显示地图坐标
			case R.id.llayout_showShopMap_shopDetailsFragment:
				// Toggles the map, switching the arrow icon and the map image together. For
				// example, closed, then a tap opens it with the collapse icon, then another tap
				// closes it again.
				if (isMapShow) {
					isMapShow = false;
					mIvShowMap.setImageResource(R.drawable.ic_go_to_next_page);
					mIvShopLocation.setVisibility(View.GONE);
				} else {
					isMapShow = true;
					mIvShowMap.setImageResource(R.drawable.ic_more_shouqi);
					mIvShopLocation.setVisibility(View.VISIBLE);
				}
				break;
			//查看更多评论
			case R.id.tv_showAllComments_shopDetailsFragment:
				LoginUtil.startTargetActivity(mContext, Constants.SHOP_DETAILS_ALLCOMMENTS, false,mShopId);
				break;
		}
	}

	/**
	 * Called first in every onResponse, before parsing, so a response counts toward the total even
	 * if its body then fails to parse; every onError calls it too.
	 */
	public void comfirmIsNetRequestFinish() {
		mUnfinished--;
		if (mUnfinished == 0) {
			mMsvLayout.showContent();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinds the views, then cancels every request still running under TAG.
		ButterKnife.unbind(this);
		//取消网络请求
		OKHttpManager.cancle(TAG);

	}
}
