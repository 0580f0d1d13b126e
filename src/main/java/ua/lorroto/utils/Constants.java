package ua.lorroto.utils;

import ua.lorroto.ui.view.jazzy.JazzyViewPager;

public class Constants {

    /**
     * Fragment tags are the class names, as for every other fragment; BaseFragment takes the
     * simple name after the last dot as the analytics screen name.
     */
    public static final String FRAGMENT_TAG_MY_PRIDE = "ua.lorroto.ui.pride.MyPrideFragment";
    public static final String FRAGMENT_TAG_QR_CODE = "ua.lorroto.ui.qr.QrCodeFragment";
    public static final String FRAGMENT_TAG_SHARE = "ua.lorroto.ui.share.ShareFragment";

    /**
     * Page transition of the news and offers pagers.
     */
    public static final JazzyViewPager.TransitionEffect VP_ANIMATION = JazzyViewPager.TransitionEffect.Tablet;
}
