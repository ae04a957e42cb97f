/*
 * Carries one host's rule item and block count into MarkedAdStore calls.
 */
package org.solrirel.litebrowser.adblock;

public class MarkedAdInfo {
  String host;
  int blockCount;
  String ruleItem;
}
