/*
 * One segment of a post body; type decides whether content is read as text or as serialized image
 * data.
 */
package com.zalnotro.yrz.module.forum.model;

/**
 * 帖子内容的一段：type为"text"时content是正文，为"image"时content是ImageDataPost的Json字符串
 */
public class PostEntity {
    public String content;
    public String type;

    public PostEntity(String content, String type) {
        this.content = content;
        this.type = type;
    }
}
