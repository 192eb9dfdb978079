/*
 * Holds the Context passed to its constructor and slots for a release's version code, name,
 * description and download path, around an update check whose isUpdate() answers false.
 */
package com.zalnotro.yrz.http;

import android.content.Context;

public class UpdateManager {


    // 当前版本号
    private String mVersion_code;
    // 当前版本名称
    private String mVersion_name;
    // 当前版本介绍
    private String mVersion_desc;
    // 当前版本安装包下载地址
    private String mVersion_path;

    private static final String PATH = "";

    private Context mContext;

    public UpdateManager(Context mContext) {
        this.mContext = mContext;

    }

    public void checkUpdate() {
    }

    protected boolean isUpdate() {
        return false;
    }

    protected void showNoticeDialog() {
    }

    protected void showDownloadDialog() {
    }

    private void downloadAPK() {
    }

    protected void installAPK() {
    }
}
