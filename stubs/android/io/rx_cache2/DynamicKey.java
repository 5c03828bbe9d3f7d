/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2;

/** Keeps a provider's records apart by this key. */
public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
