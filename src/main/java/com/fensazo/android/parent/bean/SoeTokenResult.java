/*
 * Maps a response carrying temporary credentials: the data payload holds a credentials object with
 * secret id, secret key and token, plus expiration text, an expiry time and a request id.
 */
package com.fensazo.android.parent.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class SoeTokenResult extends NetworkResult {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    @Data
    public static class DataBean {

        private CredentialsBean credentials;
        private String expiration;
        private double expiredTime;
        private String requestId;

        public void setCredentials(CredentialsBean credentials) {
            this.credentials = credentials;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setExpiredTime(double expiredTime) {
            this.expiredTime = expiredTime;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        /**
         * Lombok's toString here prints every field, tmpSecretKey and token included.
         */
        @ToString
        @Data
        public static class CredentialsBean {

            private String tmpSecretId;
            private String tmpSecretKey;
            private String token;

            public void setTmpSecretId(String tmpSecretId) {
                this.tmpSecretId = tmpSecretId;
            }

            public void setTmpSecretKey(String tmpSecretKey) {
                this.tmpSecretKey = tmpSecretKey;
            }

            public void setToken(String token) {
                this.token = token;
            }

        }
    }
}
