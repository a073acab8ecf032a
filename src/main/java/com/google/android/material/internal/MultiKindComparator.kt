/*
 * Provides one Comparator whose ordering is fixed by the sortKind given at construction; each kind
 * casts both arguments to one model type and compares a position, order, title or timestamp.
 * Callers must sort only elements of the type their kind expects, since a mismatch throws
 * ClassCastException mid-sort. Kinds differ in where missing values land: last, first, or treated
 * as 0.
 */
package com.google.android.material.internal

import android.view.View
import app.valnofen.android.network.response.settingsResponse.BottomMenuItem
import app.valnofen.android.network.response.settingsResponse.HomeScreenSettings
import app.valnofen.android.network.response.settingsResponse.SocialMenu
import com.obvomex.baselibrary.custompages.AMSPageListValue
import app.homescreen.HomeScreenParser
import ordering.OrderedEntry
import app.premium.CachedRecord

class MultiKindComparator(val sortKind:Int) : Comparator<Any> {
    override fun compare(p0: Any?, p1: Any?): Int {
        return when (sortKind) {
            0 -> {
                // Ascending by top edge; the difference is negative when left sits higher on
                // screen.
                val left = p0 as View
                val right = p1 as View
                left.top - right.top
            }

            1 -> {
                val left = p0!! as Map<String, Any?>
                val right = p1 as Map<String, Any?>
                // Kinds 1 to 3 share this logic: a position that asInteger maps to null becomes
                // Int.MAX_VALUE, so such maps sort after all positioned ones.
                val leftPos = HomeScreenParser.asInteger(left["position"]) ?: Int.MAX_VALUE
                val rightPos = HomeScreenParser.asInteger(right["position"]) ?: Int.MAX_VALUE
                leftPos.compareTo(rightPos)
            }
            2 -> {
                val left = p0!! as Map<String, Any?>
                val right = p1 as Map<String, Any?>
                val leftPos = HomeScreenParser.asInteger(left["position"]) ?: Int.MAX_VALUE
                val rightPos = HomeScreenParser.asInteger(right["position"]) ?: Int.MAX_VALUE
                leftPos.compareTo(rightPos)
            }

            3 -> {
                val left = p0!! as Map<String, Any?>
                val right = p1 as Map<String, Any?>
                val leftPos = HomeScreenParser.asInteger(left["position"]) ?: Int.MAX_VALUE
                val rightPos = HomeScreenParser.asInteger(right["position"]) ?: Int.MAX_VALUE
                leftPos.compareTo(rightPos)
            }

            4 -> {
                // If getPosition returns null, compareValues sorts it first, the reverse of kinds
                // 1 to 3.
                compareValues(
                    HomeScreenParser.getPosition(p0 as Map<String, Any?>),
                    HomeScreenParser.getPosition(p1 as Map<String, Any?>)
                )
            }

            // Newest first
            5 -> {
                // Arguments are read swapped, so a purchaseTimeMillis of 2000 sorts before 1000.
                val left = p1 as CachedRecord
                compareValues(left.purchaseTimeMillis, (p0 as CachedRecord).purchaseTimeMillis)
            }

            6 -> {
                val left = p1 as CachedRecord
                compareValues(left.purchaseTimeMillis, (p0 as CachedRecord).purchaseTimeMillis)
            }

            7 -> {
                // Kinds 7 and 9 are the same ascending item_position order through compareValues,
                // which places nulls first.
                val left = p0 as BottomMenuItem
                val right = p1 as BottomMenuItem
                compareValues(left.item_position, right.item_position)
            }

            8 -> {
                val left = p0 as SocialMenu
                val right = p1 as SocialMenu
                // Unlike kind 7, a null item_position here sorts last.
                val leftPosition = left.item_position ?: Int.MAX_VALUE
                val rightPosition = right.item_position ?: Int.MAX_VALUE
                leftPosition.compareTo(rightPosition)
            }

            9 -> {
                val left = p0 as BottomMenuItem
                val right = p1 as BottomMenuItem
                compareValues(left.item_position, right.item_position)
            }

            10 -> {
                val left = p0 as AMSPageListValue
                // lowercase() makes this case-insensitive, so "apple" precedes "Banana"; null
                // titles come first.
                val leftTitle = left.itemTitle?.lowercase()
                val right = p1 as AMSPageListValue
                val rightTitle = right.itemTitle?.lowercase()
                compareValues(leftTitle, rightTitle)
            }

            11 -> {
                val left = p0 as AMSPageListValue
                // Kinds 11 and 12 compare raw titles, so "Zebra" precedes "apple" because
                // uppercase letters have lower code points.
                val leftTitle = left.itemTitle
                val right = p1 as AMSPageListValue
                val rightTitle = right.itemTitle
                compareValues(leftTitle, rightTitle)
            }

            12 -> {
                val left = p0 as AMSPageListValue
                val leftTitle = left.itemTitle
                val right = p1 as AMSPageListValue
                val rightTitle = right.itemTitle
                compareValues(leftTitle, rightTitle)
            }

            13 -> {
                val left = p0 as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem
                // A null position counts as 0, placing it among position-0 items rather than at an
                // end.
                val leftPosition = left.position ?: 0
                val right = p1 as HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem
                val rightPosition = right.position ?: 0
                leftPosition.compareTo(rightPosition)
            }

            else -> {
                // Any sortKind not listed above, negative ones included, orders OrderedEntry
                // values by order.
                val left = p0 as OrderedEntry
                val right = p1 as OrderedEntry
                compareValues(left.order, right.order)
            }
        }
    }
}
