/*
 * A list of strings in which each overridden member only forwards to ArrayList, except toString,
 * which joins the elements instead of using the bracketed ArrayList form.
 */
package net.sytador.common.jsonentity

class SpecialWishList : ArrayList<String>() {

    override val size: Int
        get() = super.size

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): String {
        return super.removeAt(index)
    }

    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    operator override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    /**
     * Joins the elements with commas and no spaces or brackets, so ["a","b","c"] gives "a,b,c" and
     * an empty list gives "".
     */
    override fun toString(): String {
        val i = iterator()
        if (!i.hasNext())
            return ""

        val sb = StringBuilder()
        // The loop returns from inside right after the last element is appended, so no trailing
        // comma is written.
        while (true) {
            val e = i.next()
            sb.append(e)
            if (!i.hasNext())
                return sb.toString()
            sb.append(",")
        }
    }
}
