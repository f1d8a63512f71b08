/*
 * Holds account and password plus nested user info grouping a TokenBean, H5MemberBean and
 * RestBean, with Lombok @Data generating accessors.
 */
package com.fensazo.android.parent.bean.h5bean;

import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.bean.TokenBean;

import lombok.Data;

@Data
public class H5UserInfoBean {
    private String account;
    private String password;
    private UserInfoBean userInfo;

    @Data
    public static class UserInfoBean {

        private TokenBean auth;
        private H5MemberBean member;
        private RestBean rest;

    }

}
