/*
 * An event carrying an offer server id. The id is mutable through its setter after the event is
 * built.
 */
package ua.lorroto.eventbus.event;

public class CheckOfferEvent
{
    private long offerServerId;

    public CheckOfferEvent(long offerServerId)
    {
        this.offerServerId = offerServerId;
    }

    public long getOfferServerId()
    {
        return offerServerId;
    }

    public void setOfferServerId(long offerServerId)
    {
        this.offerServerId = offerServerId;
    }
}
