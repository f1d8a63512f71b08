/*
 * Network result subclass whose data field carries a single H5MemberBean.
 */
package com.fensazo.android.parent.bean.h5bean;

import com.fensazo.android.parent.bean.NetworkResult;

import lombok.Data;

@Data
public class H5MemberResult extends NetworkResult {

    H5MemberBean data;
}
