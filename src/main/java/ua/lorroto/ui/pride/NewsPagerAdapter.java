/*
 * Shows news images as recycled pager pages that can loop. With looping on and a non-empty list,
 * getCount reports 10000 and getPosition folds each pager position back onto the list with modulo;
 * otherwise positions map one to one. Each bound page gets a click listener carrying its news item
 * and an asynchronous image load whose listener drives a progress bar and then a fade-in.
 */
package ua.lorroto.ui.pride;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ua.lorroto.R;
import ua.lorroto.database.entity.News;
import ua.lorroto.utils.ImageLoadingHelper;
import ua.lorroto.utils.dev.FileLog;
import ua.lorroto.utils.dev.Logger;

public class NewsPagerAdapter extends RecyclingPagerAdapter {
    private static final String TAG = NewsPagerAdapter.class.getName();
    /**
     * Shared across getView calls; each call overwrites it with the item for its position before
     * binding.
     */
    News mNews;
    private final Activity mActivity;
    private OnNewsClickListener mOnNewsClickListener;
    private ArrayList<News> mNewses;
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private boolean isInfiniteLoop;

    public NewsPagerAdapter(Activity context, ArrayList<News> newses,
                            ImageLoader imageLoader, OnNewsClickListener onNewsClickListener) {
        mActivity = context;
        mNewses = newses;
        mOnNewsClickListener = onNewsClickListener;
        mImageLoader = imageLoader;
        mOptions = initDisplayImageOptions();
        mInflater = LayoutInflater.from(context);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // While looping, a fixed count of 10000 pages is reported; an empty list reports its size
        // of 0 and never loops.
        return isInfiniteLoop && mNewses.size() > 0 ? 10000 : mNewses.size();
    }

    private int getPosition(int position) {
        // Example: with 4 items, pager position 9 maps to 9 % 4 = 1; without looping, the position
        // is used as it is.
        return isInfiniteLoop && mNewses.size() > 0 ? position % mNewses.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_pride_news_pager, container, false);
            holder.newsImageView = (ImageView) view.findViewById(R.id.news_image);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled view has its old picture cleared so it is not shown under the new item.
            holder.newsImageView.setImageDrawable(null);
        }

        if (mNewses != null && mNewses.size() > 0) {
            // Skipped for an empty list, where get would throw; mNews then keeps its earlier
            // value.
            mNews = mNewses.get(getPosition(position));
        }

        if (mNews != null) {
            setClickOnView(holder.newsImageView, mNews);
            showImage(holder, mNews.getImageUrl());
        }

        return view;
    }

    private static class ViewHolder {
        ImageView newsImageView;
        ProgressBar progressBar;
    }

    private void setClickOnView(View rootView, final News news) {
        // The listener captures this page's item, not the shared field, so later binds do not
        // change what a tap reports.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNewsClickListener != null) {
                    mOnNewsClickListener.onNewsClick(news);
                }
            }
        });
    }

    private void showImage(final ViewHolder holder, final String imageUrl) {
        // An empty URL is only logged; no load starts and the progress bar is left as it was.
        if (TextUtils.isEmpty(imageUrl)) {
            FileLog.appendLog(TAG + " showImage() empty Url");
        } else {
            mImageLoader.displayImage(imageUrl, holder.newsImageView, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The bar appears only for images not already in the cache.
                    if (!ImageLoadingHelper.isInCache(imageUri)) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure and cancellation both hide the bar; on failure, the options show the
                    // placeholder.
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);

                    try {
                        // The fade-in runs after the image is set; a missing animation resource or
                        // a null pointer is printed, and the image then shows without it.
                        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
                        holder.newsImageView.setAnimation(anim);
                        anim.start();
                    } catch (Resources.NotFoundException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    Logger.d("total: " + total + "  current: " + current);
                    // Turns current of total into a percentage: 512 of 2048 gives round(25.0) =
                    // 25.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }
    }

    private DisplayImageOptions initDisplayImageOptions() {
        // Transparent while loading, the big placeholder for empty or failed loads, disk cache
        // only, and RGB_565 bitmaps, which take 2 bytes per pixel and have no alpha, scaled to the
        // view's size.
        return new DisplayImageOptions.Builder()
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

    /**
     * Host callbacks; this adapter calls onNewsClick when a page is tapped.
     */
    public interface OnNewsClickListener {
        void onNewsClick(News news);

        void onNewsShareClick(News news);
    }

    /**
     * Changes what getCount and getPosition return from the next call on.
     */
    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }
}
