/*
 * Shows one news item as a vertical list under a parallax header image. The page's news id and
 * pager position arrive as arguments, and the position offsets the loader id. The loader reads the
 * news from the database in the background and turns its JSON body into sorted blocks preceded by
 * the title. onLoadFinished feeds these blocks to NewsDetailAdapter and loads the header picture,
 * while scrolling fades the top bar's colour in. Image holders are tracked so clearImageViews can
 * empty and cancel their pictures when the page is hidden or its view is destroyed.
 */
package ua.lorroto.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.News;
import ua.lorroto.models.NewsBody;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseImageFragment;
import ua.lorroto.ui.share.ShareFragment;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.UiHelper;
import ua.lorroto.utils.dev.Logger;

public class NewsDetailFragment extends BaseImageFragment implements LoaderManager.LoaderCallbacks<News>, View.OnClickListener {

    /**
     * Id of the news shown; set from the arguments on attach or by the pager adapter through
     * setNewsId, and copied back into the arguments before the loader starts.
     */
    private long mNewsId;
    /**
     * Pager position of this page; 100 is added to it to form the loader id.
     */
    private int mPositionInVP;
    /**
     * Loaded news, null until onLoadFinished runs; a share click does nothing while it is null.
     */
    private News mNews;

    @Bind(R.id.news_header)
    protected View newsHeaderView;
    @Bind(R.id.recyclerView)
    protected RecyclerView recyclerView;
    /**
     * Header picture, found inside the inflated parallax header rather than bound from the
     * fragment layout.
     */
    protected ImageView mNewsImageView;

    private NewsDetailAdapter newsDetailAdapter;

    @Override
    public String getCBTag() {
        return NewsDetailFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared so a share click before the new load finishes has no news to send.
        mNews = null;
        // Arguments must be set, as NewsesFragmentPagerAdapter.getItem does; a fragment built
        // without them fails here.
        Bundle args = getArguments();
        mNewsId = args.getLong("bundle_news_id");
        mPositionInVP = args.getInt("bundle_position_in_vp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call is expected to inflate mRootView and fill recyclerView, both used right
        // below.
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        // Inflated without a parent because setParallaxHeader takes the view and places it itself.
        View v = inflater.inflate(R.layout.header_news_image, null, false);

        newsDetailAdapter = new NewsDetailAdapter(getContext(), new ArrayList<NewsBody>());
        mNewsImageView = (ImageView) findViewById(v, R.id.news_image);
        newsDetailAdapter.setParallaxHeader(v, recyclerView);
        newsDetailAdapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                // Scrolling recolours the top bar only while the first visible row is the header
                // (adapter position 0). Alpha is percentage times 255, so 0.5 gives round(127.5) =
                // 128 and 1.0 gives an opaque 255.
                if (getCurrentPositionVisibleItem() < 1) {
                    Drawable c = new ColorDrawable(getResources().getColor(R.color.main_green));
                    c.setAlpha(Math.round((255 * percentage)));
                    UiHelper.setBackground(newsHeaderView, c);
                }
            }
        });
        recyclerView.setAdapter(newsDetailAdapter);

        return mRootView;
    }


    /**
     * Returns the adapter position of the top child; any exception leaves 0, which the scroll
     * listener treats as the header still being on top.
     */
    private int getCurrentPositionVisibleItem() {
        int currentFirstVisibleItem = 0;
        try {
            View topView = recyclerView.getChildAt(0);
            currentFirstVisibleItem = recyclerView.getChildAdapterPosition(topView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentFirstVisibleItem;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        // The header image's parent must be a RelativeLayout. Its height is fixed to half the
        // display height, e.g. 960 pixels on a 1920-pixel-tall screen.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNewsImageView.getLayoutParams();
        layoutParams.height = SizeUtility.getDisplayHeight() / 2;
        mNewsImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // mNewsId is written back because the pager adapter may have changed it through setNewsId
        // after the arguments were built; the loader reads the id from this bundle.
        args.putLong("bundle_news_id", mNewsId);
        // The loader id is 100 plus the pager position, e.g. position 3 uses 103.
        startLoader(mPositionInVP + 100, args, this);
    }

    @Override
    public Loader<News> onCreateLoader(int id, final Bundle bundle) {
        return new AsyncTaskLoader<News>(getActivity()) {
            @Override
            public News loadInBackground() {
                DatabaseApi databaseApi = DatabaseApi.get();
                // Shadows the loader id parameter; this is the news id taken from the bundle
                // passed to startLoader.
                long id = bundle.getLong("bundle_news_id");
                News news = databaseApi.getNewsDao().load(id);

                // A stored body is a JSON array of blocks; without one, the title and the plain
                // text form two blocks instead.
                if (news.getBody() != null) {
                    Gson gson = new GsonBuilder().create();
                    JsonElement json = new JsonParser().parse(news.getBody());
                    Type listType = new TypeToken<ArrayList<NewsBody>>() {
                    }.getType();
                    ArrayList<NewsBody> newsBodyArrayList = gson.fromJson(json, listType);
                    // Sorted ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3. The title is
                    // inserted only afterwards, so it stays at index 0 whatever orders the blocks
                    // carry.
                    Collections.sort(newsBodyArrayList, new Comparator<NewsBody>() {
                        @Override
                        public int compare(NewsBody newsBody, NewsBody newsBody2) {
                            return Integer.compare(newsBody.getOrder(), newsBody2.getOrder());
                        }
                    });
                    // Index 0 of this list is shown at adapter position 1, right under the
                    // parallax header.
                    newsBodyArrayList.add(0, new NewsBody(news.getTitle(), -1));
                    news.setBodies(newsBodyArrayList);
                } else {
                    ArrayList<NewsBody> newsBodyArrayList = new ArrayList<>();
                    newsBodyArrayList.add(new NewsBody(news.getTitle(), -1));
                    newsBodyArrayList.add(new NewsBody(news.getText(), 2));
                    news.setBodies(newsBodyArrayList);
                }
                return news;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<News> loader, News news) {
        // Results that arrive after detach, and null news, are dropped.
        if (isAttach && news != null) {
            mNews = news;
            // Pictures from earlier data are cleared and their pending loads cancelled before the
            // new blocks are bound.
            clearImageViews();
            if (news.getBodies() != null) {
                Logger.d("news: " + news.getBodies().size());
                newsDetailAdapter.setData(news.getBodies());
                newsDetailAdapter.notifyDataSetChanged();
            }
            showImage(mNewsImageView, getActivity(), news.getImageUrl());
        }
    }

    @Override
    public void onLoaderReset(Loader<News> loader) {
    }


    @Override
    public void onClick(View v) {
        // Only the share button is handled here; the back button and any other view go to the base
        // class handler.
        switch (v.getId()) {
            case R.id.share_btn:
                onShareButtonClick(getActivity(), mNews);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding a page frees its pictures; showing it again does not reload them here.
        if (hidden) {
            clearImageViews();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        clearImageViews();
        super.onDestroyView();
    }

    /**
     * Empties the header image and every image row created so far, cancelling their pending loads.
     * An exception ends the loop and is only printed.
     */
    private void clearImageViews() {
        mNewsImageView.setImageDrawable(null);
        try {
            if (newsDetailAdapter != null) {
                for (NewsDetailAdapter.ImageViewHolder imageViewHolder : newsDetailAdapter.imageViewHolders) {
                    imageViewHolder.imageView.setImageDrawable(null);
                    mImageLoader.cancelDisplayTask(imageViewHolder.imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getNewsId() {
        return mNewsId;
    }

    public void setNewsId(long newsId) {
        mNewsId = newsId;
    }

    public void setPositionInViewPager(int position) {
        mPositionInVP = position;
    }

    /**
     * Only a MainActivity can show the share screen; any other activity, or null, is ignored.
     */
    public static void onShareButtonClick(Activity activity, News news) {
        if (activity != null && activity instanceof MainActivity) {
            onShareButtonClick((MainActivity) activity, news);
        }
    }

    /**
     * Does nothing until the news is loaded; otherwise it opens ShareFragment with the news server
     * id and URL.
     */
    public static void onShareButtonClick(MainActivity mainActivity, News news) {
        if (news != null && mainActivity != null) {
            ShareFragment shareFragment = ShareFragment.newInstance(ShareFragment.NEWS_OBJECT_TYPE, news.getServerId(), news.getUrl());
            mainActivity.displayFragment(shareFragment);
        }
    }


    /**
     * Adapter rows: position 0 is the parallax header, and each later position p shows data block
     * p - 1.
     */
    public class NewsDetailAdapter extends ParallaxRecyclerAdapter<NewsBody> {

        protected LayoutInflater inflater;
        /**
         * Each ImageViewHolder created is added here and nothing in this adapter removes it, so
         * clearImageViews can reach recycled and off-screen holders too.
         */
        public List<ImageViewHolder> imageViewHolders = new ArrayList<>();

        /**
         * View type codes for the data rows, alongside the header type inherited from the library.
         */
        public class ViewType extends ParallaxRecyclerAdapter.VIEW_TYPES {
            public static final int IMAGE = 5;
            public static final int TEXT = 6;
            public static final int TITLE = 4;
        }

        public NewsDetailAdapter(Context context, List<NewsBody> data) {
            super(data);
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getItemViewType(int position) {
            // Position 1 returns 3 without reading the data. 3 matches no case in
            // onCreateViewHolderImpl, so it gets a title row, which fits because the loader puts
            // the title at block 0.
            if (position == 1) {
                return 3;
            } else if (position == 0) {
                return ViewType.HEADER;
            }
            // Later positions shift by one for the header, e.g. position 2 reads data block 1.
            return getContentItemViewType(position - 1);
        }

        /**
         * Block type 1 is an image and 2 is HTML text; any other type is drawn as a title.
         */
        public int getContentItemViewType(int position) {
            int result;
            int newsType = getData().get(position).getType();
            switch (newsType) {
                case 1:
                    result = ViewType.IMAGE;
                    break;
                case 2:
                    result = ViewType.TEXT;
                    break;
                default:
                    result = ViewType.TITLE;
                    break;
            }
            return result;
        }

        @Override
        public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<NewsBody> adapter, int position) {
            // The row's view type decides how the block is shown; types other than IMAGE and TEXT
            // bind only the block's text as a title.
            final NewsBody newsBody = getData().get(position);
            switch (viewHolder.getItemViewType()) {
                case ViewType.IMAGE:
                    ((ImageViewHolder) viewHolder).bind(newsBody);
                    break;
                case ViewType.TEXT:
                    ((TextViewHolder) viewHolder).bind(newsBody);
                    break;
                default:
                    ((TitleViewHolder) viewHolder).bind(newsBody.getBody());
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter<NewsBody> adapter, int i) {
            RecyclerView.ViewHolder viewHolder;
            View v;
            switch (i) {
                case ViewType.IMAGE:
                    v = inflater.inflate(R.layout.item_news_image, parent, false);
                    viewHolder = new ImageViewHolder(v);
                    // Registered for clearImageViews; the list grows by one per image holder
                    // created.
                    imageViewHolders.add((ImageViewHolder) viewHolder);
                    break;
                case ViewType.TEXT:
                    v = inflater.inflate(R.layout.item_news_text, parent, false);
                    viewHolder = new TextViewHolder(v);
                    break;
                case ViewType.TITLE:
                // Unknown codes, such as the 3 used for position 1, also fall through to a title
                // row.
                default:
                    v = inflater.inflate(R.layout.item_news_title, parent, false);
                    viewHolder = new TitleViewHolder(v);
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemCountImpl(ParallaxRecyclerAdapter<NewsBody> adapter) {
            // Counts data blocks only, without the header.
            return getData().size();
        }


        public class ImageViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            public ImageView imageView;


            public ImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(final NewsBody body) {
                // Cleared first so a recycled holder does not show the previous block's picture
                // while the new one loads.
                imageView.setImageDrawable(null);
                // The stored size is applied only when both sides are positive; otherwise the
                // holder keeps whatever size it had.
                if (body.getHeight() > 0 && body.getWidth() > 0) {
                    RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    descriptionLayoutParams.height = body.getHeight();
                    descriptionLayoutParams.width = body.getWidth();
                    // Block position 2 centers the image, 3 aligns it right, and any other value
                    // aligns it left. 0 removes a rule a recycled holder kept from its previous
                    // block.
                    descriptionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    if (body.getPosition() == 2) {
                        descriptionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    } else if (body.getPosition() == 3) {
                        descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    } else {
                        descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    }
                    imageView.setLayoutParams(descriptionLayoutParams);
                }

                // Posted so the load starts after the new layout params take effect. Any earlier
                // load into this view is cancelled first, so a recycled row ends up with this
                // block's picture, whose URL is the block body.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageAware imageAware = new ImageViewAware(imageView, false);
                        mImageLoader.cancelDisplayTask(imageAware);
                        mImageLoader.displayImage(body.getBody(), imageAware);
                    }
                });
            }
        }

        public class TitleViewHolder extends RecyclerView.ViewHolder {
            private CustomFontTextView textView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                // The row layout's root is the text view itself, so this cast fails if that layout
                // changes.
                textView = (CustomFontTextView) itemView;
            }

            public void bind(String title) {
                textView.setText(title);
            }
        }

        public class TextViewHolder extends RecyclerView.ViewHolder {

            protected TextView textView;

            public TextViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }

            public void bind(NewsBody newsBody) {
                // Text blocks carry HTML, shown with its markup applied.
                textView.setText(Html.fromHtml(newsBody.getBody()));
            }
        }
    }

    /**
     * Skips empty URLs and detached fragments. On success the picture fades in, and a missing
     * animation or context is only printed.
     */
    private void showImage(final ImageView imageView, final Context context, String url) {
        if (!TextUtils.isEmpty(url) && isAttach) {
            if (imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
            }
            mImageLoader.displayImage(url, imageView, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        Animation a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                        imageView.setAnimation(a);
                        a.start();
                    } catch (Resources.NotFoundException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    }

}
