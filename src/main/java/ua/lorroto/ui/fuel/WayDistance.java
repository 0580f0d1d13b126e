package ua.lorroto.ui.fuel;

/**
 * One route of a directions reply, with the texts as the server gives them, e.g. "12.3 km" and
 * "15 mins".
 */
public class WayDistance {

    private final String summary;
    private final String distance;
    private final String duration;

    public WayDistance(String summary, String distance, String duration) {
        this.summary = summary;
        this.distance = distance;
        this.duration = duration;
    }

    public String getSummary() {
        return summary;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }
}
