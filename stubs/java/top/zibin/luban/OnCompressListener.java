// Stand-in for the Luban image compressor's listener: not the library itself.
package top.zibin.luban;

import java.io.File;

/**
 * 压缩回调
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
