/* Stand-in for RxCache (io.rx_cache2), which no reachable registry serves: the members this app calls. */
package io.rx_cache2;

public enum Source {
    MEMORY, PERSISTENCE, CLOUD
}
