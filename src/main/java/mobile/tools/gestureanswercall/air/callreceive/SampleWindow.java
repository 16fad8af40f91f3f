package mobile.tools.gestureanswercall.air.callreceive;

/**
 * Maintains a time-ordered sliding window of flagged samples and counts
 * how many of them are flagged.
 *
 * <p>Samples are stored in a linked list whose nodes are obtained from and
 * returned to a pool.  This class is <em>not</em> thread-safe; the caller
 * is responsible for synchronization.
 */
class SampleWindow {

    /** Minimum number of samples kept when evicting old entries. */
    private static final int CAPACITY = 4;

    /** Window duration in nanoseconds (500 ms). */
    private static final long WINDOW_NS = 500_000_000L;

    /** Minimum shake duration in nanoseconds (250 ms). */
    private static final long MIN_DURATION_NS = 250_000_000L;

    /** Time-ordered linked list of samples (head = oldest, tail = newest). */
    private Node head;
    /**
     * Nodes link from head (oldest) to tail (newest). count and positiveCount always match the
     * nodes in the list.
     */
    private Node tail;
    private int count;

    /** Number of flagged samples. */
    private int positiveCount;

    /** Pool the nodes are taken from and returned to. */
    private final NodePool pool = new NodePool();

    /** Evicts all samples and resets counters. */
    void clear() {
        // Every node goes back to the pool. tail and both counters are reset after the loop, so
        // they agree with the now empty list.
        while (head != null) {
            Node n = head;
            head = n.next;
            pool.recycle(n);
        }
        tail = null;
        count = 0;
        positiveCount = 0;
    }

    /**
     * Evicts samples older than the given cutoff, as long as at least
     * {@value #CAPACITY} samples are in the window.
     *
     * @param nowNanos the cutoff timestamp in nanoseconds.
     */
    void evictOlder(long nowNanos) {
        // Evict by age, but only while the window holds enough samples
        while (count >= CAPACITY && head != null
                && nowNanos - head.timestamp > 0) {
            // A flagged sample leaving the window also lowers positiveCount, which keeps the ratio
            // in isShakeDetected correct. Eviction stops once count falls below CAPACITY, so up to
            // CAPACITY - 1 old samples can stay.
            Node n = head;
            if (n.flag) {
                positiveCount--;
            }
            count--;
            head = n.next;
            // Once the list is empty, tail must be cleared too; otherwise addSample would link
            // onto a node already back in the pool.
            if (head == null) {
                tail = null;
            }
            pool.recycle(n);
        }
    }

    /**
     * Adds a new sample to the end of the window.
     *
     * <p>This method first evicts stale entries before appending.  Callers
     * do not need to call {@link #evictOlder} separately.
     *
     * @param nowNanos       the sample timestamp in nanoseconds.
     * @param aboveThreshold whether the sample is flagged.
     */
    void addSample(long nowNanos, boolean aboveThreshold) {
        // Evict before adding so the check uses post-eviction state
        evictOlder(nowNanos - WINDOW_NS);

        // Pooled nodes can carry an old next link, so next is reset before the node becomes the
        // tail.
        Node n = pool.obtain();
        n.timestamp = nowNanos;
        n.flag = aboveThreshold;
        n.next = null;

        // The node is appended after the current tail. head is set only when the list was empty.
        if (tail != null) {
            tail.next = n;
        }
        tail = n;
        if (head == null) {
            head = n;
        }
        count++;

        if (aboveThreshold) {
            positiveCount++;
        }
    }

    /**
     * Returns whether a shake has been detected.
     *
     * <p>A shake is detected when all of the following hold:
     * <ol>
     *   <li>The window spans at least {@value #MIN_DURATION_NS} ns.</li>
     *   <li>About three quarters or more of the samples are flagged.</li>
     * </ol>
     *
     * @return {@code true} if a shake gesture is detected.
     */
    boolean isShakeDetected() {
        if (tail == null || head == null) {
            return false;
        }
        // The duration is newest minus oldest, so a single sample gives 0 and never counts as a
        // shake. The threshold is floor(count/2) + floor(count/4): count 10 needs 5 + 2 = 7
        // flagged samples, and count 3 needs 1 + 0 = 1.
        long duration = tail.timestamp - head.timestamp;
        return duration >= MIN_DURATION_NS
                && positiveCount >= (count >> 1) + (count >> 2);
    }
}
