/*
 * Installs a process-wide default handler for uncaught exceptions, so `catchException` must run
 * before a crash for that crash to be handled. On a crash, the handler shows a toast from a new
 * looper thread and waits two seconds. It then writes a report to log.txt under the exception
 * directory: time, version name, model, the `Build` fields and the stack trace. Every path then
 * ends in `AppManager.FinishAppNow`. The handler is a lazily built singleton that keeps, in static
 * fields, the Context from the first call.
 */
package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.manager.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Date;

public class CatchExceptionUtil {
    
    public static void catchException(Context mContext){
        
        // This replaces the default handler for every thread in the process, including any handler
        // set earlier. Later calls get the same singleton back, so a new Context passed here is
        // ignored.
        Thread.setDefaultUncaughtExceptionHandler(CatchExceptionHandler.getInstance(mContext));
    }
    
    /**
     * 异常捕捉
     * 
     * */
    private static class CatchExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * The single shared handler instance, created on the first call to `getInstance`.
         */
        private static CatchExceptionHandler mHandler;
        /**
         * Set together with `mHandler` and never changed afterwards, so every report uses the
         * Context from the first registration.
         */
        private static Context mContext;

        /**
         * The method is synchronized so that two concurrent first calls cannot create two
         * handlers. The Context is stored only when the instance is created.
         */
        public static synchronized CatchExceptionHandler getInstance(Context mContext) {
            if (mHandler == null) {
                mHandler = new CatchExceptionHandler();
                CatchExceptionHandler.mContext = mContext;
            }
            return mHandler;
        }

        @Override
        public void uncaughtException(Thread mThread, Throwable mThrowable) {

            // The crashing thread may have no Looper, so the toast is shown from a fresh thread.
            // That thread prepares its own Looper and keeps it looping so the toast can display.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    AndroidUtil.showToast(mContext, R.string.app_exception);
                    Looper.loop();
                }
            }.start();

            
            try {
                // The pause gives the toast time to appear before the app is finished. An
                // interrupt only cuts the wait short.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
            }
            
            try {
                String strException = getErrorInfo(mThrowable);
                StringBuffer sb = new StringBuffer();
                // Report order: timestamp, version name, `MODEL=`, one `name=value` line per
                // `Build` field, then the full stack trace, with each part ending in a newline.
                sb.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()));
                sb.append("\n");
                sb.append(getVersionInfo());
                sb.append("\n");
                sb.append("MODEL=" + Build.MODEL);
                sb.append("\n");
                sb.append(getMobileInfo());
                sb.append("\n");
                sb.append(strException);
                sb.append("\n");

                // The text is cut from the first newline onward, which drops the first line of
                // `printStackTrace` output, and the last character is also removed.
                strException = strException.substring(strException.indexOf("\n"), strException.length() - 1);
                int iNextLine = 0;
                String strException1;
                StringBuffer sb1 = new StringBuffer();
                // Each pass finds the next occurrence of the package name at or after `iNextLine`
                // and copies from there up to the next newline, or to the end of the text. Because
                // `iNextLine` always moves past the match, the loop ends once no later occurrence
                // exists.
                while (strException != null) {

                    int iIndex = strException.indexOf(mContext.getPackageName(), iNextLine);
                    if (iIndex != -1) {
                        iNextLine = strException.indexOf("\n", iIndex);
                        if (iNextLine == -1) {
                            iNextLine = strException.length();
                        }
                        strException1 = strException.substring(iIndex, iNextLine);
                        if (!TextUtils.isEmpty(strException1)) {
                            sb1.append(strException1);
                            sb1.append("\n");
                        }
                    }
                    else {
                        break;
                    }
                }
                File fExceptionPath = new File(Constant.Path.DEFAULT_DATE_EXCEPTION);
                

                // `mkdirs` creates any missing parent folders as well, so the full exception path
                // exists before the file is created.
                if (!fExceptionPath.exists()) {

                    fExceptionPath.mkdirs();
                }
                File fExceptionFile = new File(Constant.Path.DEFAULT_DATE_EXCEPTION + "/log.txt");
                if (!fExceptionFile.exists())
                    fExceptionFile.createNewFile();
                // The stream is opened without append, so each crash overwrites log.txt and the
                // file holds only the latest report.
                FileOutputStream fosFile = new FileOutputStream(fExceptionFile);

                fosFile.write(sb.toString().getBytes());
                fosFile.close();

                // The deliberate throw sends a successful write into the same catch block as a
                // failed one. Both cases then print a stack trace and finish the app.
                throw new Exception(mThrowable);

            }
            catch (Exception e) {
                e.printStackTrace();

                AppManager.FinishAppNow(mContext);
                
            }

        }

        /**
         * Captures the full `printStackTrace` output, including any "Caused by" sections, as a
         * single String.
         */
        private String getErrorInfo(Throwable mThrowable) {
            Writer fWriter = new StringWriter();
            PrintWriter fPrintWriter = new PrintWriter(fWriter);
            mThrowable.printStackTrace(fPrintWriter);
            fPrintWriter.close();
            String strErrorMsg = fWriter.toString();
            return strErrorMsg;
        }

        /**
         * Reads every field that `Build` declares through reflection; `get(null)` reads static
         * fields without an instance. The first exception, such as a null value whose `toString`
         * fails, stops the loop, and the lines gathered so far are still returned.
         */
        private String getMobileInfo() {
            StringBuffer sbMobileInfo = new StringBuffer();

            try {
                Field[] fBuildFiles = Build.class.getDeclaredFields();
                for (Field fBuildFile : fBuildFiles) {
                    fBuildFile.setAccessible(true);
                    String strKey = fBuildFile.getName();
                    String strValue = fBuildFile.get(null).toString();
                    sbMobileInfo.append(strKey + "=" + strValue);
                    sbMobileInfo.append("\n");
                

                }
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            
            return sbMobileInfo.toString();
        }

        /**
         * Reads `versionName` for this app's own package. If the lookup throws, a fixed
         * placeholder text is returned instead.
         */
        private String getVersionInfo() {
            String strVersionName;
            try {
                PackageManager fPackageManager = mContext.getPackageManager();
                PackageInfo fPackageInfo = fPackageManager.getPackageInfo(mContext.getPackageName(), 0);
                strVersionName = fPackageInfo.versionName;

            }
            catch (Exception e) {
                e.printStackTrace();
                strVersionName = "版本号未知";
            }
            

            return strVersionName;
        }

    }
    

}
