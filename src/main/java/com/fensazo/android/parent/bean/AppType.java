/*
 * Collects the constant codes the app compares against: string codes for push message kinds,
 * server file-type names, and int codes for course category and feedback kind. Three
 * source-retained annotations group these constants so Android lint can flag a parameter or field
 * given a value outside its group.
 */
package com.fensazo.android.parent.bean;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 应用类型（状态码）
 */
public class AppType {

    /**
     * 班级推送类型
     */
    public static final String PUSH_NOTIFY_CLASS_APPLY = "0201";   //班级申请
    /**
     * Push codes are four-digit strings whose first two digits give the group (02 class, 03 works,
     * 04 info changes), so compare them with equals, not ==.
     */
    public static final String PUSH_NOTIFY_CLASS_REMOVE = "0202";  //退出班级

    /**
     * 作品推送类型
     */
    public static final String PUSH_WORK_CAPACITY_NEW = "0301";    //能力作品
    public static final String PUSH_WORK_TALENT_NEW = "0302";      //天赋作品
    public static final String PUSH_WORK_CHARCATER_NEW = "0303";   //品格作品
    public static final String PUSH_WORK_THOUGHT_NEW = "0304";     //思维作品

    /**
     * Prompt codes 0305 to 0308 follow the same capacity, talent, character, thought order as the
     * new-work codes 0301 to 0304, so each prompt code is its new-work code plus 4.
     */
    public static final String PUSH_WORK_CAPACITY_PROMPT = "0305"; //能力作品提示
    public static final String PUSH_WORK_TALENT_PROMPT = "0306";   //天赋作品提示
    public static final String PUSH_WORK_CHARCATER_PROMPT = "0307";//品格作品提示
    public static final String PUSH_WORK_THOUGHT_PROMPT = "0308";  //思维作品提示

    /**
     * 修改信息
     */
    public static final String PUSH_UPDATE_USER_INFO = "0401";  //修改个人信息
    public static final String PUSH_UPDATE_REST_TIME = "0402";  //修改作息时间

    /**
     * 服务端的文件类型
     */
    public static final String OSS_VIDEO = "video";
    public static final String OSS_AUDIO = "audio";
    public static final String OSS_IMG = "img";

    /**
     * 课程分类
     */
    public static final int COURSE_CAPACITY = 1;                    //能力
    public static final int COURSE_TALENT = 2;                      //天赋
    public static final int COURSE_CHARACTER = 3;                   //品格
    public static final int COURSE_THOUGHT = 4;                     //思维

    /**
     * 反馈类型
     */
    public static final int FEEDBACK_TEXT = 0;
    public static final int FEEDBACK_PICTURE = 1;
    public static final int FEEDBACK_RECORD = 2;
    public static final int FEEDBACK_NONE = -1;

    /**
     * SOURCE retention drops the annotation at compile time, so nothing is enforced at run time
     * and only lint checks it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PUSH_NOTIFY_CLASS_APPLY,PUSH_NOTIFY_CLASS_REMOVE,

                PUSH_WORK_CAPACITY_NEW,PUSH_WORK_TALENT_NEW,PUSH_WORK_CHARCATER_NEW,PUSH_WORK_THOUGHT_NEW,

                PUSH_WORK_CAPACITY_PROMPT,PUSH_WORK_TALENT_PROMPT,PUSH_WORK_CHARCATER_PROMPT,PUSH_WORK_THOUGHT_PROMPT,

                PUSH_UPDATE_USER_INFO,PUSH_UPDATE_REST_TIME,})
    public @interface PushType{}

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({OSS_VIDEO,OSS_AUDIO,OSS_IMG})
    public @interface OssFileType{}

    /**
     * FEEDBACK_NONE (-1) is not among the allowed values, so lint flags it where a FeedbackType is
     * expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FEEDBACK_TEXT,FEEDBACK_PICTURE,FEEDBACK_RECORD})
    public @interface FeedbackType{}


}
