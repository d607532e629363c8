/*
 * Holds app-wide constants in nested groups: a broadcast action, handler and activity request
 * codes, audio recording parameters, storage paths, refresh intervals and file suffixes. It also
 * has two helpers that create folders on demand.
 */
package com.valravia.intelligent.debug.utils;

import android.os.Environment;

import java.io.File;

public class Constant {

    
    /**
     * This is an inner class rather than a static one, but its compile-time constant can still be
     * read as `Constant.BroadCastAction.ACTION_1` without an instance.
     */
    public class BroadCastAction{
        public static final String ACTION_1 = "com.valravia.inteligent.broadcast.action_1";
    }
    
    public static class HandlerCode{
        public static final int CHANGE_TITLE_TAB = 1;
    }
    
    /**
     * The five codes run from 0x1111 to 0x1115 and are all distinct, so a result handler can tell
     * which request returned.
     */
    public static class RequestCode{
        
        // 选取图片RequestCode
        public static final int PHOTO_ALBUM_CODE = 0x1111;

        // 拍照RequestCode
        public static final int CAMERA_CODE = 0x1112;

        // 裁剪图片RequestCode
        public static final int CAMERA_CROP_CODE = 0x1113;
        
        public static final int INTENT_REQUEST_SENDSMS = 0x1114;
        
        public static final int CHOOSE_RECEIVER = 0x1115;
    }
    
    /**
    *
    * 录音参数
    */
    public static class AudioKit{
        /**
         * One channel at a sample rate of 16000.
         */
        public static final int CHANNELS = 1;
        public static final int SAMPLE_RATE = 16000;
        public static final int SAMPLE_FMT = 16;
    }
    
    /**
     * Paths are absolute and fixed once, when the class loads. For example, DEFAULT_DATE_EXCEPTION
     * is RootPath + "/com.valravia.intelligent.debug/EXCEPTION". No folder is created here; use
     * createPath or getPath.
     */
    public static class Path{
        public static final String pathSrc               = "/com.valravia.intelligent.debug";
            /** 基础存储路径 */
        public final static String RootPath              = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        /**
         * The base folder that every path below is built from, so changing `pathSrc` moves all of
         * them together.
         */
        public final static String DEFAULT_DATA_BASEPATH = Path.RootPath + pathSrc;
        
        public final static String DEFAULT_DATA_DBPATH   = Path.DEFAULT_DATA_BASEPATH + "/DB";
    
        public final static String DEFAULT_DATA_CACHEPATH= Path.DEFAULT_DATA_BASEPATH + "/CACHE";
                
        public final static String DEFAULT_DATE_APK      = Path.DEFAULT_DATA_BASEPATH + "/APK";
        
        public final static String DEFAULT_DATE_EXCEPTION= Path.DEFAULT_DATA_BASEPATH + "/EXCEPTION";
        
        public final static String DEFAULT_DATE_KEYCACHE = Path.DEFAULT_DATA_BASEPATH + "/KEYCACHE";
        
        public final static String DEFAULT_DATE_VIDEO    = Path.DEFAULT_DATA_BASEPATH + "/VIDEO";
        
        public final static String DEFAULT_DATE_IMAGE    = Path.DEFAULT_DATA_BASEPATH + "/IMAGE";

        public final static String DEFAULT_DATE_IFLYTEK    = Path.DEFAULT_DATA_BASEPATH + "/IFLYTEK";

        public final static String DEFAULT_DATA_MIXING_RECORD    = Path.DEFAULT_DATA_BASEPATH + "/RECORD";
        
        public final static String DEFAULT_PHOTO_IMAGE   = Path.DEFAULT_DATA_BASEPATH + "/PHOTO";
        
    }
    
 /**设备状态的刷新间隔(毫秒)*/
    public static final int DEVICE_STUTAS_REFRESH_INTERVAL = 5 * 1000;
    /**
     * Twice the interval above: 10 * 1000 = 10000 milliseconds.
     */
    public static final int DEVICE_STUTAS_REFRESH_INTERVAL_TEN = 10 * 1000;
    /**
     * This field is not final, so other code can reassign the file name at runtime.
     */
    public static String MYAPP_TACK_PICTURE = "MYAPP_TACK_PICTURE.png";

    
    /**
     * Suffixes include the leading dot, so callers append them directly to a base name.
     */
    public static final String AMR_SUFFIX = ".amr";
    public static final String WAVE_SUFFIX = ".wav";
    public static final String RAW_SUFFIX = ".raw";
    
/**
 * Returns true only when the folder was missing and `mkdirs` created it. False covers both an
 * existing folder and a failed creation, so false alone does not mean an error.
 */
public static boolean createPath(String path) {

        boolean bReturn = false;

        File fPath = new File(path);
        if (!fPath.exists()) {

            if (fPath.mkdirs()) {
                bReturn = true;
            }
            else {
                bReturn = false;
            }
        }
        return bReturn;
    }
    
/**
    * 创建文件夹并返回路径
    * @param path
    * @return path
    */
    public static String getPath(String path) {
        // The result of `createPath` is ignored, and the same path string is returned whether or
        // not the folder now exists.
        createPath(path);
        return path;
    }
    
}
