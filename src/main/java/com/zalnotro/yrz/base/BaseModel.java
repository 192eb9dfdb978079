/*
 * Generic response envelope holding a status code, a message and a list of data items.
 */
package com.zalnotro.yrz.base;

import java.util.List;

public class BaseModel<T> {

    //返回操作的状态码，0表示成功
    public int rst;
    //返回信息
    public String msg;
    //返回数据
    public List<T> data;
}
