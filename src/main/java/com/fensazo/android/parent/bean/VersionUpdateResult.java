/*
 * Server response for a version check, with the upgrade flag, upgrade text and download link
 * nested under data.
 */
package com.fensazo.android.parent.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 版本更新，upgradeFlag：0 不更新，1 提示更新，2 强制更新
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
public class VersionUpdateResult extends NetworkResult {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * True only when data is present and the flag is 2, so a missing data block counts as not
     * forced.
     */
    public boolean isForced() {
        return data != null && data.getUpgradeFlag() == 2;
    }

    @Data
    public static class DataBean {
        private int upgradeFlag;
        private String upgradeContent;
        private String downloadLink;
    }
}
