/*
 * Loads pages of top rounds from a REST service through Retrofit and turns each RoundBean into a
 * Round. Each getNext sends the current page index and size, then advances the index. Whether a
 * next page exists is guessed from how full the page just read was.
 */
package say.penis.storage.query;

import android.util.Log;

import com.google.common.collect.Lists;

import java.util.List;

import retrofit.RestAdapter;

import say.penis.storage.RoundBean;
import say.penis.storage.RoundCacheService;
import say.penis.voice.Round;

public class CacheCheckingPagingQuery implements PagingQuery<Round> {
    private boolean hasNextPage = true;
    private int pageIndex = 0;

    @Override
    public List<Round> getNext(int n) {

        Log.i("cache", "Called cache checkign query");

        // A new adapter and service are built on every call. The endpoint comes from a system
        // property, with a built-in default.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("say.penis.rounds.endpoint", "http://rounds-api.example/api/v1"))
                .build();
        RoundCacheService roundCacheService = restAdapter.create(RoundCacheService.class);

        List<RoundBean> beansFromJson = roundCacheService.readTop(pageIndex, n);
        // The index advances before the reply is checked, so every call asks for the next page.
        pageIndex++;

        // Only a full page counts as a sign of more data. With n = 20, a reply of 20 rounds keeps
        // paging open and a reply of 7 ends it. If the last page holds exactly n rounds, one more
        // call returns an empty list.
        if(beansFromJson.size() == n){
            hasNextPage = true;
        } else {
            hasNextPage = false;
        }

        List<Round> rounds = Lists.newArrayList();

        for(RoundBean bean : beansFromJson){
            // The bean's score is cast to float for the Round constructor.
            rounds.add(new Round(bean.round_id,
                                bean.uri,
                                (float) bean.score,
                                bean.user_id,
                                bean.name,
                                bean.date,
                                bean.lat,
                                bean.lon));
        }

        return rounds;

    }

    @Override
    public boolean hasNextPage() {
        // True before the first call.
        return hasNextPage;
    }
}
