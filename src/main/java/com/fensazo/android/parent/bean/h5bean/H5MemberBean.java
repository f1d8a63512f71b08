/*
 * Lombok data holder for one member's profile and gold total, with generated accessors.
 */
package com.fensazo.android.parent.bean.h5bean;

import lombok.Data;

@Data
public class H5MemberBean {

    private int id;
    private String name;
    private String avatar;
    private int sex;
    private String phone;
    private String birthday;
    private float totalGoldNum;

}
