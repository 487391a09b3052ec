/*
 * Glide transformation that center-crops the loaded image to the target size, then draws a blurred
 * copy of it through BitmapBlur; the blur size is added to the disk cache key so that each
 * strength is cached separately.
 */
package com.syvitia.imageshow.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.syvitia.app.common.util.BitmapBlur;

import java.security.MessageDigest;

public class GlideBlurTransForm extends BitmapTransformation {
	
	private int blurSize = 10;
	
	public GlideBlurTransForm(Context context,int blurSize) {
		super(context);
		this.blurSize = blurSize;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
			int outWidth, int outHeight) {
		Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		return blur(bitmap);
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// The key is getId followed by blurSize, so a size of 10 appends "10" and a size of 20
		// appends "20", giving separate cache entries.
		messageDigest.update((getId() + blurSize).getBytes(CHARSET));
	}

	public String getId() {
		return getClass().getName() + Math.round(1.6843176E07F);
	}
	private Bitmap blur(Bitmap src){
        if(src == null) return null;
        try{
            // Yields null instead of a bitmap for a recycled source, for a blurSize of zero or
            // less, or for an out-of-memory error while allocating or blurring.
            if(src == null || src.isRecycled()){
                return null;
            }
            if(blurSize <= 0){
                return null;
            }
            Bitmap dest;
            Bitmap.Config config = src.getConfig();
            // getConfig can return null, and RGB_565 is used in that case.
            if (config == null) {
                config = Bitmap.Config.RGB_565;
            }
            dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
            BitmapBlur.blurBitmap(src, dest,blurSize,2f,true);
            return dest;
        }catch (OutOfMemoryError e){
        	e.printStackTrace();
        }
        return null;
    }
}
