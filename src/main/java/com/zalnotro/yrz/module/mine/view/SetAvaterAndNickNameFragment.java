/*
 * Lets a newly registered user choose and crop an avatar and enter a nickname, then submits
 * whichever of the two is present. They go as separate requests that share one loading dialog.
 * mUnfinished counts the requests still pending. Each success decrements it through
 * comfirmIsNetRequestFinish, and the last success, or an empty submission, runs finishSetting,
 * which reloads the user info, opens MainActivity and finishes the host. Pick and crop results
 * reach onFragmentResult from the host activity, with a storage permission request between pick
 * and crop when one is needed.
 */
package com.zalnotro.yrz.module.mine.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.activity.MainActivity;
import com.zalnotro.yrz.base.BaseFragment;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.GlideUtil;
import com.zalnotro.yrz.utils.LoginUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.PhotoUtil;
import com.zalnotro.yrz.utils.SPUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册后设置头像和昵称（TargetActivity右上角"跳过"直接去首页）。
 * 选图、剪裁、上传头像、修改昵称与EditUserProfileFragment相同；两项都提交成功后进入首页。
 */
public class SetAvaterAndNickNameFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    private ImageView mIvUserLogo;
    private EditText mEdtvNickname;
    private Activity mActivity;
    private Uri mCropImageUri;
    private File mFile;
    /**
     * 本次提交还未成功返回的请求数
     */
    private int mUnfinished;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity because the picker, cropper and navigation helpers take
        // an Activity. onAttach runs before onCreateView, so mActivity is set before any click.
        mActivity = (Activity) context;
    }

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
        View rootView = inflater.inflate(R.layout.fragment_set_avater_and_nickname, container, false);
        mIvUserLogo = (ImageView) rootView.findViewById(R.id.iv_userLogo_setAvaterFragment);
        mEdtvNickname = (EditText) rootView.findViewById(R.id.edtv_nickname_setAvaterFragment);
        //设置头像
        mIvUserLogo.setOnClickListener(v -> PhotoUtil.startPickImageActivity(mActivity));
        //提交
        rootView.findViewById(R.id.btn_commit_setAvaterFragment).setOnClickListener(v -> commit());
        return rootView;
    }

    private void commit() {
        String userNickName = mEdtvNickname.getText().toString();
        // length() counts UTF-16 chars, so eight Chinese characters pass and nine are refused
        // before any dialog or request.
        if (userNickName.length() > 8) {
            ToastUtil.showToast("昵称长度不能超过8个字符");
            return;
        }
        AlertDialog alertDialog = DialogUtil.loadingDialog(mActivity);
        // The counter is set before either request is sent. For example, nickname "abc" plus a
        // cropped file gives 2, and the second success brings it to 0 and finishes; with neither
        // present it is 0 and the method goes straight on.
        mUnfinished = (userNickName.isEmpty() ? 0 : 1) + (mFile == null ? 0 : 1);
        if (mFile != null) {
            // The avatar upload is started first, but replies may return in either order; the
            // counter, not the order, decides when to finish.
            uploadUserLogo(alertDialog);
        }
        if (!userNickName.isEmpty()) {
            uploadNickName(alertDialog, userNickName);
        }
        //没有要提交的内容，直接进入首页
        if (mUnfinished == 0) {
            finishSetting(alertDialog);
        }
    }

    /**
     * 上传昵称到服务器
     */
    private void uploadNickName(final AlertDialog alertDialog, final String userNickName) {
        HashMap<String, String> requestChangeUserInfoParamsMap = new HashMap<>();
        requestChangeUserInfoParamsMap.put("user_nickname", userNickName);
        RequestCall requestChangeUserInfo = OKHttpManager.post(API.Mine.getInstance().CHANGE_USER_INFO, TAG, requestChangeUserInfoParamsMap);
        requestChangeUserInfo.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On error the dialog closes and mUnfinished stays above zero, so this submission
                // never reaches finishSetting; the next commit resets the counter.
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    // The nickname is cached in the userinfo preferences only after the server
                    // accepts it.
                    SPUtil.putInToSP("userinfo", mActivity, "userNickName", userNickName);
                    comfirmIsNetRequestFinish(alertDialog);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 上传头像到服务器
     */
    private void uploadUserLogo(final AlertDialog alertDialog) {
        RequestCall requestUploadFile = OKHttpManager.postFile(API.Mine.getInstance().MODIFY_USER_LOGO, mFile);
        requestUploadFile.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    // The reply's data object is expected to hold url. Without it the
                    // JSONException is only printed, and the upload still counts as done.
                    JSONObject objectData = OKHttpManager.getObjectData(response);
                    try {
                        String url = objectData.getString("url");
                        SPUtil.putInToSP("userinfo", mActivity, "userLogoUrl", url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    comfirmIsNetRequestFinish(alertDialog);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 所有请求都成功后进入首页
     */
    private void comfirmIsNetRequestFinish(AlertDialog alertDialog) {
        // Each successful reply calls this once, so with two requests only the second brings the
        // count to 0.
        mUnfinished--;
        if (mUnfinished == 0) {
            finishSetting(alertDialog);
        }
    }

    private void finishSetting(AlertDialog alertDialog) {
        // On the success path the shared dialog is dismissed here, once; the error paths dismiss
        // it themselves.
        alertDialog.dismiss();
        ToastUtil.showToast("信息提交成功");
        // Fetching the user info and starting MainActivity both happen before the host finishes,
        // so mActivity is still usable for them.
        LoginUtil.getUserInfoFromServer(mActivity);
        LoginUtil.startActivity(mActivity, MainActivity.class);
        mActivity.finish();
    }

    /**
     * 在选择完图片和裁剪完图片后做处理（由TargetActivity.onActivityResult转发）
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        MLog.i(TAG, "在SetAvaterAndNickNameFragment中>>>onActivityResult被执行>>>");
        // A picked image goes on to cropping; any other result code, such as a cancelled pick,
        // does nothing here.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(mActivity, data);//获取所选图片
            if (CropImage.isReadExternalStoragePermissionsRequired(mActivity, imageUri)) {
                //需要读取权限，则申请读取权限
                mCropImageUri = imageUri;
                // The fragment's own requestPermissions is used, so the answer comes back to this
                // fragment's onRequestPermissionsResult with request code 0.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                PhotoUtil.startCropImageActivity(mActivity, imageUri, true);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = result.getUri();
                // The crop Uri goes through java.net.URI to build a File, which works only for a
                // file: Uri. mFile is kept for the next commit, and whether it is set decides if
                // the avatar is uploaded.
                mFile = new File(URI.create(uri.toString()));
                GlideUtil.loadRoundImg(mFile, mIvUserLogo);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showToast("剪裁失败，请重试");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. A denial, or a result with no pending Uri, only shows a
        // toast.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //读取权限申请成功，启动裁剪activity
            PhotoUtil.startCropImageActivity(mActivity, mCropImageUri, true);
        } else {
            ToastUtil.showToast("需要开启权限才能选择图片");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the nickname request sent under TAG when the view goes away.
        OKHttpManager.cancle(TAG);
    }
}
