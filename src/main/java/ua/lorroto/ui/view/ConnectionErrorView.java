package ua.lorroto.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ua.lorroto.R;

/**
 * An error message with a "Try again" button. The button hides this view, then tells the listener.
 */
public class ConnectionErrorView extends FrameLayout {

    private final TextView mMessageView;
    private OnActionListener mListener;

    public ConnectionErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_connection_error, this, true);
        mMessageView = (TextView) findViewById(R.id.connection_error_message);
        findViewById(R.id.try_again_btn).setOnClickListener(v -> {
            setVisibility(GONE);
            if (mListener != null)
                mListener.onTryAgain();
        });
    }

    public void setListener(OnActionListener listener) {
        mListener = listener;
    }

    /**
     * Shows the view with the message, or with the generic connection message when it is empty.
     */
    public void show(String message) {
        mMessageView.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.err_connect_message) : message);
        setVisibility(VISIBLE);
    }

    public interface OnActionListener {
        void onTryAgain();
    }
}
