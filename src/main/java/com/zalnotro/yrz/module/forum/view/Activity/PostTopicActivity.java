/*
 * Lets a user write a forum topic with a title, a body text and a list of uploaded images, each
 * with an editable caption, and submit it. An image goes from the picker, through an optional
 * storage-permission request, to the cropper and then to an upload. Each successful upload appends
 * an ImageDataPost holding the server URL to mPostConentAdapter, which backs the list view. On
 * submit, the body and every image entry are packed into one JSON array and posted with the title,
 * and the activity closes only when the server reports success. Both the back view and the system
 * back key ask for confirmation before leaving.
 */
package com.zalnotro.yrz.module.forum.view.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalnotro.yrz.R;
import com.zalnotro.yrz.adapter.common.Adapter;
import com.zalnotro.yrz.adapter.common.AdapterHelper;
import com.zalnotro.yrz.base.BaseActivity;
import com.zalnotro.yrz.http.API;
import com.zalnotro.yrz.http.OKHttpManager;
import com.zalnotro.yrz.module.forum.model.ImageDataPost;
import com.zalnotro.yrz.module.forum.model.PostEntity;
import com.zalnotro.yrz.utils.DialogUtil;
import com.zalnotro.yrz.utils.MLog;
import com.zalnotro.yrz.utils.PhotoUtil;
import com.zalnotro.yrz.utils.StackUtil;
import com.zalnotro.yrz.utils.ToastUtil;
import com.zalnotro.yrz.utils.UMengAnalyzeUtil;
import com.zalnotro.yrz.widgets.ListViewForScrollView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class PostTopicActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * TITLE and POST are the header and action-button labels set in initView.
     */
    public static final String TITLE = "发帖";
    public static final String POST = "发表";
    public static final String DELETE_CONFIRM = "确认删除该条图文吗？";

    /**
     * These tag each PostEntity in the submitted array, so the body can be told apart from the
     * image entries.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";


    @Bind(R.id.et_title_postFragment)
    EditText mEtTitle;
    @Bind(R.id.et_content_postFragment)
    EditText mEtContent;
    @Bind(R.id.lv_conent_postFragment)
    ListViewForScrollView mLvConent;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_register)
    TextView mTvRegister;
    @Bind(R.id.view_divider)
    View mViewSpace;


    /**
     * Holds the image entries in display order; until submit it is the only store of uploaded URLs
     * and their captions.
     */
    private Adapter<ImageDataPost> mPostConentAdapter;
    @Override public void onResume() {
        super.onResume();
        //友盟统计
        UMengAnalyzeUtil.startActivityAnalyze(this);
    }
    @Override public void onPause() {
        super.onPause();
        //友盟统计
        UMengAnalyzeUtil.stopActivityAnalyze(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic);
        // Pushed here and popped in onDestroy, so the stack only holds this activity while it is
        // alive.
        StackUtil.getManager().push(this);//添加到堆栈
        // Binding must follow setContentView, because the lookups need the inflated layout;
        // initView must follow binding, because it uses the bound fields.
        ButterKnife.bind(this);//控件初始化
        initView();
    }
    private void initView() {
        mTvTitle.setText(TITLE);
        mTvRegister.setText(POST);
        mTvRegister.setVisibility(View.VISIBLE);
        // The divider stays hidden until the first upload succeeds; deleting the last image hides
        // it again.
        mViewSpace.setVisibility(View.GONE);
        // The back view is looked up directly and made visible; its clicks still reach onClick
        // through the binding.
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mPostConentAdapter = new Adapter<ImageDataPost>(this, R.layout.item_image_and_text_post_fragment) {
            @Override protected void convert(AdapterHelper helper, ImageDataPost item) {
                setPostTopicItemView(helper, item);
            }
        };
        mLvConent.setAdapter(mPostConentAdapter);
    }
    /**
     *  对list_view中的item进行点击事件等设置
     */
    private void setPostTopicItemView(AdapterHelper helper, ImageDataPost item) {
        // The position is captured when the row is drawn, and the delete handler later removes the
        // entry at that index.
        int position = helper.getPosition();
        helper.setImageUrl(R.id.iv_userSelectedImg_postFragmnet, item.url, false);
        // Nothing is removed on the first tap; only the dialog's positive button deletes the
        // entry.
        helper.setOnClickListener(R.id.iv_delete_postFragmnet, v -> {
            AlertDialog confirmDialog = DialogUtil.confirmDialog(PostTopicActivity.this, DELETE_CONFIRM);
            confirmDialog.findViewById(R.id.tv_positive_hotlineDialog).setOnClickListener(v1 -> {
                mPostConentAdapter.removeAt(position);
                ToastUtil.showToast("已删除");
                if(mViewSpace.isShown() && mPostConentAdapter.getAll().isEmpty()) {
                    mViewSpace.setVisibility(View.GONE);
                }
                confirmDialog.dismiss();
            });
        });
        EditText etDescribe = (EditText) helper.getItemView().findViewById(R.id.et_imageDescribe_postFragmnet);
        // A reused row still watches for the item it showed before: drop that watcher, then show
        // this item's caption.
        etDescribe.removeTextChangedListener((TextWatcher) etDescribe.getTag());
        etDescribe.setText(item.text);
        TextWatcher captionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is written straight into the item, so getAll at submit time sees the
                // current captions without reading any views.
                item.text = s.toString();
            }
        };
        etDescribe.addTextChangedListener(captionWatcher);
        // The watcher is kept in the view's tag so that the next bind of this recycled row can
        // find it and remove it.
        etDescribe.setTag(captionWatcher);
    }

    @OnClick({R.id.iv_addImg_postFragment, R.id.tv_register, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_addImg_postFragment:
                PhotoUtil.startPickImageActivity(this);
                break;
            case R.id.btn_back:
                confirmQuit();
                break;
            case R.id.tv_register:
                postArticle();
                break;
        }
    }

    public void postArticle() {
        // The check is isEmpty, so a title or body made only of spaces passes and is submitted.
        if (mEtTitle.getText().toString().isEmpty()) {
            ToastUtil.showToast("请给帖子一个标题");
            return;
        }
        if (mEtContent.getText().toString().isEmpty()) {
            ToastUtil.showToast("请输入您想说的内容");
            return;
        }
        // The loading dialog is handed down the chain so the network callback can dismiss it.
        AlertDialog loadingDialog = DialogUtil.loadingDialog(this);//显示加载提示
        convertDataToJsonStr(loadingDialog);
    }

    /**
     *  把帖子的文本和图片内容转换为Json字符串并提交
     */
    private void convertDataToJsonStr(AlertDialog loadingDialog) {
        ArrayList<PostEntity> postEntities = new ArrayList<>();
        Gson gson = new Gson();

        // 首先把帖子的文本内容添加到列表中
        PostEntity describeText = new PostEntity(mEtContent.getText().toString(), TYPE_TEXT);
        // The body always becomes the first element. For example, a body "hi" with two images
        // gives three entries, in the order text, image, image.
        postEntities.add(describeText);
        // 获取图片和文本内容
        ArrayList<ImageDataPost> imagePostList = mPostConentAdapter.getAll();
        // 把图片和附带的文本 添加到列表中
        for (ImageDataPost imagePost : imagePostList) {
            // Each image entry's content is itself the JSON text of the ImageDataPost, so it ends
            // up as a string nested inside the outer array.
            PostEntity postEntity = new PostEntity(gson.toJson(imagePost), TYPE_IMAGE);
            postEntities.add(postEntity);
        }
        String jsonArray = gson.toJson(postEntities);
        MLog.i(TAG, ">>>提交的Gson数据是>>>" + jsonArray);
        postTopicToServer(jsonArray, loadingDialog);
    }
    private void postTopicToServer(String jsonArray, AlertDialog loadingDialog) {
        HashMap<String, String> requestPostTopicParams = new HashMap<>();
        // The title is sent on its own under "topic", while the body and the images travel
        // together under "data".
        requestPostTopicParams.put("topic", mEtTitle.getText().toString());
        requestPostTopicParams.put("data", jsonArray);
        RequestCall requestPostTopic = OKHttpManager.post(API.Forum.getInstance().ADD_TOPIC, TAG, requestPostTopicParams);
        requestPostTopic.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the dialog closes with a message and the draft is kept.
                loadingDialog.dismiss();
                ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
            }
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // The server's message is shown in every case; the activity closes only on
                // success, and otherwise the draft stays open for another try.
                ToastUtil.showToast(OKHttpManager.getMsg(response));
                if (OKHttpManager.isResponseOK(response)) {
                    finish();
                }
            }
        });
    }

    /**
     * 上传图片到服务器
     */
    private void uploadFile(File file) {
        // A null file, left when the crop URI could not be parsed, makes this do nothing, and no
        // dialog is shown.
        if (file != null) {
            AlertDialog loadingDialog = DialogUtil.loadingDialog(PostTopicActivity.this, "图片正在上传\n请稍等...");
            MLog.i(TAG, ">>开始上传图片>>");
            RequestCall requestUploadFile = OKHttpManager.postFile(API.Forum.getInstance().ADD_TOPIC_IMAGE, file);
            requestUploadFile.execute(new StringCallback() {
                @Override
                public void inProgress(float progress) {
                    MLog.i(TAG, ">>>图片上传进度>>" + progress);
                }
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(OKHttpManager.NETWORK_ERROR);
                }
                @Override
                public void onResponse(String response) {
                    if (OKHttpManager.isResponseOK(PostTopicActivity.this, response)) {
                        // The first successful upload reveals the divider above the image list.
                        if (!mViewSpace.isShown()) {
                            mViewSpace.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showToast("图片上传成功");
                        JSONArray arrayData = OKHttpManager.getArrayData(response);
                        try {
                            // The URL is the first element of the returned array. If there is
                            // none, get throws JSONException, which is only logged, so no entry is
                            // added even though the success toast has already shown.
                            String url = (String) arrayData.get(0);
                            // A new entry starts with an empty caption, which the row's watcher
                            // then fills as the user types.
                            ImageDataPost imageDataPost = new ImageDataPost("", url);
                            mPostConentAdapter.add(imageDataPost);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("图片上传失败，请重试");
                    }
                    // The dialog is dismissed on both success and failure, after the list has been
                    // updated.
                    loadingDialog.dismiss();
                }
            });
        }
    }


    @SuppressLint("NewApi")
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从图库选择了图片，开始裁剪
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // The URI is kept in mCropImageUri so that onRequestPermissionsResult can start
                // the crop once reading is allowed.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // When no permission is needed, the crop starts at once.
                PhotoUtil.startCropImageActivity(this, imageUri, false);
            }
        }
        // 裁剪完成，上传图片到服务器
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                File file = null;
                try {
                    // If the URI cannot be parsed, file stays null and uploadFile does nothing.
                    file = new File(new URI(result.getUri().toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                uploadFile(file);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showToast("剪裁失败，请重试");
            }
        }
    }

    /**
     * Set only when a storage permission request is made, and read when its result arrives.
     */
    private Uri mCropImageUri;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The crop starts only if a URI was saved and the first requested permission was granted;
        // any other outcome just shows a toast.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PhotoUtil.startCropImageActivity(this, mCropImageUri, false);
        } else {
            ToastUtil.showToast("需要开启权限才能选择图片");
        }
    }

    private void confirmQuit() {
        AlertDialog confirmDialog = DialogUtil.confirmDialog(this, "放弃编辑吗？");
        // Only the positive button leaves the screen, closing the activity and then its dialog.
        confirmDialog.findViewById(R.id.tv_positive_hotlineDialog).setOnClickListener(v -> {
            finish();
            confirmDialog.dismiss();
        });
    }
    /**
     * System back goes through the same confirmation instead of closing the screen directly.
     */
    @Override public void onBackPressed() {
        confirmQuit();
    }
    @Override public void onDestroy() {
        super.onDestroy();
        StackUtil.getManager().pop(this);//从堆栈移除
        // After unbinding, the bound fields are null, so no code may touch them once this has run.
        ButterKnife.unbind(this);//解除控件绑定
    }
}
