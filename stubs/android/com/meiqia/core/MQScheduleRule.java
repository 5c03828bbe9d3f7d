/* Stand-in for the Meiqia customer-service SDK (com.meiqia), a service that can't be had here: the members the app calls. */
package com.meiqia.core;

/** How a new conversation reaches an agent. */
public enum MQScheduleRule {
    REDIRECT_NONE, REDIRECT_GROUP, REDIRECT_ENTERPRISE
}
