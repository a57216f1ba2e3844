/*
 * Splits the text after the first question mark into a map from lower-cased names to values.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class QueryParser {

    public static Map parseQuery(String query){
        Map valueMap = new HashMap();
        // Values are lower-cased too. For example, a?X=1&Y&=2 gives x mapped to 1, y mapped to an
        // empty string, and an empty name mapped to 2. A repeated name keeps its last value.
        query = query.trim().toLowerCase();
        String[] queryArr = query.split("[?]");
        query = query.length() > 1 && queryArr.length > 1 && queryArr[1]!=null ? queryArr[1] : null ;

        if(query != null){
            String[] queryMap = query.split("[&]");
            for(String str: queryMap){
                queryArr = str.split("[=]");
                if(queryArr.length > 1){
                    valueMap.put(queryArr[0],queryArr[1]);
                } else if(!"".equals(queryArr[0])){
                    valueMap.put(queryArr[0],"");
                }
            }
        }

        return valueMap;
    }
}
