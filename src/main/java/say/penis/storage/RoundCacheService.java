/*
 * Retrofit interface that fetches one page of top rounds from a cache endpoint.
 */
package say.penis.storage;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public interface RoundCacheService {
    @GET("/read/top")
    List<RoundBean> readTop(@Query("page") int page, @Query("page_size") int pageSize);
}
