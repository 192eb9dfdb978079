// Stand-in for CountdownView (cn.iwgang.countdownview), written from the app's callers:
// a TextView counting down "D天HH:MM:SS" once a second; tells its listener once when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows its time as TextView text in one fixed format and reads no XML attributes, whereas the
 * library's CountdownView is a plain View drawn on a Canvas, with its format options set through
 * attributes.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener mOnCountdownEndListener;
    private long mEndTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long remain = getRemainTime();
            showTime(remain);
            if (remain <= 0) {
                mRunning = false;
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            } else {
                // 在下一个整秒时刷新
                long delay = remain % 1000;
                mHandler.postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param millis 倒计时总毫秒数
     */
    public void start(long millis) {
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mRunning = true;
        showTime(Math.max(0, millis));
        mHandler.post(mTick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        mOnCountdownEndListener = onCountdownEndListener;
    }

    public int getDay() {
        return (int) (getRemainTime() / (24 * 3600 * 1000L));
    }

    public int getHour() {
        return (int) (getRemainTime() / (3600 * 1000L) % 24);
    }

    public int getMinute() {
        return (int) (getRemainTime() / (60 * 1000L) % 60);
    }

    public int getSecond() {
        return (int) (getRemainTime() / 1000L % 60);
    }

    private long getRemainTime() {
        return mRunning ? Math.max(0, mEndTime - SystemClock.elapsedRealtime()) : 0;
    }

    private void showTime(long remain) {
        long seconds = remain / 1000;
        long day = seconds / (24 * 3600);
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        setText(day > 0 ? day + "天" + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时接着走（剩余时间按结束时刻计算）
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 界面已移除：停止刷新，不再回调
        mHandler.removeCallbacks(mTick);
    }
}
