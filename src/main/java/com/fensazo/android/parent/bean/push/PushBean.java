/*
 * Carries the fields of one push message and passes them between Android components as a
 * Parcelable. The Parcel constructor reads the seven strings in exactly the order writeToParcel
 * writes them, so adding or reordering a field means changing both together. isNotifyAll decides
 * the kind of message from the shape of badges alone.
 */
package com.fensazo.android.parent.bean.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import lombok.Data;

/**
 * TODO：推送数据bean
 **/
@Data
public class PushBean implements Parcelable {
    public String type;//消息内容类型
    public String subType;//消息推送子类型
    private String messageId;//推送消息id
    private String studentId;//学员id
    private String targetId;//推送目标id
    private String badges;//推送摘要key
    private String pt;//推送更新时间


    /**
     * TODO：是否为普通推送
     * @return badges 为空或不是四组数据时返回 true
     */
    public boolean isNotifyAll() {
        //空数据，代表普通消息
        if(TextUtils.isEmpty(this.badges)){
            return true;
        }
        //四组数据代表摘要推送，例如：0|0|0|0，5|0|0|0
        String[] split = this.badges.split("\\|");
        if(split.length==4){
            return false;
        }
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.messageId);
        dest.writeString(this.studentId);
        dest.writeString(this.targetId);
        dest.writeString(this.badges);
        dest.writeString(this.pt);
    }

    protected PushBean(Parcel in) {
        this.type = in.readString();
        this.subType = in.readString();
        this.messageId = in.readString();
        this.studentId = in.readString();
        this.targetId = in.readString();
        this.badges = in.readString();
        this.pt = in.readString();
    }

    public static final Parcelable.Creator<PushBean> CREATOR = new Parcelable.Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
