/*
 * Holds one file queued for upload: its list position and local path, set at construction, plus
 * the returned URL, dimensions, size and duration filled in through setters. Lombok adds getters,
 * setters, equals, hashCode and toString.
 */
package com.fensazo.android.parent.bean;

import android.text.TextUtils;

import com.fensazo.android.parent.utils.FileUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 文件上传Bean
 */
@EqualsAndHashCode
@ToString
@Setter
@Getter
public class FileUploadBean {

    private int index;          //文件在集合中的位置

    private String path;        //文件路径

    private String uploadUrl;   //文件上传成功后返回的URL

    private int uploadWidth;    //文件上传时的宽

    private int uploadHeight;   //文件的高度

    private int fileSize;       //文件的大小

    private int fileDuration;   //上传文件如果是录音，那就显示时长

    public FileUploadBean(int index,String path) {
        this.index = index;
        this.path = path;
    }

    public boolean isPicture(){
        // A null or empty path returns false before any suffix lookup.
        if (TextUtils.isEmpty(path)) return false;

        // Lowercasing makes the match case-insensitive, so a suffix of JPG compares equal to jpg.
        String fileSuffix = FileUtils.getFileSuffix(path).toLowerCase();

        return "jpg".equals(fileSuffix) || "png".equals(fileSuffix) || "jpeg".equals(fileSuffix);
    }


    public boolean isVideo(){
        if (TextUtils.isEmpty(path)) return false;

        String fileSuffix = FileUtils.getFileSuffix(path).toLowerCase();

        return "amr".equals(fileSuffix) || "mp3".equals(fileSuffix) || "wav".equals(fileSuffix);
    }
}
