/*
 * Lombok data holder pairing a template id with its list of task options.
 */
package com.fensazo.android.parent.bean.h5bean;

import java.util.List;

import lombok.Data;

@Data
public class H5TaskBean {

    private int templateId;
    private List<H5TaskOptionBean> operations;
}
