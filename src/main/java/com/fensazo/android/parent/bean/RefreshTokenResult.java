/*
 * Wraps a refresh-token response: NetworkResult's fields plus a TokenBean payload read through the
 * Lombok getter.
 */
package com.fensazo.android.parent.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class RefreshTokenResult extends NetworkResult{

    private TokenBean data;

    public void setData(TokenBean data) {
        this.data = data;
    }

}
