/*
 * Base for list items that carry a mutable checked flag, which starts false.
 */
package app.base;

public abstract class CheckableItem implements g.b.h.a.a_2 {
    public boolean checked = false;
}
