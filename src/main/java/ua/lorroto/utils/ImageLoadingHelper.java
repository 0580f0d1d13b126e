package ua.lorroto.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageLoadingHelper {

    /**
     * True if the image loader holds the image in its memory or disk cache.
     */
    public static boolean isInCache(String uri) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, imageLoader.getMemoryCache()).isEmpty()
                || DiskCacheUtils.findInCache(uri, imageLoader.getDiskCache()) != null;
    }
}
