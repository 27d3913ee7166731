/*
 * Static helpers for the share record: building a new share with a random id, making its link,
 * sending that link through the system share chooser, and mapping a share to and from a DynamoDB
 * item. createWithNewId fills in placeholders for empty text, tags the share with this
 * installation's id and the current time, and records the device location when one is available.
 * The attribute names in the converter must match in both directions, and share_id must match the
 * key that SharingService queries on.
 */
package say.penis.share;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import install.utils.Installation;

import java.util.Map;

import say.penis.aws.DynamoRowConverter;
import say.penis.geo.Geo;
import say.penis.voice.Round;

public final class Shares {

    /**
     * Length of every random share id, which is the part of the link after the prefix.
     */
    private static final int SHARE_URL_LENGTH = 6;

    private Shares() { }

    public static String getUrl(Share share) {
        return SharingService.SHARE_URL_PREFIX + share.getId();
    }

    public static void launchShareActivity(Share shareToExecute, Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Only the link text is sent; the chooser lets the user pick the app that delivers it.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "You've got penis! " + Shares.getUrl(shareToExecute));
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public static Share createWithNewIdNoMessage(Context context, Round roundToShare) {
        return createWithNewId(context, roundToShare, "", "");
    }

    public static Share createWithNewId(Context context, Round roundToShare, String name, String message) {
        // Empty strings get placeholder text; name and message must not be null, because isEmpty
        // is called on both.
        if (name.isEmpty()) {
            name = "No Name";
        }
        if (message.isEmpty()) {
            message = "No Message.";
        }
        Optional<Location> location = Geo.getLocationIfPossible(context);
        // The same random id is the share_id key in DynamoDB and the tail of the link from getUrl.
        String id = RandomString.get(SHARE_URL_LENGTH);
        String sharerId = Installation.id(context);
        long now = System.currentTimeMillis();
        return location.isPresent() ?
                new Share(id, sharerId, name, message, location.get().getLatitude(),
                        location.get().getLongitude(), now, roundToShare.getId()) :
                new Share(id, sharerId, name, message, -1, -1, now, roundToShare.getId());

    }

    public static DynamoRowConverter<Share> getDynamoRowConverter() {
        return new DynamoRowConverter<Share>() {
            @Override
            public Share fromDynamoRow(Map<String, AttributeValue> map) {
                return new Share(
                        map.get("share_id").getS(),
                        map.get("sharer").getS(),
                        map.get("name").getS(),
                        map.get("message").getS(),
                        Double.valueOf(map.get("lat").getN()),
                        Double.valueOf(map.get("lon").getN()),
                        Long.valueOf(map.get("date").getN()),
                        map.get("round_id").getS());
            }

            @Override
            public Map<String, AttributeValue> toDynamoRow(Share share) {
                ImmutableMap.Builder<String, AttributeValue> rowMap = ImmutableMap.builder();
                rowMap.put("share_id", new AttributeValue().withS(share.getId()));
                rowMap.put("sharer", new AttributeValue().withS(share.getSharerId()));
                rowMap.put("name", new AttributeValue().withS(share.getName()));
                rowMap.put("message", new AttributeValue().withS(share.getMessage()));
                // Numbers are stored as N-type strings, so a share with no location is written as
                // "-1.0" and comes back as -1.0 through Double.valueOf.
                rowMap.put("lat", new AttributeValue().withN(String.valueOf(share.getLat())));
                rowMap.put("lon", new AttributeValue().withN(String.valueOf(share.getLon())));
                rowMap.put("date", new AttributeValue().withN(String.valueOf(share.getDate())));
                rowMap.put("round_id", new AttributeValue().withS(share.getRoundId()));
                return rowMap.build();
            }
        };
    }

}
