package com.hihonor.globalwrite.annotation.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 记录一次签批文件所有形式
 */
public class GlobalAnnotation implements Serializable {

    /**
     * The SerializedName keys are the JSON field names Gson reads and writes. Renaming a Java
     * field is harmless, but changing a key breaks existing data.
     */
    @SerializedName("uri_img")
    private String imagePath;  // 签批后的全屏截图

    @SerializedName("uri_composite_img")
    private String compositePath;  // 签批后的长截屏合成截图path

    @SerializedName("uri_ent")
    private String entPath;  // 签批后的ent文件path

    @SerializedName("thumbnail_img")
    private String thumbnailPath;  // 图片(全屏截图或长截屏合成截图)的缩略图path

    @SerializedName("app_name")
    private String fromAppName;  // 来源应用程序的名称，非packageName

    @SerializedName("package_name")
    private String fromPkgName;  // 来源应用程序的package名称

    /**
     * The timestamp is kept as a String, so no parsing or range check happens here. Whatever
     * format the producer writes is passed through unchanged.
     */
    @SerializedName("create_time_stamp")
    private String createTimeStamp;  // 创建时间戳

    public final String getCompositePath() {
        return compositePath;
    }

    public final String getCreateTimeStamp() {
        return createTimeStamp;
    }

    public final String getEntPath() {
        return entPath;
    }

    public final String getFromAppName() {
        return fromAppName;
    }

    public final String getFromPkgName() {
        return fromPkgName;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final String getThumbnailPath() {
        return thumbnailPath;
    }

    public final void setCompositePath(String compositePath) {
        this.compositePath = compositePath;
    }

    public final void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public final void setEntPath(String entPath) {
        this.entPath = entPath;
    }

    public final void setFromAppName(String fromAppName) {
        this.fromAppName = fromAppName;
    }

    public final void setFromPkgName(String fromPkgName) {
        this.fromPkgName = fromPkgName;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Every path and the source package appear in the output. Null fields print as the text null
     * inside the quotes.
     */
    @Override
    public final String toString() {
        return "GlobalAnnotation{" +
                "imagePath='" + imagePath + '\'' +
                ", compositePath='" + compositePath + '\'' +
                ", entPath='" + entPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", fromAppName='" + fromAppName + '\'' +
                ", fromPkgName='" + fromPkgName + '\'' +
                ", createTimeStamp='" + createTimeStamp + '\'' +
                '}';
    }
}
