/*
 * Shows offers two to a page in a recycled pager that can loop. Each list entry supplies a first
 * and a second offer. getView binds both slots with a name, an image, a click listener and a badge
 * for personal offers. When the second offer is missing, it hides that slot and shows an
 * empty-offer area that asks the OnOfferItemChange callback for the previous page. With looping on
 * and a non-empty list, getCount reports Integer.MAX_VALUE and positions fold back onto the list
 * with modulo.
 */
package ua.lorroto.ui.pride;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ua.lorroto.R;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.models.OffersPrideItem;
import ua.lorroto.utils.dev.FileLog;

public class OffersPagerAdapter extends RecyclingPagerAdapter {
    private static final String TAG = OffersPagerAdapter.class.getName();

    /**
     * Starts false; only setInfiniteLoop turns it on.
     */
    private boolean isInfiniteLoop;

    private Context mContext;
    private LayoutInflater mInflater;

    private OnOfferClickListener mOnOfferClickListener;
    /**
     * Gets showPrevious when the empty-offer area is tapped, so it must be non-null if any entry
     * lacks a second offer.
     */
    private OnOfferItemChange mOfferClick;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ArrayList<OffersPrideItem> mListOffer;

    public OffersPagerAdapter(Context context, ArrayList<OffersPrideItem> listOffer,
                              ImageLoader imageLoader, OnOfferClickListener onOfferClickListener, OnOfferItemChange offerClick) {
        mContext = context;
        mListOffer = listOffer;
        mOnOfferClickListener = onOfferClickListener;
        mImageLoader = imageLoader;
        mOptions = initDisplayImageOptions();
        mOfferClick = offerClick;
        mInflater = LayoutInflater.from(context);
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages while looping; an empty list reports 0 and never loops.
        return isInfiniteLoop && mListOffer.size() > 0 ? Integer.MAX_VALUE : mListOffer.size();
    }

    private int getPosition(int position) {
        // Example: with 3 entries, position 7 maps to 7 % 3 = 1.
        return isInfiniteLoop && mListOffer.size() > 0 ? position % mListOffer.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_pride_offers_pager, container, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Views are looked up again on every bind, for new and recycled views alike, so the holder
        // always points at this view's children.
        holder.imageOffer1 = (ImageView) view.findViewById(R.id.offer_image_1);
        holder.imageVip1 = (ImageView) view.findViewById(R.id.vip_image_1);
        holder.textOffer1 = (TextView) view.findViewById(R.id.offer_text_1);
        holder.imageOffer2 = (ImageView) view.findViewById(R.id.offer_image_2);
        holder.imageVip2 = (ImageView) view.findViewById(R.id.vip_image_2);
        holder.textOffer2 = (TextView) view.findViewById(R.id.offer_text_2);
        holder.emptyOfferLayout = (LinearLayout) view.findViewById(R.id.empty_offer_layout);

        // Both reads use the same folded position, so the two offers come from one entry.
        Offer offerFirst = mListOffer.get(getPosition(position)).getFirst();
        Offer offerSecond = mListOffer.get(getPosition(position)).getSecond();
        // When the first offer is null, nothing on the page is rebound.
        if (offerFirst != null) {
            setClickOnView(holder.imageOffer1, offerFirst);
            setClickOnView(holder.textOffer1, offerFirst);
            showImage(holder.imageOffer1, offerFirst.getImageUrl());
            holder.textOffer1.setText(offerFirst.getName());

            // The badge shows only for personal offers; INVISIBLE keeps its space so the layout
            // does not shift.
            if (offerFirst.getType() == Offer.Type.PERSONAL.get()) {
                holder.imageVip1.setVisibility(View.VISIBLE);
            } else {
                holder.imageVip1.setVisibility(View.INVISIBLE);
            }

            if (offerSecond != null) {
                // a recycled page may have hidden the second slot
                holder.imageOffer2.setVisibility(View.VISIBLE);
                holder.textOffer2.setVisibility(View.VISIBLE);
                setClickOnView(holder.imageOffer2, offerSecond);
                setClickOnView(holder.textOffer2, offerSecond);
                showImage(holder.imageOffer2, offerSecond.getImageUrl());
                holder.textOffer2.setText(offerSecond.getName());

                if (offerSecond.getType() == Offer.Type.PERSONAL.get()) {
                    holder.imageVip2.setVisibility(View.VISIBLE);
                } else {
                    holder.imageVip2.setVisibility(View.INVISIBLE);
                }

                // Hides the empty area that a recycled one-offer page may have shown.
                if (holder.emptyOfferLayout.getVisibility() == View.VISIBLE) {
                    holder.emptyOfferLayout.setVisibility(View.GONE);
                }
            } else {
                // GONE frees the second slot's space; the empty area shown next asks the callback
                // for the previous page when tapped.
                holder.imageOffer2.setVisibility(View.GONE);
                holder.textOffer2.setVisibility(View.GONE);
                holder.emptyOfferLayout.setVisibility(View.VISIBLE);
                holder.emptyOfferLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOfferClick.showPrevious();
                    }
                });
            }
        }

        return view;
    }

    private void setClickOnView(View rootView, final Offer offer) {
        // The listener captures the offer passed in, so each slot reports its own offer; with a
        // null listener, taps do nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOfferClickListener != null) {
                    mOnOfferClickListener.onOfferClick(offer);
                }
            }
        });
    }

    private void showImage(final ImageView imageView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            FileLog.appendLog(TAG + " showImage() empty Url");
            // Shows the empty-URL placeholder in place of a recycled view's picture.
            mImageLoader.displayImage(imageUrl, imageView, mOptions);
        } else {
            // Fades the image in only on success; a failed load shows the small placeholder from
            // the options.
            mImageLoader.displayImage(imageUrl, imageView, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                        imageView.setAnimation(anim);
                        anim.start();
                    } catch (Resources.NotFoundException | NullPointerException e) {
                        // Errors go to the file log as well as being printed.
                        FileLog.appendLog(TAG + " onLoadingComplete() error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private DisplayImageOptions initDisplayImageOptions() {
        // Like the news options except for the small placeholder and IN_SAMPLE_INT, which shrinks
        // images by a whole-number subsampling factor.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(R.drawable.placeholder_litle)
                .showImageOnFail(R.drawable.placeholder_litle)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public interface OnOfferClickListener {
        void onOfferClick(Offer offer);
    }

    /**
     * Filled anew in each getView call rather than once at inflation.
     */
    private static class ViewHolder {
        ImageView imageOffer1, imageVip1;
        TextView textOffer1;
        ImageView imageOffer2, imageVip2;
        TextView textOffer2;
        LinearLayout emptyOfferLayout;
    }

}
