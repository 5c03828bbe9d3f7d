/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2;

/** Keeps a provider's records apart by a key and a group within it. */
public class DynamicKeyGroup {
    private final Object dynamicKey;
    private final Object group;

    public DynamicKeyGroup(Object dynamicKey, Object group) {
        this.dynamicKey = dynamicKey;
        this.group = group;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }

    public Object getGroup() {
        return group;
    }
}
