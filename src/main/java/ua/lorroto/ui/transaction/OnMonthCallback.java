package ua.lorroto.ui.transaction;

public interface OnMonthCallback {
    /**
     * The picked day: day of month, zero-based month (Calendar.MONTH), year.
     */
    void updateDate(int dayOfMonth, int month, int year);

    void clear();
}
