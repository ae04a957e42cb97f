package org.solrirel.litebrowser.search;

/** Kind of a stored search record; the ordinal is what the "type" column holds. */
public enum SearchRecordType {
    /**
     * Rows store the ordinal, so reordering or inserting constants changes what stored rows mean.
     */
    SearchRecordType_CommonString,
    SearchRecordType_Url
}
