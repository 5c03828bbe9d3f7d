/* Stand-in for the Meiqia customer-service SDK (com.meiqia), a service that can't be had here: the members the app calls. */
package com.meiqia.core.callback;

public interface OnClientOnlineCallback {
}
