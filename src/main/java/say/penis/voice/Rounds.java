/*
 * Builds Round instances and maps them to and from DynamoDB attribute maps. Factories stamp each
 * new round with a random id, this installation's id and the current time; the converter writes
 * numbers as decimal strings and reads them back with the matching valueOf parsers.
 */
package say.penis.voice;

import android.content.Context;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.common.collect.ImmutableMap;

import install.utils.Installation;

import java.util.Map;

import say.penis.aws.DynamoRowConverter;
import say.penis.share.RandomString;

public final class Rounds {
	
	private Rounds() {}

	private static final int VALID = 1;

	public static Round NULL() {
		// Placeholder round with empty strings and fixed values of 1 for score, date and both
		// coordinates.
		return new Round(RandomString.get(25), "", 1.0f, "", "", 1, 1.0, 1.0);
	}

	public static Round createWithRandomId(Context context, String uri, String name, float score, double lat, double lon) {
		return new Round(RandomString.get(20), uri, score, Installation.id(context), name, System.currentTimeMillis(), lat, lon);
	}

    public static Round createWithNoLocaton(Context context, String uri, String name, float score) {
        // -1 stands in for both coordinates when no location is known.
        return createWithRandomId(context, uri, name, score, -1, -1);
    }

	public static DynamoRowConverter<Round> getDynamoRowConverter() {
		return new DynamoRowConverter<Round>() {
			@Override
			public Round fromDynamoRow(Map<String, AttributeValue> attributes) {
				// Every attribute must be present; a missing key makes get return null and the
				// following getS or getN call throw.
				return new Round(
						attributes.get("round_id").getS(),
						attributes.get("uri").getS(),
						Float.valueOf(attributes.get("score").getN()),
						attributes.get("user_id").getS(),
						attributes.get("name").getS(),
						Long.valueOf(attributes.get("date").getN()),
						Double.valueOf(attributes.get("lat").getN()), 
						Double.valueOf(attributes.get("lon").getN()));
			}

			@Override
			public Map<String, AttributeValue> toDynamoRow(Round round) {
				ImmutableMap.Builder<String, AttributeValue> builder = ImmutableMap.builder();
				builder.put("round_id", new AttributeValue().withS(round.getId()));
				// String.valueOf of a float gives enough digits for Float.valueOf to restore the
				// same score on read.
				builder.put("score", new AttributeValue().withN(String.valueOf(round.getScore())));
				builder.put("date", new AttributeValue().withN(String.valueOf(round.getDate())));
				builder.put("lat", new AttributeValue().withN(String.valueOf(round.getLat())));
				builder.put("lon", new AttributeValue().withN(String.valueOf(round.getLon())));
				builder.put("user_id", new AttributeValue().withS(round.getUserId()));
				builder.put("name", new AttributeValue().withS(round.getUserName()));
				builder.put("uri", new AttributeValue().withS(round.getRecordingUri()));
				// Written on every save but not read back by fromDynamoRow.
				builder.put("valid", new AttributeValue().withN(String.valueOf(VALID)));
				return builder.build();
			}
		};
	}	
}
