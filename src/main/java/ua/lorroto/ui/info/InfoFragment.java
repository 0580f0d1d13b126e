/*
 * Shows one of three fixed HTML texts with a matching upper-cased title and a header back button.
 * The text is chosen by the integer stored under bundle_info_type in the fragment arguments.
 * onAttach reads the type, onCreateView looks up the title and text views, and onViewCreated fills
 * them, so the arguments must be set before the fragment is attached.
 */
package ua.lorroto.ui.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.ui.base.fragment.BaseFragment;

public class InfoFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These are the accepted values of bundle_info_type. Any other value leaves the text as the
     * layout set it and the title empty.
     */
    public static final int TYPE_PRIDE_PROGRAM_RULES = 0;
    public static final int TYPE_RIGHT_TO_USE = 1;
    public static final int TYPE_WARNING_FOR_DRIVERS = 2;

    // views
    private TextView mInfoTextView;
    private TextView mTitleView;

    // data
    private int infoType;


    @Override protected int onLayoutId(){
        return R.layout.fragment_info;
    }


    @Override public String getCBTag(){
        return InfoFragment.class.getName();
    }


    @Override protected String getAnalyticsScreenName(){
        return getScreenName(getCBTag());
    }


    @Override public void onAttach(Activity activity){
        super.onAttach(activity);

        // getArguments() must be non-null here. A missing key yields 0, which selects the program
        // rules.
        infoType = getArguments().getInt("bundle_info_type");
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        // The views are looked up here so that onViewCreated can fill them.
        initView();

        return mRootView;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        View mHeaderBackButton = findViewById(R.id.header_back_btn);
        // The fragment itself is registered as the back button's click listener.
        mHeaderBackButton.setOnClickListener(this);

        String title = "";
        if(infoType == TYPE_PRIDE_PROGRAM_RULES){
            title = getString(R.string.pride_program_rules);
            // Html.fromHtml turns the markup in the string resource into styled text.
            mInfoTextView.setText(Html.fromHtml(getString(R.string.pride_program_rules_text)));
        }
        else if(infoType == TYPE_RIGHT_TO_USE){
            title = getString(R.string.right_to_use);
            mInfoTextView.setText(Html.fromHtml(getString(R.string.right_to_use_text)));
        }
        else if(infoType == TYPE_WARNING_FOR_DRIVERS){
            title = getString(R.string.warning_for_drivers);
            mInfoTextView.setText(Html.fromHtml(getString(R.string.warning_for_drivers_text)));
        }

        // toUpperCase uses the default locale, so the title's casing follows the device language.
        mTitleView.setText(title.toUpperCase());
    }


    // =============================================================================================
    // PRIVATE METHODS
    // =============================================================================================

    private void initView(){
        mTitleView = (TextView) findViewById(R.id.header_title);

        mInfoTextView = (TextView) findViewById(R.id.info_text);
    }

}
