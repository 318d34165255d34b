package com.elnoren.mobile.classicalcourse;

import android.os.Environment;

import com.elnoren.util.AppInfo;

/**
 * CC 课程常量
 */
public class CCConstants {
    /**
     * 日志标签
     */
    public static final String TAG = "cc";


    /**
     * 下载 目录路径
     */
    public static final String DOWNLOAD_DIR = Environment.getDataDirectory() + "/data/" + AppInfo.PACKAGE_NAME + "/files/ccdownload";

}
