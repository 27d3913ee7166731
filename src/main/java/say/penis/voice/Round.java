/*
 * Immutable value record for one scored recording, carrying its id, recording URI, score, user,
 * timestamp and coordinates. Equality and hashing use every field except recordingUri, so
 * copyWithNewUri produces a round that equals and hashes the same as its source. getFileName
 * derives a name from the user id and date only, not from the round id.
 */
package say.penis.voice;

/**
 * Represents a record whereby a user has said penis into their device
 * and received a score.
 */
public final class Round {
	
	private final String id;
	private final String recordingUri;
	private final float score;
	private final String userId;
	private final String userName;
	private final long date;
	private final double lat;
	private final double lon;
	
	public Round(String id, String recordingUri, float score, String userId, String userName, long date,double lat, double lon) {
		this.id = id;
		this.recordingUri = recordingUri;
		this.score = score;
		this.userId = userId;
		this.userName = userName;
		this.date = date;
		this.lat = lat;
		this.lon = lon;
	}

    /**
     * Keeps every other field, so the result equals this round even though its URI differs.
     */
    public Round copyWithNewUri(String newRecordingUri) {
        return new Round(getId(), newRecordingUri, getScore(), getUserId(), getUserName(), getDate(), getLat(), getLon());
    }
	
	public String getId() {
		return id;
	}

	public String getRecordingUri() {
		return recordingUri;
	}

	public float getScore() {
		return score;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public long getDate() {
		return date;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

    /**
     * Example: user id "u1" and date 1500 give "recording_u1_1500"; two rounds by the same user in
     * the same millisecond share a name.
     */
    public String getFileName() {
        return "recording_" + getUserId() + "_" + getDate();
    }
	
	@Override
	public String toString() {
		return "Round [id=" + id + ", recordingUri=" + recordingUri
				+ ", score=" + score + ", userId=" + userId + ", userName="
				+ userName + ", date=" + date + ", lat=" + lat + ", lon="
				+ lon + "]";
	}
	
	private static final int PRIME = 31;
	
	@Override
	public int hashCode() {
		// Folds the 64-bit date into an int by XOR of its halves; the same fields as equals are
		// mixed in and recordingUri is left out, so equal rounds hash alike.
		int result = PRIME + (int) (date ^ (date >>> 32));
		result = PRIME * result + ((id == null) ? 0 : id.hashCode());
		// Bit patterns rather than numeric values, matching equals, so NaN hashes consistently and
		// 0.0 and -0.0 differ.
		long temp = Double.doubleToLongBits(lat);
		result = PRIME * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(lon);
		result = PRIME * result + (int) (temp ^ (temp >>> 32));
		result = PRIME * result + Float.floatToIntBits(score);
		result = PRIME * result + ((userId == null) ? 0 : userId.hashCode());
		result = PRIME * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The early returns and the flag give the same outcome; a null string field matches only
		// when the other round's field is also null.
		boolean equal = true;
		if (this == obj) {
            return equal;
        }
		if (obj == null) {
            equal = false;
        }
		else if (getClass() != obj.getClass()) {
            equal =  false;
        }
		else {
			Round other = (Round) obj;
			if (date != other.date) {
                equal =  false;
            }
			else {
				if (id == null) {
					if (other.id != null) {
                        return false;
                    }
				} else if (!id.equals(other.id)) {
                    return false;
                }
				// Bitwise comparison means NaN coordinates equal each other while 0.0 and -0.0 do
				// not.
				if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat)) {
                    equal =  false;
                }
				else if (Double.doubleToLongBits(lon) != Double.doubleToLongBits(other.lon)) {
                    equal =  false;
                }
				else if (Float.floatToIntBits(score) != Float.floatToIntBits(other.score)) {
                    equal =  false;
                }
				else {
					if (userId == null) {
						if (other.userId != null) {
                            return false;
                        }
					} else if (!userId.equals(other.userId)) {
                        return false;
                    }
					if (userName == null) {
						if (other.userName != null) {
                            equal =  false;
                        }
					} else if (!userName.equals(other.userName)) {
                        equal =  false;
                    }
				}
			}
		}
        return equal;
	}
}
