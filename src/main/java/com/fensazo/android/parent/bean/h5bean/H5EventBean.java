/*
 * Lombok-generated accessors hold one event's fields; time starts at 6 unless set.
 */
package com.fensazo.android.parent.bean.h5bean;

import lombok.Data;

@Data
public class H5EventBean {

    private String event;
    private String content;
    private String code;
    private int publishId;
    private int time = 6;
    private int evalMode;

}
