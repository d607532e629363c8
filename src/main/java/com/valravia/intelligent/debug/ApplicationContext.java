package com.valravia.intelligent.debug;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sensoro.cloud.SensoroManager;
import com.valravia.intelligent.debug.utils.CatchExceptionUtil;

/**
 * The app's Application: the one instance the managers and databases reach through getInstance(),
 * with the image loader and its display options set up at start.
 */
public class ApplicationContext extends Application {

    private static ApplicationContext instance;

    /**
     * Pictures from the app's own drawables and files (TV channel icons).
     */
    public DisplayImageOptions localImageOptions;

    /**
     * Cover pictures of third-party audio devices, loaded from their URLs.
     */
    public DisplayImageOptions tpdBgOptions;

    /**
     * The beacon scanner SensoroService starts and stops.
     */
    public SensoroManager sensoroManager;

    public static ApplicationContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CatchExceptionUtil.catchException(this);
        sensoroManager = new SensoroManager(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        localImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        tpdBgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.room_music_ico)
                .showImageForEmptyUri(R.drawable.room_music_ico)
                .showImageOnFail(R.drawable.room_music_ico)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
