package ua.lorroto.ui.transaction;

public interface OnMonthCallback {
    /**
     * Argument order is month, year, day; callers must match it.
     */
    void updateDate(int month, int year, int day);

    void clear();
}
