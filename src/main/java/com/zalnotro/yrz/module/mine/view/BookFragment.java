/*
 * Fragment for choosing a booking slot at one shop. It loads a week of days into the radio
 * buttons, then loads the time slots of the chosen day into a grid. Tapping an open slot stores
 * its time_select under "book_time" in the "settings" preferences. Confirm stores the typed
 * message and closes the activity only once a slot has been picked, while cancel removes
 * "book_time" and closes it. Every request carries TAG, so switching day or destroying the view
 * cancels whatever is still loading.
 */
package com.zalnotro.yrz.module.mine.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zalnotro.yrz.module.beauty.model.BookDayEntity;
import com.zalnotro.yrz.module.beauty.model.BookWeekEntity;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.MultipleStatusView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BookFragment extends BaseFragment {
    /**
     * Runtime class name, used both as the log tag and as the tag that OKHttpManager.cancle uses
     * to drop this fragment's requests.
     */
    private final String TAG = getClass().getName();

    @Bind(R.id.rgp_week_bookFragment)
    RadioGroup mRgpWeek;

    @Bind(R.id.gv_time_bookFragment)
    GridView mGvTime;//选择时间块

    @Bind(R.id.et_message_bookFragment)
    EditText mEtMessage;//其他时间说明

    @Bind(R.id.msv_layout_bookFragment)
    MultipleStatusView mMsvLayout;

    private Activity mActivity;
    private String mShopId;

    private Adapter<BookDayEntity.DataEntity> mAdapter;
    /**
     * Set to true only in selectTime and read by the confirm button in onClick.
     */
    private boolean isSelectTime = false;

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
        // Precondition: the fragment must be created with an arguments Bundle, or getArguments()
        // returns null and this line throws.
        mShopId = getArguments().getString("shopId");
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        ButterKnife.bind(this, view);
        // The loading state stays up until the week reply or error replaces it in
        // getWeekFromServer.
        mMsvLayout.showLoading();

        // The request is asynchronous, so initView below has built mAdapter and the grid listener
        // before the reply can call getDayFromServer and addAll.
        getWeekFromServer();
        initView();
        return view;
    }

    private void initView() {

        // This runs before selectWeek attaches the checked-change listener, so it fires no day
        // request; the first day is loaded explicitly from the week reply instead.
        mRgpWeek.check(R.id.rdb_today_bookFragment);

        mAdapter = new Adapter<BookDayEntity.DataEntity>(mActivity, R.layout.view_time_book_fragment) {
            @Override
            protected void convert(AdapterHelper helper, BookDayEntity.DataEntity item) {
                // A slot with leave above 0 is drawn dark and enabled; 0 or less is drawn light
                // grey and disabled.
                int leave = item.leave;
                if (leave > 0) {//预约未满
                    helper.setTextColor(R.id.tv_time_bookFragment, Color.rgb(0x33, 0x33, 0x33))
                            .setEnable(R.id.tv_time_bookFragment, true);
                } else {//预约满
                    helper.setTextColor(R.id.tv_time_bookFragment, Color.rgb(0xb2, 0xb2, 0xb2))
                            .setEnable(R.id.tv_time_bookFragment, false);
                }

                String timeSelect = item.time_select;
                // Keeps characters from index 11 to the end: a 16-character value leaves its last
                // 5. A null value or one shorter than 11 characters throws here.
                timeSelect = timeSelect.substring(11, timeSelect.length());
                helper.setText(R.id.tv_time_bookFragment, timeSelect);
            }
        };
        mGvTime.setAdapter(mAdapter);

        selectTime();//选择时间
    }

    /**
     * 从服务器获取一周的日期数据
     */
    private void getWeekFromServer() {
        RequestCall requestBookWeek = OKHttpManager.post(API.Beauty.getInstance().BOOK_WEEK, TAG);
        requestBookWeek.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mMsvLayout.showError();
            }

            @Override
            public void onResponse(String response) {
                // Content is shown before the reply is checked, so a rejected reply still reveals
                // the layout, with the radio buttons keeping their default labels.
                mMsvLayout.showContent();
                if (!OKHttpManager.isResponseOK(mActivity, response)) {
                    return;
                }
                BookWeekEntity bookWeekEntity = JsonParseUtil.parseJson(response, BookWeekEntity.class);
                List<BookWeekEntity.DataEntity> data = bookWeekEntity.data;
                int size = data.size();
                // Day i labels radio child i. The group needs at least as many children as days,
                // since getChildAt returns null past the end.
                for (int i = 0; i < size; i++) {
                    RadioButton rdb = (RadioButton) mRgpWeek.getChildAt(i);
                    rdb.setText(data.get(i).week + "\n" + data.get(i).date);
                }
                selectWeek(data);
                // Needs at least one day: an empty list throws here. Day 0 is loaded directly
                // because the default check in initView fired no listener.
                getDayFromServer(data.get(0).all);
            }
        });
    }

    /**
     * 选择周几
     *
     * @param data week、date、all
     */
    private void selectWeek(final List<BookWeekEntity.DataEntity> data) {

        // One Drawable instance is shared by all buttons; the loop below gives it to the checked
        // button and clears it from all others.
        final Drawable drawable = mActivity.getResources().getDrawable(R.drawable.shape_time_selector);
        mRgpWeek.setOnCheckedChangeListener((group, checkedId) -> {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton rdb = (RadioButton) group.getChildAt(i);
                if (checkedId == rdb.getId()) {
                    // Day responses are appended with addAll, so without this clear, and without
                    // cancelling the earlier day's request still under way, the slots of two days
                    // would mix.
                    OKHttpManager.cancle(TAG);
                    mAdapter.clear();//确认一次清空数据
                    rdb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    // Child index i is mapped to data.get(i).all, so the radio buttons must be in
                    // the same order as the week list.
                    getDayFromServer(data.get(i).all);
                } else {
                    rdb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });
    }

    /**
     * 获取服务器指定日期的预约时间段
     *
     * @param date 日期
     */
    private void getDayFromServer(String date) {
        HashMap<String, String> requestDayTimeParamsMap = new HashMap<>();
        requestDayTimeParamsMap.put("day", date);
        requestDayTimeParamsMap.put("shop_id", mShopId);
        RequestCall requestDayTime = OKHttpManager.post(API.Beauty.getInstance().BOOK_DAY, TAG, requestDayTimeParamsMap);
        requestDayTime.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a toast is shown; the grid stays as it was, which after a day switch means
                // empty.
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (!OKHttpManager.isResponseOK(mActivity, response)) {
                    return;
                }
                BookDayEntity bookDayEntity = JsonParseUtil.parseJson(response, BookDayEntity.class);
                List<BookDayEntity.DataEntity> data = bookDayEntity.data;
                // Appends rather than replacing; the clear before each day switch keeps the grid
                // to one day.
                mAdapter.addAll(data);
            }
        });
    }

    /**
     * 选择某个时间块
     */
    private void selectTime() {
        MLog.i(TAG, "初始化gridview点击事件>>>>");
        // Same shared-drawable approach as selectWeek, applied to the grid's visible TextViews.
        final Drawable drawable = mActivity.getResources().getDrawable(R.drawable.shape_time_selector);
        mGvTime.setOnItemClickListener((parent, view, position, id) -> {
            BookDayEntity.DataEntity dataEntity = mAdapter.get(position);
            int leave = dataEntity.leave;
            // Only exactly 0 is refused; any other leave value counts as a valid pick.
            if (leave == 0) {
                ToastUtil.showToast("该时段已预约满");
            } else {
                isSelectTime = true;

                MLog.i(TAG, "点击的位置是>>>" + position);

                // Only one slot shows the selection drawable at a time. The loop walks the grid's
                // child views; child i shows position getFirstVisiblePosition() + i, which is
                // compared with the clicked position.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView tvTime = (TextView) mGvTime.getChildAt(i);
                    if (position != parent.getFirstVisiblePosition() + i) {
                        MLog.i(TAG, "删除图标>>>" + i);
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        MLog.i(TAG, "为item设置图标>>>" + i);
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);//TextView设置图片
                        // Stores the full time_select, not the shortened text shown in the grid; a
                        // later pick overwrites it.
                        SPUtil.putInToSP("settings", mActivity, "book_time", dataEntity.time_select);
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_cancle_bookFragment, R.id.tv_confirm_bookFragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle_bookFragment://取消
                // Clears a stored slot so a cancelled booking leaves no "book_time" behind.
                SPUtil.remove(mActivity, "book_time");
                mActivity.finish();
                break;
            case R.id.tv_confirm_bookFragment://确定
                String userMsg = mEtMessage.getText().toString();
                // Saved before the selection check, so the message is stored even when confirm is
                // refused.
                SPUtil.putInToSP("settings", mActivity, "user_leave_msg", userMsg);
                if (!isSelectTime) {//请选择时间段
                    ToastUtil.showToast("请选择您要预约的时间段");
                    break;
                }
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling after unbind stops late callbacks from reaching mMsvLayout or mAdapter work
        // on views whose references were just cleared.
        ButterKnife.unbind(this);
        OKHttpManager.cancle(TAG);
    }
}
