/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2;

/** With true, the records of the call's DynamicKey are dropped before it loads. */
public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
