/*
 * Stores per-host ad-marking records through a content provider at contentUri, with each host
 * keyed by its String hashCode in page_url_host_hash. markAd adds a rule item to the host's
 * comma-separated rule_item list and creates the row on first use; incrementBlockCount adds to
 * block_ad_count; the other methods read, delete or zero rows. Exceptions are swallowed in
 * markAd's insert, incrementBlockCount, findRuleItem, deleteByHash and queryRuleItems, while
 * markAd's update path, queryAll and resetBlockCounts let them propagate.
 */
package org.solrirel.litebrowser.adblock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.CursorUtils;

public class MarkedAdStore {
  public static final Uri contentUri = Uri.parse("content://com.superweb.liteai.browser.adblock/marked_ad_info");

  /**
   * Three outcomes follow from findRuleItem: null inserts a new row with block count 0, "exist"
   * does nothing, and any other value is the stored list, which gets the new item appended. For
   * example, stored "a,b" plus ruleItem "c" becomes "a,b,c".
   */
  public static void markAd(ContentResolver resolver, MarkedAdInfo markedAdInfo) {
    // The int hashCode is widened to long; every lookup and update matches rows on this value, not
    // on the host text.
    long pageUrlHashCode = markedAdInfo.host.hashCode();
    String foundRuleItem = findRuleItem(resolver, pageUrlHashCode, markedAdInfo.ruleItem);
    if (foundRuleItem == null) {
      try {
        ContentValues values = new ContentValues();
        values.put("page_url_host", markedAdInfo.host);
        values.put("page_url_host_hash", pageUrlHashCode);
        values.put("rule_item", markedAdInfo.ruleItem);
        values.put("block_ad_count", 0);
        resolver.insert(contentUri, values);
      } catch (Exception ignore) {

      }
    } else if (!TextUtils.equals(foundRuleItem, "exist")) {
      ContentValues values = new ContentValues();
      values.put("rule_item", foundRuleItem + "," + markedAdInfo.ruleItem);
      String whereClause = "page_url_host_hash = " + pageUrlHashCode;
      // The update covers every row carrying this hash, not just the one row read in findRuleItem.
      resolver.update(contentUri, values, whereClause, null);
    }
  }

  /**
   * Reads block_ad_count from the first matching row, adds markedAdInfo.blockCount, and writes the
   * sum back, e.g. 3 + 2 gives 5. A host with no row is left unchanged; no row is created.
   */
  public static void incrementBlockCount(ContentResolver resolver, MarkedAdInfo markedAdInfo) {
    Cursor cursor = null;
    long pageUrlHashCode = markedAdInfo.host.hashCode();
    try {
      cursor = queryByHash(resolver, pageUrlHashCode);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        int blockAdCountColumnIndex = cursor.getColumnIndex("block_ad_count");
        int currentBlockAdCount = cursor.getInt(blockAdCountColumnIndex);
        int targetBlockAdCount = currentBlockAdCount + markedAdInfo.blockCount;
        ContentValues values = new ContentValues();
        values.put("block_ad_count", targetBlockAdCount);
        String where = "page_url_host_hash = " + pageUrlHashCode;
        resolver.update(contentUri, values, where, null);
      }
    } catch (Exception ignore) {
    } finally {
      CursorUtils.closeQuietly(cursor);
    }
  }

  /**
   * The "exist" marker is only returned when ruleItem is one of the stored items. A null ruleItem
   * always gives null, which makes markAd try to insert.
   */
  private static String findRuleItem(ContentResolver resolver, long pageUrlHashCode, String ruleItem) {
    Cursor cursor = null;
    // Besides "exist", the result is the stored list, or null when there is no row, the stored
    // value is null, or the query throws.
    String result = null;
    try {
      cursor = queryByHash(resolver, pageUrlHashCode);
      if (cursor != null && cursor.getCount() > 0 && ruleItem != null) {
        cursor.moveToFirst();
        int ruleItemColumnIndex = cursor.getColumnIndex("rule_item");
        result = cursor.getString(ruleItemColumnIndex);
        // The comma-bounded test matches whole list items, not substrings of them.
        if (result != null && ("," + result + ",").contains("," + ruleItem + ",")) {
          result = "exist";
        }
      }
    } catch (Exception ignore) {
      result = null;
    } finally {
      CursorUtils.closeQuietly(cursor);
    }
    return result;
  }

  private static Cursor queryByHash(ContentResolver resolver, long pageUrlHashCode) {
    String where = "page_url_host_hash = " + pageUrlHashCode;
    return resolver.query(contentUri,
        null,
        where,
        null,
        null);
  }

  /**
   * Rows come back sorted by host text; the caller must close the returned cursor.
   */
  public static Cursor queryAll(ContentResolver resolver) {
    String sortOrder = "page_url_host ASC";
    return resolver.query(contentUri, null, null, null, sortOrder);
  }

  public static void deleteByHash(ContentResolver resolver, long pageUrlHashCode) {
    try {
      String where = "page_url_host_hash=" + pageUrlHashCode;
      resolver.delete(contentUri, where, null);
    } catch (Exception ignore) {
    }
  }

  /**
   * Wraps the first matching row's rule_item in brackets, so "a,b" becomes "[a,b]". The callback
   * runs in finally, so it is called even when the query fails, with null when there is no row or
   * an error occurs.
   */
  public static void queryRuleItems(ContentResolver resolver, String pageUrlHost, AdBlockDataWorker.RuleResultCallback callback) {
    String result = null;
    Cursor cursor = null;
    try {
      String selection = "page_url_host_hash = " + pageUrlHost.hashCode();
      cursor = resolver.query(contentUri, null, selection, null, null);
      if (cursor != null && cursor.getCount() > 0) {
        int ruleItemIndex = cursor.getColumnIndex("rule_item");
        result = "[";
        cursor.moveToFirst();
        result = result + cursor.getString(ruleItemIndex);
        result = result + "]";
      }
    } catch (Exception ignore) {
    } finally {
      CursorUtils.closeQuietly(cursor);
      if (callback != null) {
        callback.onResult(result);
      }
    }
  }

  /**
   * Zeroes block_ad_count on every row, since no where clause is given.
   */
  public static void resetBlockCounts(ContentResolver resolver) {
    ContentValues values = new ContentValues();
    values.put("block_ad_count", 0);
    resolver.update(contentUri, values, null, null);
  }
}
