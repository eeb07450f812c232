/*
 * Holds one content item parsed from JSON by Gson: URLs for video, cover image, mp3 and GIF, the
 * TTS text, titles, publisher and terminal ids and the play-record id. The getters for the five
 * media and text fields turn a null value, or any value shorter than five characters, into null
 * and also store that null in the field. The activity's null checks on those getters decide which
 * playback steps run. The remaining getters return fields as stored.
 */
package com.xc.app.five_eight_four.ui.terminal;

//播放内容实体类
public class PlayerStr {
    /**
     * 视频播放地址
     */
    private String videoStr;
    /**
     * 视频图片地址
     */
    private String videoImgStr;
    /**
     * 视频播放文件名称
     */
    private String videoTetileStr;
    /**
     * 播放人员名称
     */
    private String name;
    /**
     * 播放人员头像地址
     */
    private String userPhoto;
    /**
     * 播放音频地址
     */
    private String voiceStr;
    /**
     * 语音播放文件名称
     */
    private String voiceTetileStr;
    /**
     * 动态图片地址
     */
    private String gifStr;
    /**
     * tts播放文字
     */
    private String ttsStr;

    /**
     * 播放记录id
     */
    private String id;

    /**
     * 终端id
     */
    private String terminalId;

    /**
     * 发布人id
     */
    private String pusheduUerId;

    /**
     * 播放状态
     */
    private String state;

    /**
     * Example: "abcd" (four characters) becomes null, while "a.mp4" (five) is kept. The field is
     * overwritten, so later reads also see null.
     */
    public String getVideoStr() {
        if(videoStr == null ||videoStr.isEmpty() || videoStr.length() < 5){
            videoStr = null;
        }
        return videoStr;
    }

    public void setVideoStr(String videoStr) {
        this.videoStr = videoStr;
    }

    /**
     * A null result leaves the cover image view without a new load.
     */
    public String getVideoImgStr() {
        if(videoImgStr == null ||videoImgStr.isEmpty() || videoImgStr.length() < 5){
            videoImgStr = null;
        }
        return videoImgStr;
    }

    public void setVideoImgStr(String videoImgStr) {
        this.videoImgStr = videoImgStr;
    }

    public String getVideoTetileStr() {
        return videoTetileStr;
    }

    public void setVideoTetileStr(String videoTetileStr) {
        this.videoTetileStr = videoTetileStr;
    }

    /**
     * A null result sends the voice step straight to the server report.
     */
    public String getVoiceStr() {
        if(voiceStr == null ||voiceStr.isEmpty() || voiceStr.length() < 5){
            voiceStr = null;
        }
        return voiceStr;
    }

    public void setVoiceStr(String voiceStr) {
        this.voiceStr = voiceStr;
    }

    public String getVoiceTetileStr() {
        return voiceTetileStr;
    }

    public void setVoiceTetileStr(String voiceTetileStr) {
        this.voiceTetileStr = voiceTetileStr;
    }

    /**
     * The result goes straight to Glide even when it is null.
     */
    public String getGifStr() {
        if(gifStr == null ||gifStr.isEmpty() || gifStr.length() < 5){
            gifStr = null;
        }
        return gifStr;
    }

    public void setGifStr(String gifStr) {
        this.gifStr = gifStr;
    }

    /**
     * A null result skips TTS and moves to the voice step.
     */
    public String getTtsStr() {
        if(ttsStr == null ||ttsStr.isEmpty() || ttsStr.length() < 5){
            ttsStr = null;
        }
        return ttsStr;
    }

    public void setTtsStr(String ttsStr) {
        this.ttsStr = ttsStr;
    }

    /**
     * Sent as "id" in the play report.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Sent as "userId" in the play report.
     */
    public String getPusheduUerId() {
        return pusheduUerId;
    }

    public void setPusheduUerId(String pusheduUerId) {
        this.pusheduUerId = pusheduUerId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Reads the fields directly, so it shows raw values until a getter has nulled a short one; the
     * activity logs it before calling those getters.
     */
    @Override
    public String toString() {
        return "PlayerStr{" +
                "videoStr='" + videoStr + '\'' +
                ", videoImgStr='" + videoImgStr + '\'' +
                ", videoTetileStr='" + videoTetileStr + '\'' +
                ", name='" + name + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", voiceStr='" + voiceStr + '\'' +
                ", voiceTetileStr='" + voiceTetileStr + '\'' +
                ", gifStr='" + gifStr + '\'' +
                ", ttsStr='" + ttsStr + '\'' +
                ", id='" + id + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", pusheduUerId='" + pusheduUerId + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
