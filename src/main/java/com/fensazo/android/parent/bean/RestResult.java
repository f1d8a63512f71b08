/*
 * Wraps a response whose payload is a RestBean; equals and hashCode skip NetworkResult's fields
 * because callSuper is false.
 */
package com.fensazo.android.parent.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class RestResult extends NetworkResult{

    private RestBean data;

    public void setData(RestBean data) {
        this.data = data;
    }
}
