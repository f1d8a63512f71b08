/*
 * Server response that carries temporary OSS credentials in a nested data object, with the code
 * and message taken from the base response.
 */
package com.fensazo.android.parent.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * OSS 临时凭证
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class OssTokenResult extends NetworkResult {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    @Data
    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
    }
}
