/*
 * Holds one package-private search type string, set and read through plain accessors.
 */
package com.pelrivo.sw.bean;

public class SearchAttribute {
	/** 查询类型 */
	String searchType;

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

}
