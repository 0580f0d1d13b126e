/*
 * Holds two Offers together as one item, in the order given.
 */
package ua.lorroto.models;

import ua.lorroto.database.entity.Offer;

public class OffersPrideItem {
    private Offer first, second;

    public OffersPrideItem(Offer first, Offer second) {
        this.first = first;
        this.second = second;
    }

    public Offer getFirst() {
        return first;
    }

    public Offer getSecond() {
        return second;
    }
}
