/*
 * Process-wide singleton that sends every displayImage call through Glide. init only records cache
 * settings. The synchronized load step installs a Glide instance built with those settings on the
 * first request after init, then starts a request bound to the caller's context. The display
 * overloads differ only in the request options they apply, and the placeholder helper treats -1 as
 * no placeholder.
 */
package com.syvitia.imageshow;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.syvitia.util.DisplayUtil;

/**
 * Loads images into views with Glide, using the cache sizes given to init.
 */
public final class ImageShow {
    private static final ImageShow instance = new ImageShow();

    private String diskCacheDir;
    private int memCacheBytes;
    private int diskCacheBytes;
    /**
     * Set once the cache settings have been installed, so later loads and later init calls do not
     * rebuild Glide.
     */
    private boolean cachesApplied;

    public static ImageShow getInstance() {
        return instance;
    }

    private ImageShow() {
    }

    /**
     * Sets Glide's memory cache size and its disk cache folder and size. They take effect with the
     * first image shown.
     */
    public void init(String diskCacheDir, int memCacheBytes, int diskCacheBytes) {
        this.diskCacheDir = diskCacheDir;
        this.memCacheBytes = memCacheBytes;
        this.diskCacheBytes = diskCacheBytes;
    }

    /**
     * Synchronized so two threads loading at once cannot both install Glide. Without a prior init,
     * diskCacheDir is null and Glide's default setup is used.
     */
    private synchronized RequestBuilder<?> load(Context context, Object model) {
        if (diskCacheDir != null && !cachesApplied) {
            cachesApplied = true;
            Glide.init(new GlideBuilder()
                    .setMemoryCache(new LruResourceCache(memCacheBytes))
                    .setDiskCache(new DiskLruCacheFactory(diskCacheDir, diskCacheBytes))
                    .build(context.getApplicationContext()));
        }
        // Glide.with ties the request to the lifecycle of the given context.
        return Glide.with(context).load(model);
    }

    public void displayImage(Context context, String url, ImageView view, RequestOptions options, RequestListener listener) {
        load(context, url).apply(options).listener(listener).into(view);
    }

    public void displayImage(Context context, String url, ImageView view, int placeholderRes, RequestListener listener) {
        // Sets only the placeholder, not the error image, and passes placeholderRes on as is.
        load(context, url).apply(new RequestOptions().placeholder(placeholderRes)).listener(listener).into(view);
    }

    /**
     * model is a drawable resource id or a URL; placeholderRes -1 shows no placeholder.
     */
    public void displayImage(Context context, Object model, ImageView view, int placeholderRes) {
        load(context, model).apply(placeholder(new RequestOptions(), placeholderRes)).into(view);
    }

    /**
     * As displayImage, with the corners rounded by cornerRadius dp.
     */
    public void displayImageByRound(Context context, Object model, ImageView view, int cornerRadius, int placeholderRes) {
        // dp2px turns the dp radius into pixels, the unit RoundedCorners takes.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(DisplayUtil.dp2px(cornerRadius)));
        load(context, model).apply(placeholder(options, placeholderRes)).into(view);
    }

    private static RequestOptions placeholder(RequestOptions options, int placeholderRes) {
        // A real resource is used both while loading and when the load fails.
        return placeholderRes == -1 ? options : options.placeholder(placeholderRes).error(placeholderRes);
    }

    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
