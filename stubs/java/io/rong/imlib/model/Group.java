// Stand-in for the RongCloud chat SDK's group model: not the library itself.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 群组信息（id、名称、头像）
 */
public class Group {

    private final String id;
    private final String name;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
