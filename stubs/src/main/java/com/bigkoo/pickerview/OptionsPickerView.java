// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from the app's callers:
// a platform single-choice AlertDialog; "确定" reports the chosen index.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<String> mItems = new ArrayList<>();
    private int mSelected;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<String> items) {
        mItems = items;
    }

    /**
     * 列表没有循环滚动，忽略
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mItems.toArray(new String[0]), mSelected, (dialog, which) -> mSelected = which)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        // Only one column exists here, so option2 and options3 are always 0; the
                        // library shows up to three linked wheel columns.
                        mListener.onOptionsSelect(mSelected, 0, 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
