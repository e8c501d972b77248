// Stand-in for the gift-wall library's query type (query.GiftQuery); no offers are served.
package query;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * A question asked of the current offers; the answer's type depends on the query.
 */
public interface GiftQuery {

    Object query(List<GiftEntity> gifts);
}
