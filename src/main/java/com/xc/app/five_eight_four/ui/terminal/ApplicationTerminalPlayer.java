/*
 * Plays one pushed content item as a chain of steps on a landscape screen that the back button
 * cannot leave: video, then text-to-speech over a cover image, then an mp3 over a GIF, then a
 * report to the server. Each step moves to the next when its output finishes, or at once when its
 * field is null. The item comes in as JSON, either from the launching Intent or as any String
 * posted on EventBus. closall() stops the synthesizer, the videos and the shared mp3 player. It
 * runs before each new item and in onPause and onDestroy.
 */
package com.xc.app.five_eight_four.ui.terminal;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.jeff.mylibrary.jiaozivideoplayer.JzvdStd;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_application_terminal_player)
public class ApplicationTerminalPlayer extends BaseActivity {

    //播放内容实体类
    PlayerStr playerStr;
    /**
     * Sent as the "flag" request parameter in savePlayerRecord; being public static, its value at
     * report time is whatever was last assigned across the app.
     */
    public static String flag = "2";
    /**
     * Set true in onCreate and onResume and false in onDestroy; static, so it is shared by every
     * instance and readable without one.
     */
    public static boolean isPlayer = false;
    /**
     * Left empty so the back key does nothing; the screen closes through finish() in
     * savePlayerRecord or by being destroyed in some other way.
     */
    @Override
    public void onBackPressed() {

    }

    @ViewInject(R.id.videoplayer)
    VideoJzvdStd jzvdStd;
    @ViewInject(R.id.imageGif)
    ImageView imageViewGif;
    @ViewInject(R.id.ttsImg)
    ImageView ttsImg;
    @ViewInject(R.id.ttsStrView)
    private TextView ttsStrTv;

    SpeechSynthesizer mTts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The first item arrives as a JSON string in the "PlayerStr" extra and takes the same path
        // as later items pushed over EventBus.
        indata(getIntent().getStringExtra("PlayerStr"));
        isPlayer = true;
    }

    /**
     * Also an EventBus subscriber for String events, delivered on the main thread. Any String
     * posted while this activity is registered is parsed as a new item and restarts the chain from
     * the video step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void indata(String data){
        playerStr = new Gson().fromJson(data,PlayerStr.class);
        // Stops whatever the previous item was still playing before the new item's outputs start,
        // so two items never overlap.
        closall();//发送停止播放
        LogUtils.d(tag,playerStr.toString());
        ttsStrTv.setVisibility(View.GONE);
        ttsStrTv.setText(playerStr.getTtsStr());
        imageViewGif.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换到横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // onAutoCompletionListener is a static field of VideoJzvdStd, so this assignment replaces
        // the single listener shared by all its instances. Video completion then leads into the
        // TTS step.
        jzvdStd.onAutoCompletionListener = new onAutoCompletionListener() {
            @Override
            public void flshed() {
                playTTS();
            }
        };
        isPlayer = true;
    }
    //播放视频
    private void playerVideo(){
        LogUtils.d(tag,"开始播放视频"+playerStr.getVideoStr());
        // getVideoStr() returns null for a missing value or one shorter than five characters,
        // which skips straight to the TTS step.
        if(playerStr.getVideoStr() == null){
            playTTS();
        }else {
            jzvdStd.setVisibility(View.VISIBLE);
            imageViewGif.setVisibility(View.GONE);
            ttsImg.setVisibility(View.GONE);
            ttsStrTv.setVisibility(View.GONE);
            jzvdStd.setUp(playerStr.getVideoStr(), playerStr.getVideoTetileStr(),0);
            // Clicking the player's start button programmatically starts playback without the user
            // tapping it.
            jzvdStd.startButton.performClick();
        }
    }
    //播放语音
    private void playerVoice(){
        ttsStrTv.setVisibility(View.GONE);
        LogUtils.d(tag,"开始播放音乐"+playerStr.getVoiceStr());
        jzvdStd.setVisibility(View.GONE);
        imageViewGif.setVisibility(View.VISIBLE);
        ttsImg.setVisibility(View.GONE);
        Glide.with(mActivity)
                .load(playerStr.getGifStr())
                .into(imageViewGif);
        // With no voice URL, the item is reported as played at once.
        if(playerStr.getVoiceStr() == null){
            savePlayerRecord();
        }else {
            // The shared player from playerMp3 gets this completion listener. It fires after
            // normal playback and also after a failed retry, so the record is still sent.
            GifLoadOneTimeGif.playerMp3(playerStr.getVoiceStr(),false).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                    savePlayerRecord();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        closall();
        isPlayer = false;
    }
    //停止所有播放
    private void closall(){
        // mTts stays null until the first item that has TTS text, hence the null check.
        if (null != mTts && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        JzvdStd.releaseAllVideos();
        GifLoadOneTimeGif.MediaStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops every output. onResume does not restart them, so the chain
        // stays stopped until a new item arrives.
        closall();
    }

    //播放tts
    private void playTTS(){
        LogUtils.d(tag,"播放文字"+playerStr.getTtsStr());

        imageViewGif.setVisibility(View.GONE);
        ttsImg.setVisibility(View.VISIBLE);
        // The cover image is loaded only when getVideoImgStr() passes the five-character check.
        if(playerStr.getVideoImgStr() != null){
            Glide.with(mActivity)
                    .load(playerStr.getVideoImgStr())
                    .into(ttsImg);
        }
        // No TTS text, so this step is skipped and the voice step runs.
        if(playerStr.getTtsStr() ==null){
            playerVoice();
        }else {
            jzvdStd.setVisibility(View.GONE);
            ttsStrTv.setVisibility(View.VISIBLE);
            // A new synthesizer is created for each item and kept in mTts so that closall can stop
            // it.
            mTts = SpeechSynthesizer.createSynthesizer(BaseApplication.mContext, null);
            //设置合成
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyu");//设置发音人 voicer为合成的语音发音人

            mTts.setParameter(SpeechConstant.SPEED, "50");//设置合成语速
            mTts.setParameter(SpeechConstant.VOLUME, "80");//设置合成音量

            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);//设置引擎为云端

            // When synthesis ends, mSynListener.onCompleted advances to the voice step.
            mTts.startSpeaking(playerStr.getTtsStr(), mSynListener);//开始合成
        }
    }

    /**
     * Of these callbacks, only onCompleted moves the chain forward; all the others only log.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
            // The error argument is not checked, so a failed session still advances to the voice
            // step.
            LogUtils.i(tag, "onCompleted: 会话结束");
            playerVoice();
        }

        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            LogUtils.i(tag, "onBufferProgress: 缓冲进度="+percent+",缓冲开始位置="+beginPos+",缓冲结束位置="+endPos+",info="+info);
        }

        //开始播放
        public void onSpeakBegin() {
            LogUtils.i(tag, "onSpeakBegin: 开始播放");
        }
        //暂停播放
        public void onSpeakPaused() {
            LogUtils.i(tag, "onSpeakPaused: 暂停播放");
        }

        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            LogUtils.i(tag, "onSpeakProgress: 播放进度="+percent+",播放开始位置="+beginPos+",播放结束位置="+endPos);
        }

        //恢复播放回调接口
        public void onSpeakResumed() {
            LogUtils.i(tag, "onSpeakResumed: 恢复播放");
        }

        //会话事件回调接口
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            LogUtils.i(tag, "onEvent: 会话事件");
        }
    };

    /**
     * Final step: posts the publisher id, terminal id, play-record id and flag to the server's
     * save endpoint.
     */
    private void savePlayerRecord(){
        RequestParams params = new RequestParams(Settings.HOST+"cn_xc_video/app/trminalController/saveInfo");
        params.addParameter("userId", playerStr.getPusheduUerId());//发布人id
        params.addParameter("terminalId",playerStr.getTerminalId());//终端id
        params.addParameter("id",playerStr.getId());//播放记录id
        params.addParameter("flag",flag);//播放类型
        LogUtils.d(tag,"播放完成之后请求数据："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(tag,"播放完成之后请求返回的数据>>>>>" +result);
                // The activity finishes only when the body lacks "yes" and contains "200". For
                // example, a body of {"code":200} closes the screen, but a body containing both
                // "yes" and "200" leaves it open.
                if(!result.contains("yes")){
                    if(result.contains("200")){
                        mActivity.finish();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag,"onCancelled="+ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.d(tag,"onCancelled="+cex.toString());
            }
            @Override
            public void onFinished() {
            }
        });
    }
}
