/*
 * Static helpers for two media tasks. The first loads a GIF through Glide and fires a callback
 * once one pass of its frames should have played. The second plays an mp3 path or URL on one
 * shared MediaPlayer. playerMp3 stops any earlier player before creating a new one, retries once
 * on error, and returns the player so the caller can attach a completion listener. MediaStop stops
 * and releases the shared player and clears it.
 */
package com.xc.app.five_eight_four.ui.terminal;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xc.app.five_eight_four.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GifLoadOneTimeGif {
    /**
     * The only player handled here; playerMp3 replaces it and MediaStop stops, releases and nulls
     * it.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * 加载单次播放gif
     *
     * @param appCompatActivity
     * @param source
     * @param imageView
     * @param maxLoopCount      控制gif播放次数
     * @param gifListener       gif播放完毕回调
     */
    @SuppressLint("NewApi")
    public static void loadOneTimeGif(final AppCompatActivity appCompatActivity, final Object source,
                                      final ImageView imageView, final int maxLoopCount,
                                      final GifListener gifListener) {
        //activity是否已经销毁
        if (appCompatActivity.isDestroyed()) {
            // Glide refuses to start a load for a destroyed activity, so the method returns early.
            return;
        }

        Glide.with(appCompatActivity)
                .asGif()
                .load(source)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Reflection follows private Glide fields, GifDrawable.state to
                        // frameLoader to gifDecoder, to reach the per-frame delay getter. If a
                        // name does not match the Glide in use, an exception is printed and
                        // gifListener is never called.
                        try {
                            //反射获取state变量
                            Field state = GifDrawable.class.getDeclaredField("state");
                            state.setAccessible(true);
                            //反射获取frameLoader变量
                            Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
                                    .getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            //反射获取gifDecoder变量
                            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                    .getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            //反射获取getDelay方法
                            Class<?> aClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                            // The decoder instance is read through the chain drawable → GifState →
                            // GifFrameLoader → GifDecoder.
                            Object gifDecoderValue = gifDecoderField.get(frameLoaderField.get(state.get(resource)));
                            Method getDelayMethod = aClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);

                            //设置gif播放次数
                            resource.setLoopCount(maxLoopCount);

                            //计算gif播放总时长
                            int frameCount = resource.getFrameCount();
                            // The sum of every frame's delay in milliseconds is the length of one
                            // pass; for frames of 100, 100 and 200 it gives 400. It is not
                            // multiplied by maxLoopCount.
                            int gifTotalTime = 0;//gif播放完成时间
                            for (int i = 0; i < frameCount; i++) {
                                //获取每帧的播放时间
                                int delay = (int) getDelayMethod.invoke(gifDecoderValue, i);
                                gifTotalTime += delay;
                            }

                            // Posted on the view's handler, so the callback runs on the main
                            // thread gifTotalTime ms after the resource is ready, based on the
                            // timing rather than on actual rendering.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A null gifListener is allowed; the timer then does nothing.
                                    if (gifListener != null) {
                                        gifListener.gifPlayComplete();
                                    }
                                }
                            }, gifTotalTime);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide still put the GIF into imageView.
                        return false;
                    }
                }).into(imageView);
    }

    // 自定义接口
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * 播放mp3语音
     * @param playerStr
     */
    public static MediaPlayer playerMp3(final String playerStr, final boolean isloop){
        // Releases the previous player so that only one mp3 plays at a time.
        if(mediaPlayer != null){
            MediaStop();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playerStr);
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad data source, the new player is returned unprepared, so it never starts and
            // never completes.
            return mediaPlayer;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Preparation is asynchronous; playback begins in onPrepared.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setLooping(isloop);
        // A one-element array lets the anonymous listener change the retry flag, since captured
        // locals must be effectively final.
        final boolean[] retried = {false};
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.d("GifLoadOneTimeGif---playerMp3","播放出错 playerStr="+playerStr);
                // The first error retries once on the same player; true keeps the completion
                // listener for when the retry ends.
                if (!retried[0]) {
                    retried[0] = true;
                    try {
                        mp.reset();
                        mp.setDataSource(playerStr);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setLooping(isloop);
                        mp.prepareAsync();
                        return true;
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Once the single retry is used up, or could not be set up, returning false makes
                // MediaPlayer call the OnCompletionListener.
                return false;
            }
        });
        // Returned so the caller can attach its OnCompletionListener.
        return mediaPlayer;
    }


    /**
     * 停止播放声音
     */
    protected static void MediaStop() {
        try {
            if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.d("GifLoadOneTimeGif","protected static void MediaStop="+e.getLocalizedMessage());
        }
    }
}
