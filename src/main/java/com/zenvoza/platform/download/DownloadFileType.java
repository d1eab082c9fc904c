/*
 * Integer constants labelling a download's file type: none or APK.
 */
package com.zenvoza.platform.download;

/**
 * 下载的文件的类型
 */
public class DownloadFileType {

    public final static int TYPE_NONE = 0;

    public final static int TYPE_APK = 1;
}
