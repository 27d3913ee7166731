/*
 * Supplies orderings over rounds: score and date both sort descending, highest score or newest
 * date first, because they compare rhs against lhs; unsupported throws on any comparison it is
 * asked to make.
 */
package say.penis.voice;

import java.util.Comparator;

public final class RoundComparators {
	
	private RoundComparators() {}

	public static Comparator<Round> score() {
		return new Comparator<Round>() {
			@Override
			public int compare(Round lhs, Round rhs) {
				return Float.compare(rhs.getScore(), lhs.getScore());
			}
		};
	}

	public static Comparator<Round> date() {	
		return new Comparator<Round>() {
			@Override
			public int compare(Round lhs, Round rhs) {
				return Long.valueOf(rhs.getDate()).compareTo(lhs.getDate());
			}
		};
	}
	
	public static Comparator<Round> unsupported() {
		return new Comparator<Round>() {
			@Override
			public int compare(Round lhs, Round rhs) {
				throw new UnsupportedOperationException();
			}
		};
	}
}
