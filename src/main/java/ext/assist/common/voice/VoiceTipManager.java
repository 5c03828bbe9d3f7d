/*
 * A single instance builds the tip dialog and keeps its image and text views, which updateTip then
 * changes. createDialog must run before updateTip, and each call replaces the kept views with the
 * new dialog's views.
 */
package ext.assist.common.voice;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** The recording tip: a dialog with the level (or countdown) picture and a line of text. */
public class VoiceTipManager {
    private static VoiceTipManager instance;
    private ImageView image;
    private TextView text;

    public static synchronized VoiceTipManager getInstance() {
        if (instance == null) instance = new VoiceTipManager();
        return instance;
    }

    public AlertDialog createDialog(Activity activity) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 24 dp in pixels: at density 2.0 the padding is 48 px.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        image = new ImageView(activity);
        text = new TextView(activity);
        box.addView(image);
        box.addView(text);
        return new AlertDialog.Builder(activity).setView(box).create();
    }

    public void updateTip(int imageRes, String tip) {
        // Does nothing before createDialog. A zero imageRes keeps the current picture while the
        // text still changes.
        if (image == null) return;
        if (imageRes != 0) image.setImageResource(imageRes);
        text.setText(tip);
    }
}
