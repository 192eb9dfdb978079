/*
 * One post image, holding its caption and uploaded address; it is serialized into an image
 * PostEntity's content.
 */
package com.zalnotro.yrz.module.forum.model;

/**
 * 发帖时的一张图片：图片说明text和上传后的地址url，用Gson转为Json提交
 */
public class ImageDataPost {
    public String text;
    public String url;

    public ImageDataPost(String text, String url) {
        this.text = text;
        this.url = url;
    }
}
