/*
 * Records one user action as an action type id, a long value and a timestamp. The three constants
 * supply the action type ids for loyalty card and offer events.
 */
package ua.lorroto.database.entity;

import java.util.Date;

@SuppressWarnings("unused")
public class UserAction {

    /**
     * Values for actionTypeId. They are 5, 6 and 7.
     */
    public static final int LOYALTY_CARD_OPENED = 5;
    public static final int LOYALTY_OFFER_OPENED = 6;
    public static final int LOYALTY_OFFER_USED = 7;

    private Long id;
    private int actionTypeId;
    /**
     * The capitalised field names Value and Date are used as declared. In type positions Date
     * still resolves to java.util.Date, even though a field shares the name.
     */
    private long Value;
    private Date Date;

    public UserAction() {
    }

    public UserAction(Long id) {
        this.id = id;
    }

    public UserAction(Long id, int actionTypeId, long Value, Date Date) {
        this.id = id;
        this.actionTypeId = actionTypeId;
        this.Value = Value;
        this.Date = Date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public long getValue() {
        return Value;
    }

    public void setValue(long Value) {
        this.Value = Value;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

}
