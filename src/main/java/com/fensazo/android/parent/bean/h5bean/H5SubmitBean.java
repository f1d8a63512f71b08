/*
 * Lombok holder for a submission's outcome, with getAddGold deriving the gold added from the first
 * and extra flags.
 */
package com.fensazo.android.parent.bean.h5bean;

import lombok.Data;

@Data
public class H5SubmitBean {

    private boolean isFirst;
    private double starLevel;
    private float goldNum;
    private boolean isExtra;
    private ExtraBean extra;

    /**
     * isFirst takes precedence: it gives goldNum alone; otherwise isExtra adds extra.goldNum (2 +
     * 3 = 5), so extra must be set; else 0.
     */
    public float getAddGold() {
        if (isFirst) {
            return goldNum;
        } else if (isExtra) {
            return goldNum + extra.goldNum;
        } else {
            return 0;
        }
    }

    @Data
    public static class ExtraBean {
        private float goldNum;
        private int keyNum;
    }
}
