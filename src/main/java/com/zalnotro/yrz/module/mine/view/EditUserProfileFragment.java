/*
 * Lets the user change nickname, avatar, age and gender, prefilled from the "userinfo" preference
 * store, and sends them to the server. Taps arrive in onClick. The avatar tap opens an image
 * picker; the result must be passed to onFragmentResult, which starts cropping and keeps the
 * cropped file in mFile. The age and gender pickers only write into their text views. On commit,
 * onClick checks the nickname, shows a loading dialog and starts the avatar and profile uploads
 * together. Each success calls comfirmIsNetRequestFinish, and the dialog closes, user info is
 * refreshed and the activity finishes only when the shared counter reaches zero; any failure
 * closes the dialog and keeps the screen open.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.zalnotro.yrz.R;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserProfileFragment extends BaseFragment {

    /**
     * Used as the log tag and as the tag of the profile request, which onDestroyView cancels.
     */
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.edtv_nickname_editProfileFragment)
    EditText mEdtvNickname;
    @Bind(R.id.iv_userLogo_editProfileFragment)
    ImageView mIvUserLogo;
    @Bind(R.id.tv_age_editProfileFragment)
    TextView mTvAge;
    @Bind(R.id.tv_gender_editProfileFragment)
    TextView mTvGender;
    @Bind(R.id.tv_tips_editUserProfile)
    TextView mTvTips;
    private Activity mActivity;
    /**
     * Holds the picked image while the read-permission request is pending;
     * onRequestPermissionsResult reads it.
     */
    private Uri mCropImageUri;
    /**
     * The cropped avatar; while null, a commit sends no image and uploadUserLogo counts its share
     * down at once.
     */
    private File mFile;
    private TimePickerView pvTime;
    /**
     * Sent as "birthday" in "yyyy-MM-dd" form; it starts from the stored value and is replaced by
     * a picker selection.
     */
    private String mUserBirthday;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException.
        mActivity = ((Activity) context);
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
        View rootView = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        ButterKnife.bind(this, rootView);
        // Must run after bind, because getUserInfoFromSP writes into the bound views.
        initView();
        return rootView;
    }

    private void initView() {
        getUserInfoFromSP();
        // With no stored value and no selection, the birthday is sent as an empty string.
        mUserBirthday = (String) SPUtil.getFromSP("userinfo", getActivity(), "userBirthday", "");
        pvTime = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        final Calendar calendar = Calendar.getInstance();
        // Selectable years run from 1950 to the current year at creation time.
        pvTime.setRange(1950, calendar.get(Calendar.YEAR));//设置年范围
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String yearSelected = new SimpleDateFormat("yyyy").format(date);
                mUserBirthday = new SimpleDateFormat("yyyy-MM-dd").format(date);
                // Age is a difference of years only, using the year captured when the view was
                // built: a birth year 30 years back shows 30 whether or not the birthday has
                // passed yet.
                int age = calendar.get(Calendar.YEAR) - Integer.parseInt(yearSelected);
                // The age text is what gets saved as "userAge" after a successful submit; the hint
                // carries the full birthday.
                mTvAge.setText(age + "");
                mTvAge.setHint(mUserBirthday);
            }
        });
    }

    /**
     * 从SP中获取用户个人信息
     */
    public void getUserInfoFromSP() {
        String nickName = (String) SPUtil.getFromSP("userinfo", mActivity, "userNickName", "");
        // The nickname goes into the hint, not the text, so the field starts empty;
        // uploadUserProfile falls back to this hint when the user types nothing.
        if (!nickName.isEmpty())
            mEdtvNickname.setHint(nickName);

        String age = (String) SPUtil.getFromSP("userinfo", mActivity, "userAge", "");
        if (!age.isEmpty())
            mTvAge.setText(age);

        String gender = (String) SPUtil.getFromSP("userinfo", mActivity, "userGender", "");
        if (!gender.isEmpty())
            mTvGender.setText(gender);

        String userLogo = (String) SPUtil.getFromSP("userinfo", mActivity, "userLogoUrl", "");
        // The tip text changes only when a stored avatar URL exists.
        if (!userLogo.isEmpty()) {
            GlideUtil.loadRoundImg(userLogo, mIvUserLogo);
            mTvTips.setText("点击重新设置头像");
        }
    }

    private void showGenderSelector() {
        // A fresh picker is built on each tap, so no selection carries over between openings.
        OptionsPickerView pvGenderOption = new OptionsPickerView(mActivity);//性别选择弹窗
        final ArrayList<String> genderStr = new ArrayList<String>();
        // The list order matters: setSelectOptions(1) preselects the second entry, and
        // uploadUserProfile sends user_sex 1 only for that text and 0 for anything else, including
        // an empty view.
        genderStr.add("女");
        genderStr.add("男");

        pvGenderOption.setPicker(genderStr);
        pvGenderOption.setCyclic(false);
        pvGenderOption.setSelectOptions(1);
        pvGenderOption.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index into genderStr.
                mTvGender.setText(genderStr.get(options1));
            }
        });
        pvGenderOption.show();
    }

    @OnClick({R.id.iv_userLogo_editProfileFragment, R.id.tv_age_editProfileFragment,
            R.id.tv_gender_editProfileFragment, R.id.btn_commit_editProfileFragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_userLogo_editProfileFragment://设置头像
                // The picked image comes back through onFragmentResult.
                PhotoUtil.startPickImageActivity(mActivity);
                break;
            case R.id.tv_age_editProfileFragment://设置年龄
                pvTime.show();
                break;
            case R.id.tv_gender_editProfileFragment://设置性别
                showGenderSelector();
                break;
            case R.id.btn_commit_editProfileFragment://提交信息
                String userNickName = mEdtvNickname.getText().toString();
                // An empty nickname passes this check and is replaced by the hint later; only
                // typed text longer than 8 chars is rejected.
                if (userNickName.length() > 8) {
                    ToastUtil.showToast("昵称长度不能超过8个字符");
                    return;
                }
                System.out.println(">>>点击了提交>>>");
                AlertDialog alertDialog = DialogUtil.loadingDialog(mActivity);
                // Both calls count down the shared mUnfinished counter, so their order does not
                // matter. Each submit counts from 3 again, so one after a failed submit works.
                mUnfinished = 3;
                // uploadUserLogo accounts for two of the three counts and uploadUserProfile for
                // the third.
                uploadUserLogo(alertDialog);
                uploadUserProfile(alertDialog);
                break;
        }
    }

    /**
     * 上传个人信息到服务器
     */
    private void uploadUserProfile(final AlertDialog alertDialog) {
        HashMap<String, String> requestChangeUserInfoParamsMap = new HashMap<>();
        String userNickName = mEdtvNickname.getText().toString();
        if (userNickName.isEmpty())
            userNickName = mEdtvNickname.getHint().toString();
        final String userGender = mTvGender.getText().toString();
        int userSex = "男".equals(userGender) ? 1 : 0;
        // The hint is not checked in onClick, so a longer stored nickname is left out of the
        // request rather than rejected.
        if (userNickName.length() <= 8) {
            requestChangeUserInfoParamsMap.put("user_nickname", userNickName);
        }
        requestChangeUserInfoParamsMap.put("user_sex", userSex + "");
        // The city is always this fixed value and is saved with the same value on success.
        requestChangeUserInfoParamsMap.put("user_city", "成都");
        requestChangeUserInfoParamsMap.put("birthday", mUserBirthday);
        RequestCall requestChangeUserInfo = OKHttpManager.post(API.Mine.getInstance().CHANGE_USER_INFO, TAG, requestChangeUserInfoParamsMap);
        final String finalUserNickName = userNickName;
        requestChangeUserInfo.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                alertDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }

            @Override
            public void onResponse(String response) {
                if (OKHttpManager.isResponseOK(mActivity, response)) {
                    // The preference writes below still run in this callback even if this
                    // countdown reaches zero and finishes the activity.
                    comfirmIsNetRequestFinish(alertDialog);
                    SPUtil.putInToSP("userinfo", mActivity, "userNickName", finalUserNickName);
                    SPUtil.putInToSP("userinfo", mActivity, "userGender", userGender);
                    SPUtil.putInToSP("userinfo", mActivity, "userCity", "成都");
                    SPUtil.putInToSP("userinfo", mActivity, "userAge", mTvAge.getText().toString());
                } else {
                    // Closing the dialog here leaves the counter above zero, so the screen stays
                    // open until the next submit resets it.
                    alertDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.getMsg(response));
                }
            }
        });
    }

    /**
     * 上传头像到服务器
     */
    private void uploadUserLogo(final AlertDialog alertDialog) {
        if (mFile == null) {
            // With no new avatar, two calls take the place of the upload's progress and response:
            // 3 becomes 1, and a successful profile response brings it to 0.
            comfirmIsNetRequestFinish(alertDialog);
            comfirmIsNetRequestFinish(alertDialog);
        } else {
            System.out.println(">>>图片开始上传>>>");
            RequestCall requestUploadFile = OKHttpManager.postFile(API.Mine.getInstance().MODIFY_USER_LOGO, mFile);
            requestUploadFile.execute(new StringCallback() {
                @Override
                public void inProgress(float progress) {
                    MLog.i(TAG, "头像上传进度>>>" + progress);
                    // Counts once when progress equals exactly 1; a successful response counts
                    // again, so a full upload uses two counts.
                    if (1 == progress) {
                        comfirmIsNetRequestFinish(alertDialog);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    alertDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }

                @Override
                public void onResponse(String response) {
                    if (OKHttpManager.isResponseOK(mActivity, response)) {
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
                        ToastUtil.showToast(OKHttpManager.getMsg(response));
                    }
                }
            });
        }
    }

    /**
     * 在选择完图片和裁剪完图片后做处理
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Not a Fragment override: it runs only when the host passes its activity results in.
        MLog.i(TAG, "在EditUserProfileFragment中>>>onActivityResult被执行>>>");
        // Only a successful result for PICK_IMAGE_CHOOSER_REQUEST_CODE is treated as a picked image.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Resolves the chosen image from the chooser result.
            Uri imageUri = CropImage.getPickImageResultUri(mActivity, data);//获取所选图片

            if (CropImage.isReadExternalStoragePermissionsRequired(mActivity, imageUri)) {
                //需要读取权限，则申请读取权限
                mCropImageUri = imageUri;
                // request permissions and handle the result in onRequestPermissionsResult()
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                PhotoUtil.startCropImageActivity(mActivity, imageUri, true);
            }
        }

        // A separate if, not else-if, so a crop result is handled whatever the first branch did.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            MLog.i(TAG, ">>>图片剪裁完成后，执行该方法");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any other result code, such as a cancel, leaves mFile and the preview unchanged.
            if (resultCode == Activity.RESULT_OK) {
                MLog.i(TAG, ">>>图片剪裁完成后，剪裁成功执行该方法");
                Uri uri = result.getUri();
                // File(URI) accepts only a "file" scheme URI; any other scheme throws
                // IllegalArgumentException.
                mFile = new File(URI.create(uri.toString()));
                // Only a preview; the file is uploaded on the next commit.
                GlideUtil.loadRoundImg(mFile, mIvUserLogo);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showToast("剪裁失败，请重试");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, so any granted first permission starts the crop when a
        // URI is pending.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //读取权限申请成功，启动裁剪activity
            PhotoUtil.startCropImageActivity(mActivity, mCropImageUri, true);
        } else {
            // Also shown when no URI is pending, even if the permission was granted.
            ToastUtil.showToast("需要开启权限才能选择图片");
        }
    }

    /**
     * mUnfinished用来记录网络请求是否已经执行完成
     */
    private int mUnfinished = 3;

    /**
     * 用于集中判断网络请求是否已经全部结束
     */
    public void comfirmIsNetRequestFinish(AlertDialog alertDialog) {
        // The counter is not clamped, so extra calls push it below zero and the finishing branch
        // never runs again until onClick resets it.
        mUnfinished--;
        if (mUnfinished == 0) {
            //所有请求都结束
            alertDialog.dismiss();
            ToastUtil.showToast("信息提交成功");
            LoginUtil.getUserInfoFromServer(mActivity);
            // Closes the host activity after the success toast and the user-info refresh.
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels requests tagged with TAG so their callbacks don't touch the views that were just
        // unbound.
        OKHttpManager.cancle(TAG);
    }
}
