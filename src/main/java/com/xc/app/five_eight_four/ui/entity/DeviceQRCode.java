/*
 * Carries a code string with two int ids, player_id and redis_id; the ids default to 0 and the
 * code to null until set, with no checks on any of them.
 */
package com.xc.app.five_eight_four.ui.entity;

public class DeviceQRCode {
    private int player_id;
    private int redis_id;
    private String code;

    public int getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public int getRedis_id() {
        return redis_id;
    }

    public void setRedis_id(int redis_id) {
        this.redis_id = redis_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
