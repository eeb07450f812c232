/*
 * Bean for a terminal device with an integer id, a name, a text state and a distance; it has no
 * logic beyond getters and setters.
 */
package com.xc.app.five_eight_four.ui.worship;

/**
 * 终端设备：state为"1"表示已启动，distance为距离（千米）
 */
public class DeviceInfo {

    private int id;
    private String name;
    /**
     * Stored as text, so callers compare it against strings such as "1".
     */
    private String state;
    private double distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
