/*
 * Presents a java.util.Iterator through the moveNext and getCurrent cursor style.
 */
package TorraRex;

import java.util.Iterator;

class IteratorAdapter implements ItemCursor{
    private Iterator iterator = null;
    private Object current = null;

    IteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean moveNext() {
        if (!iterator.hasNext()) {
            return false;
        }

        current = iterator.next();

        return true;
    }

    /**
     * Returns null before the first successful moveNext and keeps the last element after the end.
     */
    public Object getCurrent() {
        return current;
    }
}
