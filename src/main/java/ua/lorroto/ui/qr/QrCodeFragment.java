/*
 * Shows a full-screen QR code for either a card number or an offer code, with the readable text
 * and a thanks message below it. The launch arguments are read in onAttach and decide the mode,
 * the colours and whether the screen follows the landscape sensor. Window brightness is saved once
 * and forced to full in onActivityCreated, forced to full again on every resume, and the saved
 * value is put back on pause or when the fragment is hidden. Rotation rebuilds the text layout,
 * and the close button first returns a landscape screen to portrait before it leaves the fragment.
 */
package ua.lorroto.ui.qr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.interfaces.OnConfigOrientationChanged;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.dev.Logger;
import ua.lorroto.utils.qr.QrUtils;

/**
 * Full-screen QR display for either a card number or an offer code; brightness is forced to
 * maximum while shown (again on resume) and the previous value is restored on pause or hide.
 */
public class QrCodeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mQrCodeView;
    /**
     * Window brightness captured before the override; it may be BRIGHTNESS_OVERRIDE_NONE (-1),
     * meaning the system setting applies, and restoring that value hands control back to the
     * system.
     */
    private float mScreenBrightness;
    private String mQrData;
    /**
     * Set only in onConfigurationChanged; onClick and setPortrait read it to decide whether to
     * rotate back instead of closing.
     */
    private boolean isQrLand = false;
    /**
     * Read only in onViewCreated, so changing it later through setListenSensor has no effect until
     * the view is created again.
     */
    private boolean mIsListenSensor;
    /**
     * Taken from the arguments and may be null; it is notified only on a switch to portrait.
     */
    private OnConfigOrientationChanged mConfig;
    private TextView mQrDataView;
    private TextView mQrMessageView;
    private View mRootView;
    /**
     * Selects the card-number mode; when false the data is treated as an offer code.
     */
    private boolean mIsCardNumber = false;


    @Override
    public String getCBTag() {
        return Constants.FRAGMENT_TAG_QR_CODE;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_qr_code;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        mQrData = bundle.getString("bundle_qr_data");
        mIsListenSensor = bundle.getBoolean("bundle_sensor_listen");
        mConfig = bundle.getParcelable("bundle_config_orientation");
        mIsCardNumber = bundle.getBoolean("bundle_is_card_number", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsListenSensor) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Card mode shows the grouped number on the default colours; offer mode shows only the
        // part after the first "*" on a yellow background with grey text.
        if (mIsCardNumber) {
            mQrDataView.setText(splitCardNumber(mQrData));
            String message = getResources().getString(R.string.qr_thanks_message);
            mQrMessageView.setText(message);
        } else {
            try {
                // For "ABC*123" this shows "123"; without a "*", indexOf gives -1, so the whole
                // string is shown, and a null value throws and is caught below.
                mQrDataView.setText(mQrData.substring(mQrData.indexOf("*") + 1, mQrData.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String message = getResources().getString(R.string.offer_qr_thanks_message);
            mQrMessageView.setText(message);
            mRootView.setBackgroundColor(getResources().getColor(R.color.yellow));
            mQrMessageView.setTextColor(Color.parseColor("#4d4d4d"));
            mQrDataView.setTextColor(Color.parseColor("#4d4d4d"));
        }
        findViewById(R.id.close_btn).setOnClickListener(this);
        Logger.e("onViewCreated orientation: " + getResources().getConfiguration().orientation);
    }

    /** Groups the card number as six digits followed by blocks of four, separated by dashes. */
    public static StringBuilder splitCardNumber(String cardNumber) {
        char[] chars = cardNumber.toCharArray();
        int maxDigits = 5;
        int digitsCount = 0;
        int digitsNumber = 0;
        StringBuilder sb = new StringBuilder();
        for (char aChar : chars) {
            if (digitsNumber == 0) {
                if (digitsCount > maxDigits) {
                    sb.append("-");
                    digitsNumber++;
                    digitsCount = 0;
                }
            } else if (digitsCount > maxDigits - 2) {
                sb.append("-");
                if (digitsNumber == 1) {
                    digitsNumber++;
                } else if (digitsNumber == 2) {
                    digitsNumber++;
                }
                digitsCount = 0;
            }
            sb.append(aChar);
            digitsCount++;
        }
        return sb;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The QR image is built here, after the activity exists, because its size depends on the
        // display and on activity resources.
        super.onActivityCreated(savedInstanceState);
        showQrCode();
        WindowManager.LayoutParams mLayoutParams = getActivity().getWindow().getAttributes();
        // The current value must be read before the override below; otherwise the value later
        // restored would already be full brightness.
        mScreenBrightness = mLayoutParams.screenBrightness;
        mLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getActivity().getWindow().setAttributes(mLayoutParams);
    }

    /**
     * Sets maximum brightness again after onPause restored it; the saved value stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams mLayoutParams = getActivity().getWindow().getAttributes();
        mLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getActivity().getWindow().setAttributes(mLayoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefScreenBrightness();
    }

    @Override
    public void onDestroyView() {
        // Releases the bitmap reference held by the image view when the view goes away.
        mQrCodeView.setImageDrawable(null);
        super.onDestroyView();
    }

    /**
     * Skipped when the fragment is detached or the activity has no window, so it is harmless after
     * the activity has gone.
     */
    private void setDefScreenBrightness() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            WindowManager.LayoutParams mLayoutParams = getActivity().getWindow().getAttributes();
            mLayoutParams.screenBrightness = mScreenBrightness;
            getActivity().getWindow().setAttributes(mLayoutParams);
        }
    }

    private void initView() {
        mQrCodeView = (ImageView) findViewById(R.id.qr_code_image);
        mQrDataView = (TextView) findViewById(R.id.qr_data);
        mQrMessageView = (TextView) findViewById(R.id.qr_message);
        mRootView = findViewById(R.id.root_view);
    }

    /**
     * The side of the square QR is 75% of the shorter screen side minus the border. For a
     * 1080×1920 screen that is 810 pixels minus the border. Card numbers are encoded with a "QR"
     * prefix, and offer codes are encoded as they are.
     */
    private void showQrCode() {
        int realScreenWidth = SizeUtility.getDisplayWidth();
        int realScreenHeight = SizeUtility.getDisplayHeight();
        int qrCodeBorder = SizeUtility.dipToPixels(getActivity(), getResources().getDimension(R.dimen.qr_code_border));
        int qrWidthHeight;
        if (realScreenHeight > realScreenWidth) {
            qrWidthHeight = (int) (realScreenWidth * 0.75) - qrCodeBorder;
        } else {
            qrWidthHeight = (int) (realScreenHeight * 0.75) - qrCodeBorder;
        }
        String qrStringData;
        if (mIsCardNumber) {
            qrStringData = "QR" + mQrData;
        } else {
            qrStringData = mQrData;
        }
        Bitmap qr = QrUtils.createQrCodeWithBorder(qrStringData, qrWidthHeight, getResources().getColor(R.color.yellow));
        // If the QR utility returns null, the image view is left without an image.
        if (qr != null)
            mQrCodeView.setImageBitmap(qr);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.close_btn:

                if (getActivity() != null) {
                    // In landscape the first tap only requests portrait, and the next tap in
                    // portrait goes back.
                    if (isQrLand) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding restores brightness; showing the fragment again does not force full
        // brightness until the next onResume.
        if (hidden) {
            setDefScreenBrightness();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isQrLand = false;
                if (mConfig != null) {
                    mConfig.updatePortrait();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isQrLand = true;
            }

            int mQrOrientation = newConfig.orientation;

            RelativeLayout.LayoutParams qrMessageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams qrCardNumberParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            String message;
            if (mIsCardNumber) {
                message = getResources().getString(R.string.qr_thanks_message);
            } else {
                message = getResources().getString(R.string.offer_qr_thanks_message);
            }

            if (mQrOrientation == Configuration.ORIENTATION_PORTRAIT) {
                qrMessageParams.setMargins((int) getResources().getDimension(R.dimen
                        .qr_text_left_margin), (int)
                        getResources().getDimension(R.dimen
                                .qr_descr_margin_top), (int) getResources().getDimension(R.dimen
                        .qr_text_right_margin), 0);
                qrCardNumberParams.setMargins((int) getResources().getDimension(R.dimen
                        .qr_text_left_margin), 0, (int) getResources().getDimension(R.dimen
                        .qr_text_right_margin), (int) getResources().getDimension(R.dimen
                        .qr_card_number_margin_bottom));
            } else {
                qrMessageParams.setMargins(SizeUtility.dipToPixels(WogApp.get(),
                        65.0F), (int)
                        getResources().getDimension(R.dimen
                                .qr_descr_l_margin_top), SizeUtility.dipToPixels(WogApp.get(),
                        65.0F), 0);
                qrCardNumberParams.setMargins((int) getResources().getDimension(R.dimen
                        .qr_text_left_margin), 0, (int) getResources().getDimension(R.dimen
                        .qr_text_right_margin), (int) getResources().getDimension(R.dimen
                        .qr_card_number_l_margin_bottom));
                // In landscape the message is put on one line by removing its line breaks.
                message = message.replace("\n", "").replace("\r", "");
            }
            qrMessageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            qrCardNumberParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            qrCardNumberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mQrMessageView.setLayoutParams(qrMessageParams);
            mQrDataView.setLayoutParams(qrCardNumberParams);
            mQrMessageView.setText(message);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isListenSensor() {
        return mIsListenSensor;
    }

    public void setListenSensor(boolean listenSensor) {
        mIsListenSensor = listenSensor;
    }

    public void setPortrait(){
        // Does nothing in portrait; it only undoes a landscape orientation.
        if(isQrLand){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
