/*
 * Holds one share as a value that never changes: the constructor sets all eight fields, and the
 * getters only read them back.
 */
package say.penis.share;

/**
 * One share of a round: who shared it, under which name and message, where and when. Its id ends
 * the share's link.
 */
public final class Share {

    private final String id;
    private final String sharerId;
    private final String name;
    private final String message;
    /**
     * lat and lon are plain doubles with no range check, so whatever the caller passes is stored.
     */
    private final double lat;
    private final double lon;
    private final long date;
    /**
     * The id of the shared round; on the listen screen that round fills the first row and this
     * share the second.
     */
    private final String roundId;

    public Share(String id, String sharerId, String name, String message, double lat, double lon, long date, String roundId) {
        this.id = id;
        this.sharerId = sharerId;
        this.name = name;
        this.message = message;
        this.lat = lat;
        this.lon = lon;
        this.date = date;
        this.roundId = roundId;
    }

    public String getId() {
        return id;
    }

    public String getSharerId() {
        return sharerId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getDate() {
        return date;
    }

    public String getRoundId() {
        return roundId;
    }

    @Override
    public String toString() {
        // Lists every field, the message included, so a logged Share shows all it holds.
        return "Share [id=" + id + ", sharerId=" + sharerId + ", name=" + name + ", message=" + message
                + ", lat=" + lat + ", lon=" + lon + ", date=" + date + ", roundId=" + roundId + "]";
    }
}
