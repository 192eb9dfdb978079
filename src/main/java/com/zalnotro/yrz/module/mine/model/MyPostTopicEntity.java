package com.zalnotro.yrz.module.mine.model;

/**
 * 我的发帖
 */
public class MyPostTopicEntity {
}
