/*
 * Holds an access token, a refresh token and an expiresIn integer; @Data adds getters, equals,
 * hashCode and toString, and the hand-written setters take the place of Lombok's.
 */
package com.fensazo.android.parent.bean;

import lombok.Data;

@Data
public class TokenBean {

    private String accessToken;
    private String refreshToken;
    private int expiresIn;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

}
