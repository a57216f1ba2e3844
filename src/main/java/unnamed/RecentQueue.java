/*
 * Bounded queue whose moveToTail re-offers an object after removing an earlier occurrence of it.
 */
package unnamed;

final class RecentQueue extends BoundedQueue {
    public RecentQueue(int capacity) {
        super(capacity);
    }

    public final void moveToTail(Object object) {
        remove(object);
        offer(object);
    }

}
