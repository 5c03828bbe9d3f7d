/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2;

/** With true, every record of the provider is dropped before it loads. */
public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
