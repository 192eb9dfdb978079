// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), written from the app's callers:
// shows the platform DatePickerDialog and reports the chosen day on OK.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private Date mTime = new Date();
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    /**
     * type is ignored; this stub always shows the platform date dialog rather than the library's
     * wheel picker.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setTime(Date date) {
        mTime = date;
    }

    /**
     * 平台的日期选择框没有循环滚动，忽略
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTime);
        DatePickerDialog dialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(year, month, dayOfMonth);
            mTime = selected.getTime();
            if (mListener != null) {
                mListener.onTimeSelect(mTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(mStartYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(mEndYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.setCancelable(mCancelable);
        dialog.show();
    }
}
