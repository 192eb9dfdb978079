/*
 * Builds the app's dialogs from inflated layouts and shows each one at once through show, so
 * callers can look up views on the returned dialog. twoButtonDialog backs both the confirm and
 * hotline dialogs with one shared layout and wires only its negative button to dismiss. The
 * comment and refund dialogs clear a key in the "settings" file when they open, then mirror every
 * edit into it through saveInputToSP, so callers read the text from preferences instead of the
 * view. hotlineDialog alone moves to the main thread before building its dialog.
 */
package com.zalnotro.yrz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnotro.yrz.R;
import com.zalnotro.yrz.module.mine.model.MyOrderEntity;

/**
 * 功能：各种弹框，返回时弹框已显示，调用者可直接findViewById
 * context需为使用AppCompat主题的Activity
 */
public class DialogUtil {

    /**
     * Shows the loading dialog with the default message.
     */
    public static AlertDialog loadingDialog(Context context) {
        return loadingDialog(context, "加载中...");
    }

    public static AlertDialog loadingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_message_loadingDialog)).setText(message);
        AlertDialog dialog = show(context, view);
        // Only outside touches are blocked; the back key can still cancel, because setCancelable
        // is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 确认弹框，确定按钮（R.id.tv_positive_hotlineDialog）的点击事件由调用者设置
     */
    public static AlertDialog confirmDialog(Context context, String message) {
        return twoButtonDialog(context, "提示", message, "确定");
    }

    /**
     * 客服/商家电话弹框，点击"呼叫"进入拨号界面
     * 可能从JS接口（非主线程）调用，所以切换到主线程显示
     */
    public static void hotlineDialog(final Context context, final String tel) {
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                // The dialog is final so that the click listener below can dismiss it before
                // dialing.
                final AlertDialog dialog = twoButtonDialog(context, "拨打电话", tel, "呼叫");
                dialog.findViewById(R.id.tv_positive_hotlineDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        context.startActivity(intent);
                    }
                });
            }
        };
        // Runs directly on the main thread; otherwise it posts to a Handler on the main looper,
        // because dialogs must be built and shown on the UI thread. On a plain background thread
        // Looper.myLooper() is null, which never equals the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
    }

    /**
     * 帖子评论弹框（草稿由调用者保存和填回）
     */
    public static AlertDialog topicCommentDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_topic_comment, null);
        return show(context, view);
    }

    /**
     * 订单评价弹框，输入的内容实时存入"settings"的order_comment，由调用者读取
     */
    public static AlertDialog orderCommentDialog(Context context, MyOrderEntity.DataEntity item) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_comment, null);
        ((TextView) view.findViewById(R.id.tv_title_orderFragmentCommentDialog)).setText("评价：" + item.goods_name);
        EditText etComment = (EditText) view.findViewById(R.id.et_comment_orderFragmentCommentDialog);
        // The stored key is reset before the dialog shows, so a dialog closed without typing
        // leaves "" rather than the previous order's text.
        saveInputToSP(context, etComment, "order_comment");
        AlertDialog dialog = show(context, view);
        // Only the cancel view gets a listener here; every other view in the layout is left to the
        // caller.
        dismissOnClick(dialog, view.findViewById(R.id.tv_cancel_orderFragmentCommentDialog));
        return dialog;
    }

    /**
     * 退款弹框，输入的退款理由实时存入"settings"的refund_reason，由调用者读取
     */
    public static AlertDialog refundDialog(Context context, MyOrderEntity.DataEntity item) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_refund, null);
        ((TextView) view.findViewById(R.id.tv_title_orderFragmentRefundDialog)).setText("申请退款：" + item.goods_name);
        EditText etReason = (EditText) view.findViewById(R.id.et_reason_orderFragmentRefundDialog);
        saveInputToSP(context, etReason, "refund_reason");
        AlertDialog dialog = show(context, view);
        dismissOnClick(dialog, view.findViewById(R.id.tv_cancel_orderFragmentRefundDialog));
        return dialog;
    }

    /**
     * Fills the shared layout with a title, message and positive label. The negative view only
     * dismisses, and the positive view has no listener until the caller adds one.
     */
    private static AlertDialog twoButtonDialog(Context context, String title, String message, String positiveText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hotline, null);
        ((TextView) view.findViewById(R.id.tv_title_hotlineDialog)).setText(title);
        ((TextView) view.findViewById(R.id.tv_message_hotlineDialog)).setText(message);
        ((TextView) view.findViewById(R.id.tv_positive_hotlineDialog)).setText(positiveText);
        AlertDialog dialog = show(context, view);
        dismissOnClick(dialog, view.findViewById(R.id.tv_negative_hotlineDialog));
        return dialog;
    }

    /**
     * 每次打开时清空上一次的内容，之后输入的内容实时写入"settings"
     */
    private static void saveInputToSP(final Context context, EditText editText, final String key) {
        // Runs once at each opening, before any typing, so the key starts empty.
        SPUtil.putInToSP("settings", context, key, "");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saved trimmed on every change, so the key always holds the latest text; "  good
                // " is stored as "good".
                SPUtil.putInToSP("settings", context, key, s.toString().trim());
            }
        });
    }

    private static void dismissOnClick(final AlertDialog dialog, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates the AlertDialog around the given content view and shows it before returning, so
     * findViewById on the dialog finds the inflated views.
     */
    private static AlertDialog show(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        return dialog;
    }
}
