// Stand-in for the jrmf red packet SDK: not the library itself. No red packet service here, so a
// red packet never opens and nothing is paid.
package com.jrmf360.dbo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.UUID;

/**
 * 红包入口
 */
public class JrmfManager {

    /** 本机标识：首次生成后保存在本地 */
    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jrmf", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static void openRedEnvelope(Context context, String url) {
        Toast.makeText(context, "红包服务不可用", Toast.LENGTH_SHORT).show();
    }
}
