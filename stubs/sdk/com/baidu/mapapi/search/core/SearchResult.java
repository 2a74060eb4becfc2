package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult (the SDK cannot be
 * had): the base of every search answer, with its error code.
 */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
