/*
 * Hold-to-talk voice recorder. Touches on btnSpeak start recording into a new timestamped mp3 file
 * and track a slide up to cancel. On release, a press shorter than one second is discarded;
 * otherwise the saved path is posted on RxBus. A weak-referencing handler uses message 200 for a
 * countdown that stops and saves at the time limit, and message 100 to close the tip dialog. The
 * touch steps and the handler share cancelled, currentFilePath, startTime, pressTime and
 * countdown, and onViewCreated must build the recorder, dialog and handler before any touch
 * arrives.
 */
package com.evroren.weassist.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.evroren.framework.utils.FileUtils;
import com.evroren.framework.utils.Logger;

import ext.assist.common.voice.AudioRecorder;
import ext.assist.common.voice.VoiceTipManager;
import ext.assist.res.R;
import ext.assist.res.R2;
import ext.kit.core.ActivityHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyVoiceFragment extends Fragment implements View.OnClickListener, AudioRecorder.OnVolumeListener, View.OnTouchListener {

    final String TAG                   = MyVoiceFragment.class.getSimpleName();
    public static final int VOICE_TYPE_NONE   = 0;
    public static final int VOICE_TYPE_RECORD = 1;
    public static final int VOICE_TYPE_PLAY   = 2;
    @BindView(R2.id.view_root_top_voice) LinearLayout viewRootTopVoice;
    @BindView(R2.id.btn_speak)           Button       btnSpeak;
    @BindView(R2.id.view_speak)          View         viewSpeak;

    /**
     * Taken from the "voicetype" argument in onCreate, and 0 when there are no arguments; any
     * value other than VOICE_TYPE_RECORD hides viewSpeak.
     */
    private int voiceType;


    /**
     * Drives the label and icon in updatePlayButton; onRequestMediaPlayerFocus sets it back to
     * false when it stops playback.
     */
    private boolean playing = false;

    private View rootView;
    private ActivityHelper helper;
    private Fragment currentFragment;

    /**
     * Holds the fragment weakly so that a pending delayed message, up to 50 seconds away, does not
     * keep a destroyed fragment alive; a message that arrives after the fragment is collected is
     * dropped.
     */
    private static class VoiceHandler extends Handler {
        private final java.lang.ref.WeakReference<MyVoiceFragment> fragment;

        private VoiceHandler(MyVoiceFragment fragment) {
            this.fragment = new java.lang.ref.WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyVoiceFragment myVoiceFragment = fragment.get();
            if (myVoiceFragment == null) {
                return;
            }
            myVoiceFragment.handleVoiceMessage(msg);
        }
    }
    private VoiceHandler                                 handler;
    private androidx.appcompat.app.AlertDialog speakingDialog;
    private AudioRecorder                                recorder;
    private VoiceTipManager                              tipManager;
    private LinearLayout                                 voicePlayLayout;
    private File                                         voiceFile;
    private CompositeDisposable disposables = new CompositeDisposable();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<String> voiceFiles = new ArrayList<>();

    public MyVoiceFragment() {
    }

    @Override
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

            default:

                break;
        }
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root view may still sit in its previous parent, and a view can have only one
        // parent, so it is removed before the new container adds it.
        if (rootView != null) {  //避免重复创建布局文件
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_voice, container, false);
            ButterKnife.bind(this,rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper = new ActivityHelper(getActivity());

        if (voiceType != VOICE_TYPE_RECORD) {
            viewSpeak.setVisibility(View.INVISIBLE);
        }

        MyVoiceChildFragment myVoiceChildFragment = new MyVoiceChildFragment();
        myVoiceChildFragment.setArguments(getArguments());
        switchChildFragment(R.id.fl_frame, myVoiceChildFragment);
        tipManager = VoiceTipManager.getInstance();
        recorder = AudioRecorder.getInstance();
        recorder.setOnVolumeListener(this);
        speakingDialog = tipManager.createDialog(getActivity());
        // Created here on the main thread, so its messages are handled there; touches that arrive
        // before this point would find no handler.
        handler = new VoiceHandler(this);

        btnSpeak.setOnTouchListener(this);
    }

    private float downY;
    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Every action is reported as consumed; consuming ACTION_DOWN is what lets the button
        // receive the MOVE, UP and CANCEL events of the same gesture.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.performClick();
                startRecording(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                updateRecording(event);
                break;
            case MotionEvent.ACTION_UP:
                if (finishRecording()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void cancelRecording() {
        Log.i(TAG, " ACTION_CANCEL ");
        speakingDialog.dismiss();
        btnSpeak.setText("按住说话");
        recorder.stopRecord();
        // Dropping the countdown means a cancelled gesture cannot later reach the time limit and
        // save.
        handler.removeMessages(200);
    }

    private void startRecording(MotionEvent event) {
        Log.i(TAG, "  ACTION_DOWN ");
        downY = event.getY();
        // each press starts uncancelled: only its own slide up cancels it
        cancelled = false;
        recorder.prepare();
        tipManager.updateTip(R.mipmap.listener00,getString(R.string.speaking));
        btnSpeak.setText("松开停止");
        speakingDialog.show();
        // Both are set to the same instant; the countdown handler goes on only while they still
        // match.
        pressTime = startTime = System.currentTimeMillis();
        String voiceFilePath =createVoiceFilePath();
        currentFilePath = voiceFilePath;
        recorder.startRecord(voiceFilePath);
        // a short press's pending close (100) would close this press's dialog
        handler.removeMessages(100);
        handler.removeMessages(200);
        // The first tick comes after 50 seconds, and ten ticks follow one second apart (countdown
        // 10 down to 1). The tick at 60 seconds finds 0, then stops and saves, so a recording
        // lasts at most about a minute.
        handler.sendEmptyMessageDelayed(200, 50000);
        // Reset to 10 so that onVolumeChanged, which stays silent while a countdown runs, shows
        // the volume level again.
        countdown = 10;
    }


    /**
     * Uses two thresholds with a gap between them: a rise of more than 100 px cancels, a rise of
     * less than 30 px restores, and anything in between keeps the last state. With downY at 500, a
     * move to 380 (a rise of 120) cancels, 450 (50) stays cancelled and 480 (20) restores; moving
     * below the start gives a negative rise, which also restores.
     */
    private void updateRecording(MotionEvent event) {
        float moveY = event.getY();
        Log.i(TAG, " ACTION_MOVE downY=" + downY + " moveY=" + moveY);
        if (downY - moveY > 100) {
            Log.i(TAG, "上滑ing....");
            cancelled = true;
            tipManager.updateTip(R.mipmap.no_voice, getString(R.string.cancle_speaking));

        }
        if (downY - moveY < 30) {
            Log.i(TAG, "下滑ing....");
            cancelled = false;
            tipManager.updateTip(R.mipmap.listener00, getString(R.string.speaking));
        }
    }

    /**
     * The recorder is stopped before the file is either deleted or saved. A release 800 ms after
     * the press is too short: the tip changes, message 100 closes the dialog a second later, the
     * file is removed and true is returned. A release at 1500 ms goes to saveRecording and returns
     * false.
     */
    private boolean finishRecording() {
        Log.i(TAG, " ACTION_UP ");
        // 判断是不是说话时间太短
        recorder.stopRecord();
        if (System.currentTimeMillis() - startTime < 1000) {
            tipManager.updateTip(R.mipmap.no_voice,getString(R.string.speak_short));
            handler.sendEmptyMessageDelayed(100, 1000);
            FileUtils.deleteFile(currentFilePath);
            currentFilePath = null;
            return true;
        } else {
            saveRecording();
        }
        return false;
    }

    /**
     * Shared by release and by the time limit. It dismisses the dialog, then posts the path on
     * RxBus under "NEW_VOIVE_FILE" if the press was not cancelled, or deletes the file if it was.
     */
    private void saveRecording() {
        speakingDialog.dismiss();
        btnSpeak.setText("按住说话");
        if (!cancelled && currentFilePath != null) {
            voiceFiles.add(currentFilePath);
            handler.removeMessages(200);

            RxBus.get().post("NEW_VOIVE_FILE", currentFilePath);
            // posted once: a release after the time limit saved it finds nothing more to post
            currentFilePath = null;

        } else if (currentFilePath != null) {
            FileUtils.deleteFile(currentFilePath);
            currentFilePath = null;
        }
    }
    //上次按下时间
    private long pressTime;
    //当前录音开始时间
    private long startTime;
    // 剩余的倒计时秒数
    private long countdown = 10;
    private boolean cancelled = false;
    private String currentFilePath = null;

    /**
     * Names the file after the current time in milliseconds, under my_voice in the app's external
     * files directory; requireNonNull throws when the fragment has no context.
     */
    public String createVoiceFilePath() {
        return Objects.requireNonNull(getContext()).getExternalFilesDir("/") + "/my_voice/"
                + System.currentTimeMillis() + ".mp3";
    }

    public void handleVoiceMessage(Message msg ) {
        switch (msg.what) {
            // 关闭提示对话框
            case 100:
                if (speakingDialog.isShowing()) {
                    speakingDialog.dismiss();
                    btnSpeak.setText("按住说话");
                }
                break;
            // 录音时长倒计时
            case 200:
                if (pressTime != startTime)
                    return;
                // At 0 the recording ends and is saved; because the next check then fails, no
                // further tick is scheduled and the chain ends.
                if (countdown == 0) {
                    tipManager.updateTip(R.mipmap.warning,"说话时间太长");
                    recorder.stopRecord();
                    saveRecording();
                }
                if (countdown > 0) {
                    // Picks the mipmap named after the remaining seconds, so countdown 7 gives
                    // num7.
                    int resId = getResources().getIdentifier("num" + (countdown),
                            "mipmap", getContext().getPackageName());
                    tipManager.updateTip(resId,getString(R.string.speaking));
                    countdown = countdown - 1;
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolumeChanged(double db) {
        // Once the countdown has started (countdown below 10), the countdown digits own the tip,
        // so volume updates are ignored.
        if (countdown<10) {
            return;
        }
        // Tens of decibels pick the icon: 57.3 dB gives 5 and listener05, while 95 dB gives 9,
        // which is held to 8 (listener08).
        int res = (int) (db / 10);
        if(res == 9|res == 10){
            res = 8;
        }
        int resId = getResources().getIdentifier("listener0" + res, "mipmap",
                getContext().getPackageName());
        if (!cancelled) {
            tipManager.updateTip(resId,getString(R.string.speaking));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(currentFragment != null) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        if (getArguments()!=null) {
            voiceType = getArguments().getInt("voicetype");
        }
    }

    /**
     * Hides the current child and shows the target, first adding it to the container if it is not
     * yet added; a null target is ignored. currentFragment is updated at once, even though the
     * transaction is committed asynchronously.
     */
    protected void switchChildFragment(int containerViewId, Fragment to) {
        if (to == null) {
            return;
        }else {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (to.isAdded()) {
                if (currentFragment != null) {
                    ft.hide(currentFragment).show(to);
                }else {
                    ft.show(to);
                }
            } else {
                if (currentFragment != null) {
                    ft.hide(currentFragment).add(containerViewId, to);
                }else {
                    ft.add(containerViewId, to);
                }
            }
            currentFragment = to;
            ft.commit();
        }
    }


    @Override
    public void onDestroyView() {
        disposables.clear();
        // Removing every pending message stops delayed dialog closes and countdown ticks from
        // running after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        // the recorder outlives this view; onViewCreated listens again
        recorder.setOnVolumeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        // Released together with the fragment, so the player cannot be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }


    /**
     * Any post on this tag stops playback if it is running and resets the play button; the token
     * is not read.
     */
    @Subscribe(
            tags = {
                    @Tag("REQUEST_MEDIAPLAYER_LIST")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRequestMediaPlayerFocus(String token) {
        Logger.log(TAG, "onRequestMediaPlayerFocus");
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playing = false;
            updatePlayButton();
        }
    }

    private void updatePlayButton() {
        ImageView icon = (ImageView) voicePlayLayout.findViewById(R.id.iv_play);
        Button btnStart = (Button) voicePlayLayout.findViewById(R.id.btn_play);
        if (playing) {
            btnStart.setText("点击停止");
            Glide.with(this).load(R.drawable.ic_voice_playing).into(icon);
        } else {
            btnStart.setText("播放语音");
            Glide.with(this).load(R.drawable.ic_voice).into(icon);
        }
    }

}
