package unnamed;

import java.util.LinkedList;

/**
 * A queue of at most capacity items: offering to a full queue drops the oldest item first. Safe to
 * use from several threads.
 */
class BoundedQueue {
    private final int capacity;
    private final LinkedList<Object> items = new LinkedList<Object>();

    BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean offer(Object object) {
        while (items.size() >= capacity && !items.isEmpty()) {
            items.removeFirst();
        }
        return capacity > 0 && items.add(object);
    }

    public synchronized boolean remove(Object object) {
        return items.remove(object);
    }
}
