package ua.lorroto.ui.base.fragment;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ua.lorroto.R;

/**
 * BaseFragment for screens that show remote images: the shared ImageLoader (set up by WogApp) and
 * options for large images, cached on disk only, with placeholder_big for an empty or failed URI.
 */
public abstract class BaseImageFragment extends BaseFragment {

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(android.R.color.transparent)
            .showImageForEmptyUri(R.drawable.placeholder_big)
            .showImageOnFail(R.drawable.placeholder_big)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
}
