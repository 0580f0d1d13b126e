/*
 * Helpers for the RxJava subscription lifecycle, plus a wrapper that ties a fragment's progress
 * indicator to an Observable's subscription.
 */
package ua.lorroto.utils.rx;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ua.lorroto.ui.base.fragment.BaseFragment;

public class RxUtils {

    /**
     * Unsubscribing a composite also unsubscribes everything it holds and leaves it unusable for
     * new additions.
     */
    public static void unsubscribeIfNotNull(CompositeSubscription compositeSubscription) {
            if (compositeSubscription != null) {
                compositeSubscription.unsubscribe();
            }
    }

    public static void unsubscribe(@NonNull Subscription subscription) {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns a fresh composite when the given one is null or already unsubscribed, because
     * subscriptions added to an unsubscribed composite are unsubscribed at once.
     */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }

        return subscription;
    }

    public static <E> Observable<E> addProgressDialog(Observable<E> observable,
                                                      final BaseFragment baseFragment) {
        // Progress is shown when a subscriber subscribes and hidden on unsubscription, so a manual
        // cancel also clears the indicator.
        return observable
                .doOnSubscribe(() -> baseFragment.showProgress())
                .doOnUnsubscribe(() -> baseFragment.hideProgress());
    }
}
