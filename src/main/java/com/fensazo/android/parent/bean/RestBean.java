/*
 * Carries a rest schedule: sleep and getup times as strings plus used and remaining minutes, with
 * Lombok-generated accessors, equals and toString.
 */
package com.fensazo.android.parent.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Setter
@Getter
public class RestBean {
    private String sleepDate;   //入睡时间
    private String getupDate;   //起床时间
    private int useMinute;      //已使用分钟
    private int restMinute;     //剩余分钟
}
