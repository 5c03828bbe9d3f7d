/* Stand-in for the Meiqia customer-service SDK (com.meiqia), a service that can't be had here: the members the app calls. */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

/** The chat screen: no agent is here, so it shows the client it was opened for and where it would go. */
public class MQConversationActivity extends Activity {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String GROUP_ID = "groupId";
    public static final String SCHEDULE_RULE = "scheduleRule";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        StringBuilder text = new StringBuilder("在线客服\n");
        String id = getIntent().getStringExtra(CUSTOMIZED_ID);
        text.append(id == null ? "访客" : "用户 " + id);
        Object info = getIntent().getSerializableExtra(CLIENT_INFO);
        if (info instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) info).entrySet()) text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
        }
        String group = getIntent().getStringExtra(GROUP_ID);
        if (group != null) text.append("\n客服组 ").append(group);
        TextView view = new TextView(this);
        view.setPadding(48, 48, 48, 48);
        view.setText(text);
        setContentView(view);
    }
}
