/*
 * Builds a URL string from a base and a table of query parameters, URL-encoding each value as
 * UTF-8 and joining the pairs with '&'.
 */
package plugin.util.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class UrlConstructor {

    private String url;

    /**
     * Parameter order in the result follows Hashtable iteration, not insertion order, and keys are
     * appended without encoding.
     */
    private Hashtable<String, String> queryTable = new Hashtable<String, String>();

    public UrlConstructor(String url) {
        this.url = url;
    }

    /**
     * Each listed key starts with an empty value, giving 'key=' until addQuery replaces it.
     */
    public UrlConstructor(String url, List<String> queryKeyList) {
        this.url = url;
        if(queryKeyList != null && queryKeyList.size() > 0) {
            for(String queryKey : queryKeyList) {
                queryTable.put(queryKey, "");
            }
        }
    }

    public UrlConstructor(String url, Set<String> queryKeyList) {
        this(url, queryKeyList == null ? null : new ArrayList<String>(queryKeyList));
    }

    public UrlConstructor(String url, Hashtable<String, String> defaultQueryTable) {
        this.url = url;
        if(defaultQueryTable != null && defaultQueryTable.size() > 0) {
            // Cloned, so later addQuery calls leave the caller's table unchanged.
            queryTable = (Hashtable<String, String>)defaultQueryTable.clone();
        }
    }

    public void addQuery(String key, String value) {
        queryTable.put(key, value);
    }

    public String toUrl() {
        StringBuffer bufUrl = new StringBuffer((url == null ? "" : url));
        StringBuffer bufQuery = new StringBuffer();
        // With no parameters the base is returned without a '?'.
        if(queryTable.size() == 0) return bufUrl.toString();

        bufUrl.append("?");
        try {
            for(String key : queryTable.keySet()) {
                bufQuery.append(key).append("=").append(URLEncoder.encode(queryTable.get(key), "UTF-8")).append("&");
            }
        } catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        int queryLength = queryTable.size();
        if(queryLength > 0)  bufQuery.delete(bufQuery.length() - 1, bufQuery.length()); // get rid of last '&'

        return "" + bufUrl + bufQuery.toString();
    }
}
