/*
 * Models a published task, its nested task data and template list, with Lombok generating
 * accessors. It derives from the first template whether the task is a native video, hands out a
 * one-time first-play flag, and converts itself into a one-element H5TaskBean list.
 */
package com.fensazo.android.parent.bean.h5bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class H5TaskPublishBean {

    private int publishId;
    private boolean isComplete;
    private float starLevel;
    private int flag;
    private TaskBean task;
    private boolean firstPlay = true;

    /**
     * Only the first template's taskType is checked, with 3, 4 and 5 counting as video; a null
     * task or empty template list makes this throw.
     */
    public boolean isNativVideo() {
        int taskType = task.templates.get(0).getTaskType();
        return taskType == 3 || taskType == 4 || taskType == 5;
    }

    public boolean isFlagGuide() {
        return flag == 1;
    }

    /**
     * Returns true only on the first call for a video task and then clears firstPlay; non-video
     * tasks return false and leave the flag unchanged.
     */
    public boolean isVideoFirstPlay() {
        if (isNativVideo()) {
            boolean firstPlay = this.firstPlay;
            this.firstPlay = false;
            return firstPlay;
        }

        return false;
    }


    @Data
    public static class TaskBean {

        private int id;
        private String title;
        private String taskCode;
        private String categoryName;
        private String coverUrl;
        private String iconUrl;
        private String mediaFileUrl;
        private int mediaFileSize;
        private int mediaFilePlayTime;
        private List<TemplatesBean> templates;

        @Data
        public static class TemplatesBean {

            private int id;
            private String templateCode;
            private int taskType;
            private int taskNum;

        }

        public boolean isNativeMusic() {
            return "0909001001".equals(taskCode);
        }
    }

    /**
     * The result holds one H5TaskBean with one option, orderNum 1, copying the first template's id
     * and taskType; useTimes 42 becomes "42".
     */
    public List<H5TaskBean> castTaskBean(int usedTime, long useTimes) {
        List<H5TaskBean> result = new ArrayList<>();
        H5TaskBean h5TaskBean = new H5TaskBean();
        h5TaskBean.setTemplateId(getTask().getTemplates().get(0).getId());
        List<H5TaskOptionBean> list = new ArrayList<>();
        H5TaskOptionBean h5TaskOptionBean = new H5TaskOptionBean();
        h5TaskOptionBean.setUseTimes(String.valueOf(useTimes));
        h5TaskOptionBean.setOrderNum(1);
        h5TaskOptionBean.setMediaFilePlayTime(usedTime);
        h5TaskOptionBean.setTaskType(getTask().getTemplates().get(0).getTaskType());
        list.add(h5TaskOptionBean);
        h5TaskBean.setOperations(list);
        result.add(h5TaskBean);
        return result;
    }
}
