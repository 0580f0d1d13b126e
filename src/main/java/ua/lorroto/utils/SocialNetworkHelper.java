/*
 * Shares plain text through a social app: each post method asks findClient for an ACTION_SEND
 * intent bound to an installed client, adds the text as EXTRA_TEXT and starts it. findClient tries
 * the given package names in order and returns an intent aimed at the first package that resolves,
 * or null. A null result makes the post methods return false without starting anything.
 */
package ua.lorroto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class SocialNetworkHelper {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String OFFICIAL_TWITTER_PACKAGE = "com.twitter.android";
    public static final String TWI_DROID_PACKAGE = "com.twidroid";
    public static final String TWEET_CASTER_PACKAGE = "com.handmark.tweetcaster";
    public static final String THE_DECK_PACKAGE = "com.thedeck.android";

    public static boolean createFacebookPost(Context context, String shareText) {
        // Only one package is tried here, so the result is false whenever that app has no matching
        // send activity.
        Intent intent = findClient(context, "text/plain", FACEBOOK_PACKAGE);
        if (intent != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean createTwitterPost(Context context, String shareText) {
        // Packages are tried in the listed order, so the first installed client in this list wins
        // even if later ones are also installed.
        Intent intent = findClient(context,
                "text/plain",
                OFFICIAL_TWITTER_PACKAGE,
                TWI_DROID_PACKAGE,
                TWEET_CASTER_PACKAGE,
                THE_DECK_PACKAGE
        );
        if (intent != null) {
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static Intent findClient(Context context, String type, String... packages) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With an empty or null type no MIME type is set, and the query matches on the action and
        // package alone.
        if (!TextUtils.isEmpty(type)) {
            intent.setType(type);
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            // The same intent object is reused across iterations; each pass overwrites the target
            // package before querying.
            intent.setPackage(pkg);

            List<ResolveInfo> results = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null result list ends the whole search and returns null, without trying the
            // remaining packages.
            if (results == null) {
                intent = null;
                break;
            }

            for (ResolveInfo result : results) {
                String name = result.activityInfo.packageName;
                // Matching is by prefix, so a candidate "com.twitter.android" accepts any resolved
                // package name beginning with that text. The matched name then replaces the
                // package on the returned intent.
                if (name != null && name.startsWith(pkg)) {
                    intent.setPackage(name);
                    return intent;
                }
            }
        }

        // Reached when no candidate resolves, including the case where no packages were passed.
        return null;
    }
}
