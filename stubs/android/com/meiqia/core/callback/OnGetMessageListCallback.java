/* Stand-in for the Meiqia customer-service SDK (com.meiqia), a service that can't be had here: the members the app calls. */
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnGetMessageListCallback {
    void onFailure(int code, String message);

    void onSuccess(List<MQMessage> messages);
}
