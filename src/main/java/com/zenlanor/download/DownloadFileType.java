package com.zenlanor.download;

/**
 * 下载文件的文件类型
 */
public class DownloadFileType {
    /**无/未知文件*/
    public static final int TYPE_NONE=0;
    /**APK文件*/
    public static final int TYPE_APK=1;


}
