/*
 * Plain holder grouping engine entries with a code and a name.
 */
package org.solrirel.searchprotocol.lib;

import java.util.List;

/**
 * SearchEngine结果
 */
public class SeSearchResult {
    // 列表
    public List<SEInfo> engines;

    public String code;

    public String name;
}
