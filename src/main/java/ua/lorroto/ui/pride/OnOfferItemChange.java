/*
 * Two paging callbacks; the offers adapter calls showPrevious when its empty slot is tapped.
 */
package ua.lorroto.ui.pride;

public interface OnOfferItemChange {

    void showNext();

    void showPrevious();
}
