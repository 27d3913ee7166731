/*
 * Stores a share through the default sharing service and reads it back two ways: by its id and by
 * its public link. Both copies must print the same as the original. The test also checks the shape
 * of new share ids and the placeholder name and message used when none is given.
 */
package say.penis.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import say.penis.config.SayPenisServices;
import say.penis.media.Media;
import say.penis.voice.Rounds;

@RunWith(RobolectricTestRunner.class)
public class SharingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharingService sharing = SayPenisServices.sharing();

    @Test
    public void storesASharesThatReadsBackByIdAndByLink() {
        Share share = Shares.createWithNewId(context,
                Rounds.createWithNoLocaton(context, Media.NO_AUDIO_URI, "Player", 12f), "Ann", "Hi!");
        sharing.storeShareInDynamo(share, context);

        // A one-item page from the id query is enough, since a share id should match at most one
        // row.
        Share byId = sharing.getShareQueryFromId(share.getId(), context).getNext(1).get(0);
        assertEquals(share.toString(), byId.toString());
        // The URL query is given the link with its scheme added, and must find the same share.
        Share byLink = sharing.getShareQueryFromUrl("http://" + Shares.getUrl(share), context).getNext(1).get(0);
        assertEquals(share.toString(), byLink.toString());
        // A random six-character id stands for an unused one and should produce an empty first
        // page.
        assertTrue(sharing.getShareQueryFromId(RandomString.get(6), context).getNext(1).isEmpty());
    }

    @Test
    public void makesSixCharacterIdsAndPlaceholdersForEmptyFields() {
        Share share = Shares.createWithNewIdNoMessage(context,
                Rounds.createWithNoLocaton(context, Media.NO_AUDIO_URI, "Player", 12f));
        // New ids are exactly six letters or digits, matching the length of the link suffix that
        // other tests cut off.
        assertTrue(share.getId().matches("[A-Za-z0-9]{6}"));
        assertEquals("No Name", share.getName());
        assertEquals("No Message.", share.getMessage());
    }
}
