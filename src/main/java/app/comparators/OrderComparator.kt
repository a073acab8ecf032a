/*
 * A comparator for Comparable values whose order field picks natural or reversed comparison.
 */
package app.comparators

import java.util.Comparator

class OrderComparator : Comparator<Comparable<Any>> {

    constructor(inOrder: Int){
        this.order = inOrder

    }


    // 0 sorts in natural order, any other value in reverse order
    val order: Int

    /**
     * With order 1, compare(1, 2) evaluates 2.compareTo(1), which is positive, so 2 sorts before
     * 1.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = when (order){
        0-> a.compareTo(b)

       else -> b.compareTo(a)

    }
    /**
     * This returns one of the two shared instances and does not build a new comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = when(order){
        0-> OrderComparator.REVERSE_ORDER
       else-> OrderComparator.NATURAL_ORDER
    }


    companion object {
        val NATURAL_ORDER: OrderComparator= OrderComparator(0)
        val REVERSE_ORDER: OrderComparator= OrderComparator(1)
    }


}
