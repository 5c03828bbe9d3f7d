/* Stand-in for the Meiqia customer-service SDK (com.meiqia), a service that can't be had here: the members the app calls. */
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's client. The service itself is not here: no agent writes, so every client's unread list stays
 * empty unless a test puts messages in {@link #unreadMessages}.
 */
public class MQManager {
    private static MQManager instance;

    /** Unread messages by customized id (the app's user id). */
    public final Map<String, List<MQMessage>> unreadMessages = new HashMap<>();

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) instance = new MQManager();
        return instance;
    }

    public void getUnreadMessages(String customizedId, OnGetMessageListCallback callback) {
        List<MQMessage> messages = unreadMessages.get(customizedId);
        callback.onSuccess(messages == null ? new ArrayList<>() : new ArrayList<>(messages));
    }

    /** Brings the current client online; with no service here there is no client to bring online. */
    public void setCurrentClientOnline(OnClientOnlineCallback callback) {
    }
}
