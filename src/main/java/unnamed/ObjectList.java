package unnamed;

// The game's growing list of objects (items, goods, draw list).
public final class ObjectList
{
    public int count;
    public Object[] elements;

    public ObjectList(int capacity) {
        elements = new Object[capacity];
    }

    public final Object get(int index) {
        return elements[index];
    }

    public final void add(Object obj) {
        if (count >= elements.length)
            grow(elements.length * 2 + 1);
        elements[count++] = obj;
    }

    public final boolean tryAdd(Object obj) {
        // Unlike add, tryAdd never grows and returns false when full.
        if (count >= elements.length)
            return false;
        elements[count++] = obj;
        return true;
    }

    public final void set(Object obj, int index) {
        elements[index] = obj;
    }

    public final void remove(Object obj) {
        for (int i = 0; i < count; i++) {
            if (elements[i] == obj) {
                removeAt(i);
                return;
            }
        }
    }

    public final void removeAt(int index) {
        // Later items shift down, so order is kept. index must be below count.
        System.arraycopy(elements, index + 1, elements, index, count - index - 1);
        elements[--count] = null;
    }

    public final void clear() {
        // The used slots are nulled so their objects can be collected, and the capacity stays the
        // same.
        for (int i = 0; i < count; i++)
            elements[i] = null;
        count = 0;
    }

    public final int freeSpace() {
        return elements.length - count;
    }

    public final int capacity() {
        return elements.length;
    }

    public final void grow(int capacity) {
        Object[] grown = new Object[capacity];
        // Only count entries are copied, so capacity must be at least count.
        System.arraycopy(elements, 0, grown, 0, count);
        elements = grown;
    }
}
