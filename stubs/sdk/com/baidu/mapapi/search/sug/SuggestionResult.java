/*
 * Stand-in for the Baidu map SDK's SuggestionResult (library not served).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

    SuggestionResult(ERRORNO error) {
        super(error);
    }
}
