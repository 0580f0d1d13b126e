/*
 * Screen for leaving rated feedback on one gas station, whose server id arrives in the fragment
 * arguments. The user sets a star rating, picks a subject in a dialog, types a comment and may
 * attach a photo. A photo result from onActivityResult is re-encoded on a background task into a
 * temp file kept in mAttached, then shown as a rounded thumbnail. Clicks reach onViewClick through
 * GasStationFeedbackFragment$$ViewBinder. On send, mRating, mSubject, the comment and mAttached
 * are validated and posted through RestApi as an Rx subscription, and the screen closes on
 * success.
 */
package ua.lorroto.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import ua.lorroto.R;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseImageFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.QuerySubjectDialog;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.ImageHelper;
import ua.lorroto.utils.SizeUtility;

public class GasStationFeedbackFragment extends BaseImageFragment implements View.OnClickListener, QuerySubjectDialog.OnQuerySubjectListener {

    public static final String TAG = GasStationFeedbackFragment.class.getName();
    /**
     * Bundle key under which newInstance stores the server id and onAttach reads it back.
     */
    private static final String GAS_STATION_SERVER_ID = "bundle_gas_station_server_id";

    private View mDeletePhotoBtn;
    private View mSelectPhotoBtn;
    private ImageView mPhotoImageView;
    private View mPhotoLoaderView;
    private EditText mCommentView;

    private TextView mSubjectButtonTitle;

    private File mAttached;
    private String mSubject;
    private long mGasStationServerId;

    private RatingBar mRatingBar;
    /**
     * Starts at 5 and is pushed to the rating bar in initView; after that, only the rating bar
     * listener changes it.
     */
    private int mRating = 5;

    /**
     * Passing the id through the arguments Bundle, not a field, lets it survive the framework
     * recreating the fragment.
     */
    public static GasStationFeedbackFragment newInstance(long serverId) {
        Bundle args = new Bundle();
        args.putLong(GAS_STATION_SERVER_ID, serverId);
        GasStationFeedbackFragment formFragment = new GasStationFeedbackFragment();
        formFragment.setArguments(args);
        return formFragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_gas_station_feedback;
    }

    /**
     * Get analytics screen name
     *
     * @return analytics screen name
     */
    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires arguments set by newInstance; without them getArguments() returns null and this
        // read fails.
        mGasStationServerId = getArguments().getLong(GAS_STATION_SERVER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must follow the super call, because its findViewById lookups and the returned
        // mRootView rely on what the base class sets up there.
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)findViewById(R.id.header_title)).setText(R.string.leave_feedback);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a 3.5-star value would be stored as 3.
                mRating = (int)rating;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard(mCommentView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 is the request code that onViewClick passes to onTakePhoto, so the two values must
        // stay equal. Cancelled results and other codes are ignored.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // A result without an Intent or without a data Uri (the camera) is read from
            // ImageHelper's tmp image file instead of data.getData().
            if (data != null && data.getData() != null) {
                new ResizeBitmap().execute(data.getData());
            }
            else {
                File tmpFile = ImageHelper.getInstance().getTmpImageFile();
                if (tmpFile != null){
                    new ResizeBitmap().execute(Uri.fromFile(tmpFile));
                }
                else {
                    CustomToast.showTextToast(getString(R.string.error_image_processing));
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: subject, then text-or-photo, then connectivity. Each failure
     * shows a toast and returns before any request is built. For example, a chosen subject, empty
     * text and an attached photo pass all three checks.
     */
    private void sendGasStationFeedback(File file) {

        String text = mCommentView.getText().toString();

        if (TextUtils.isEmpty(mSubject)) {
            showToast(getString(R.string.error_feedback_call_empty_subject));
            return;
        }
        if (TextUtils.isEmpty(text) && file == null) {
            showToast(getString(R.string.error_feedback_empty_msg));
            return;
        }

        if (!WogApp.get().getConnectionChecker().isConnectedNow()) {
            String str = WogApp.get().getString(R.string.err_connect_title) + "\n" + WogApp.get().getString(R.string.err_connect_message);
            showToast(str);
            return;
        }

        if (TextUtils.isEmpty(text) && mAttached == null) {
            return;
        }

        RestApi restApi = RestApi.init();

        // The request runs on a new thread and its callbacks run on the main thread. Progress
        // shows when the subscription starts and hides when it ends, including when it is
        // unsubscribed early.
        Subscription s = restApi.sendGasStationFeedback(mGasStationServerId, mRating, mSubject, text, file)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        Log.d("", "");
                        hideProgress();
                        CustomToast.showTextToast(getString(R.string.comment_successfully_added));
                        // Closing goes through the activity's back handling, so it follows the
                        // same path as a hardware back press.
                        getActivity().onBackPressed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        // A failure whose message is null or empty shows no toast, only hides
                        // progress.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            CustomToast.showTextToast(throwable.getMessage());
                        }
                    }
                });
        // Handing the subscription to addToSubscriptions lets the base class track it alongside
        // the fragment's other subscriptions.
        addToSubscriptions(s);
    }

    @OnClick({R.id.delete_photo_btn, R.id.send_btn, R.id.select_photo_btn, R.id.subject_button, R.id.header_back_btn})
    protected void onViewClick(View v) {
        // isCanClick can reject a click, and then no branch below runs.
        if (!isCanClick(true)) {
            return;
        }

        switch (v.getId()) {
            case R.id.header_back_btn:
                onBackPressed();
                break;

            case R.id.subject_button:
                DialogLauncher.show(getMainActivity(), QuerySubjectDialog.newInstance(QuerySubjectDialog.REVIEW_TYPE, this), QuerySubjectDialog.TAG);
                break;

            case R.id.select_photo_btn:
                // Uses the same request code 112 that onActivityResult checks.
                ImageHelper.getInstance().onTakePhoto(this, 112);
                break;

            case R.id.delete_photo_btn:
                deletePhoto();
                break;

            case R.id.send_btn:
                // Sends whatever mAttached holds now, which is null when no photo is attached or
                // processing failed.
                sendGasStationFeedback(mAttached);
                break;
        }
    }

    private void initView() {
        mCommentView = findViewById(R.id.comment_edit);
        mPhotoImageView = findViewById(R.id.photo_image_view);
        mPhotoLoaderView = findViewById(R.id.photo_loader_view);
        mSelectPhotoBtn = findViewById(R.id.select_photo_btn);
        mDeletePhotoBtn = findViewById(R.id.delete_photo_btn);
        mRatingBar = findViewById(R.id.rating_bar);
        // The rating bar listener is only set in onViewCreated, so this initial setRating does not
        // pass through it.
        mRatingBar.setRating(mRating);
        mSubjectButtonTitle = findViewById(R.id.subject_button_title);
    }

    /**
     * Decodes the picked image at up to 1500x1500 and re-encodes it at quality 75 into
     * ImageHelper's temp file. It returns that file, or null on any failure. onPreExecute shows
     * the loader; onPostExecute either starts the preview or hides the loader and reports an
     * error.
     */
    private class ResizeBitmap extends AsyncTask<Uri, Void, File> {

        private static final int IMAGE_WIDTH = 1500;
        private static final int IMAGE_HEIGHT = 1500;
        private static final int IMAGE_QUALITY = 75;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPhotoLoaderView.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(Uri... params) {
            // Only the first Uri is used; onActivityResult always passes exactly one.
            if (params != null) {
                try {
                    ImageSize targetSize = new ImageSize(IMAGE_WIDTH, IMAGE_HEIGHT);
                    // loadImageSync blocks until decoding finishes, which is why it runs in
                    // doInBackground; the target size lets the loader decode a smaller bitmap.
                    Bitmap bitmap = mImageLoader.loadImageSync(params[0].toString(), targetSize);

                    boolean isCopy = ImageHelper.copyImageToTmpFile(IMAGE_QUALITY, bitmap);

                    if (!isCopy) {
                        mAttached = null;
                        return null;
                    }
                    else {
                        mAttached = ImageHelper.getInstance().getTmpImageFile();
                        return mAttached;
                    }
                }
                catch (OutOfMemoryError | NullPointerException e) {
                    // Memory or null failures while decoding or copying fall through to return
                    // null, so onPostExecute shows the image-processing error.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The field is set again on the UI thread, so it always ends up equal to the task's
            // result.
            mAttached = file;
            if (mAttached != null) {
                // The loader is not hidden here; the ImageLoadingListener in showImage hides it
                // once loading ends.
                showImage(mPhotoImageView, "file://" + mAttached.getAbsolutePath());
            }
            else {
                mPhotoLoaderView.setVisibility(View.GONE);
                CustomToast.showTextToast(getString(R.string.error_image_processing));
            }
        }
    }

    private void showImage(ImageView iv, String uri) {
        // An empty uri leaves the photo area unchanged.
        if (!TextUtils.isEmpty(uri)) {
            mImageLoader.displayImage(uri, iv, initDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mPhotoLoaderView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mPhotoLoaderView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mPhotoLoaderView.setVisibility(View.GONE);
                    // On success the select button gives way to the thumbnail and delete button;
                    // deletePhoto reverses exactly these three changes.
                    mSelectPhotoBtn.setVisibility(View.GONE);
                    mPhotoImageView.setVisibility(View.VISIBLE);
                    mDeletePhotoBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mPhotoLoaderView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Images skip both caches and are decoded as RGB_565, which uses half the bytes per pixel of
     * ARGB_8888. EXIF orientation is applied before the post-processor shapes the thumbnail.
     */
    private DisplayImageOptions initDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .postProcessor(getBitmapProcessor())
                .build();
    }

    /**
     * Builds the thumbnail by scaling to about 100dp, cropping to a square, then rounding the
     * corners with a 12dp radius. Any exception in these steps makes the processor return the
     * bitmap it was given.
     */
    private BitmapProcessor getBitmapProcessor() {

        return new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bmp) {
                Bitmap result;
                try {
                    // изменяем размер до 100dp * 100dp
                    Bitmap b = resizeBitmap(bmp);
                    // квадратим
                    b = ImageHelper.getSquareBitmap(b);
                    //закругляем углы
                    int roundPx = SizeUtility.dipToPixels(getActivity(), 12f);
                    result = ImageHelper.getRoundedCornerBitmap(b, roundPx);
                } catch (Exception e) {
                    // on failure the original bitmap is shown unchanged
                    result = bmp;
                }

                return result;
            }
        };
    }

    /**
     * Afterwards a send carries no file. Since a photo was cleared, sending then needs comment
     * text to pass validation.
     */
    private void deletePhoto() {
        mAttached = null;
        mPhotoImageView.setVisibility(View.GONE);
        mDeletePhotoBtn.setVisibility(View.GONE);
        mSelectPhotoBtn.setVisibility(View.VISIBLE);
    }

    private Bitmap resizeBitmap(Bitmap originalBitmap) {
        // The target is 100dp converted to pixels for the current screen, so its pixel value
        // depends on the display density.
        int desiredSize = SizeUtility.dipToPixels(getActivity(), 100f);

        // на сколько раз уменьшить картинку
        int inSampleSize;
        // The factor is always at least 1, provided desiredSize is positive. When both sides
        // exceed the target the image is divided by it; otherwise the shorter side is at or below
        // the target and the image is multiplied by it. Example with a 300px target: 1000x700
        // gives 1000/300 = 3, so the result is 333x233; 200x80 gives 300/80 = 3, so 600x240.
        if (desiredSize < originalBitmap.getWidth() && desiredSize < originalBitmap.getHeight()) {
            if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                inSampleSize = originalBitmap.getWidth() / desiredSize;
            } else {
                inSampleSize = originalBitmap.getHeight() / desiredSize;
            }
        } else {
            if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                inSampleSize = desiredSize / originalBitmap.getHeight();
            } else {
                inSampleSize = desiredSize / originalBitmap.getWidth();
            }
            // Integer division floors the factor, so upscaling only uses whole multiples; when the
            // shorter side already equals the target, the factor is 1 and the size stays the same.
            return Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth() * inSampleSize,
                    originalBitmap.getHeight() * inSampleSize, false);
        }

        // Dividing both sides by the same factor roughly keeps the aspect ratio; each side is
        // floored separately.
        int rH = originalBitmap.getHeight() / inSampleSize;
        int rW = originalBitmap.getWidth() / inSampleSize;

        return Bitmap.createScaledBitmap(originalBitmap, rW, rH, false);
    }


    @Override
    public void onQuerySubjectSelected(String subject) {
        // sendGasStationFeedback checks this value first, so a subject must be chosen before any
        // send can go through.
        mSubject = subject;
        mSubjectButtonTitle.setText(subject);
    }
}
