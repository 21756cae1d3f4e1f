/*
 * Immutable pairing of a trim pattern with its material tier and set-bonus flag.
 */
package com.bribenia.data

data class ActiveTrim(val pattern: TrimPatternType, val tier: MaterialTier, val isSetBonus: Boolean)
