/*
 * Lombok data holder for one task operation: order, type, answer details and audio file metadata.
 */
package com.fensazo.android.parent.bean.h5bean;

import lombok.Data;

@Data
public class H5TaskOptionBean {
    private int orderNum;
    private boolean isGuide;
    private String useTimes;
    private int taskType;
    /**
     * These boxed Integer fields can stay null, unlike the int fields, which default to 0.
     */
    private Integer answer;
    private Integer errorNum;
    private String audioLink;
    private String localLink;
    private String audioTitle;
    private String scores;
    private Integer audioSize;
    private Integer audioPlayTime;
    private Integer mediaFilePlayTime;

}
