/*
 * Base response shape for server calls: it holds the status code and message, and treats only code
 * 200 as success.
 */
package com.fensazo.android.parent.bean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 接口返回的基础数据，所有 *Result 的父类
 */
@ToString
@Setter
@Getter
public class NetworkResult {

    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;

    public boolean isNetworkSuccess() {
        return code == CODE_SUCCESS;
    }
}
