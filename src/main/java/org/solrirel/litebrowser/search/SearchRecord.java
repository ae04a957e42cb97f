package org.solrirel.litebrowser.search;

/** One typed search: its text, an optional extra (e.g. the URL it led to), its kind and time. */
public class SearchRecord {
    public String content;
    public String extra;
    /**
     * The type's ordinal is what gets stored for the record.
     */
    public SearchRecordType type;
    public long time;

    public SearchRecord(String content, String extra, SearchRecordType type, long time) {
        this.content = content;
        this.extra = extra;
        this.type = type;
        this.time = time;
    }
}
