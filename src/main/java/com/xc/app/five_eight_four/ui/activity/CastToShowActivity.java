/*
 * Builds an ordered list of items to show on a cast screen, downloads the media each item needs,
 * uploads the list and opens the generated web page. Items arrive as CastListInfo events from the
 * default EventBus, and the list can be reordered or trimmed from a per-row menu. The confirm
 * button starts a strictly sequential callback chain: downLoadFileForCast picks one item, and the
 * per-type download methods fetch one file at a time, each calling the next step from onFinished.
 * While the chain runs, each remote path is rewritten to a path relative to the show-files folder.
 * When the last item is done, commitData posts the whole list as JSON and downLoadWebFile fetches
 * and unzips the returned archive before starting CastActivity. The cancel flag, checked at the
 * top of every chain step, is the only way to stop the chain early.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.CastListInfo;
import com.xc.app.five_eight_four.ui.entity.GDBShowList;
import com.xc.app.five_eight_four.ui.entity.WebFileInfo;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.MyUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cast_to_show)
public class CastToShowActivity extends BaseActivity {

    /**
     * Root of external storage with a trailing separator. Every save path below is built under
     * BASE_PATH plus the show-files folder, and the paths written back into items are relative to
     * that folder.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    private static final String TAG = "CastToShowActivity";

    @ViewInject(R.id.activity_cast_top_rl)
    private RelativeLayout add_rl;
    @ViewInject(R.id.activity_cast_to_show_add_iv)
    private ImageView add;
    @ViewInject(R.id.activity_cast_to_show_list_lv)
    private ListView cast_list_lv;
    @ViewInject(R.id.activity_cast_commit_btn)
    private Button confirm_btn;
    @ViewInject(R.id.continue_cast_btn)
    private Button continue_cast_btn;
    @ViewInject(R.id.delete_and_add_new_cast_btn)
    private Button new_cast_btn;
    @ViewInject(R.id.activity_cast_new_rl)
    private RelativeLayout new_cast_rl;
    @ViewInject(R.id.activity_cast_choose_continue_ll)
    private LinearLayout choose_continue_ll;

    /**
     * One dialog is created lazily and reused across confirm presses. Every download callback's
     * onLoading writes its kilobyte progress into it.
     */
    private ProgressDialog progressDialog;
    /**
     * Each of the four handles holds only the most recent request of its kind. The chain runs one
     * request at a time, so cancelling all four stops whichever request is currently in flight.
     */
    private org.xutils.common.Callback.Cancelable gdbDownLoadTask;//功德榜图片下载任务
    private org.xutils.common.Callback.Cancelable gdbAddressDownLoadTask;//籍贯列表头像下载任务
    private org.xutils.common.Callback.Cancelable gdbInfoDownLoadTask;//功德榜资料图片下载任务
    private org.xutils.common.Callback.Cancelable articleFileDownLoadTask;//文章图片、视频下载任务

    private CommonBaseAdapter<CastListInfo> adapter;
    private Context mContext;
    /**
     * Backs the ListView adapter and is the payload sent by commitData. Its order becomes each
     * item's sortValue.
     */
    private List<CastListInfo> mCastListInfoList = new ArrayList<>();
    private String castWebPath;
    /**
     * Set once the user confirms cancelling a download. Each chain step returns immediately when
     * it is true, so no further request is issued after the current one.
     */
    private boolean cancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Registered before any UI work and unregistered only in onDestroy. The subscription
        // therefore stays live while the chooser screens started from showSelectDialog are on top.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initActionBar("投屏展示");

        castWebPath = SpUtils.getInstance(mContext).readStringFromSp("castWebPath");
        if (castWebPath != null && castWebPath.startsWith("file://")) {
            new_cast_rl.setVisibility(View.GONE);
            choose_continue_ll.setVisibility(View.VISIBLE);
        } else {
            new_cast_rl.setVisibility(View.VISIBLE);
            choose_continue_ll.setVisibility(View.GONE);
        }

        initListener();
        initAdapter();
    }

    private void initListener() {
        new_cast_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_cast_rl.setVisibility(View.VISIBLE);
                choose_continue_ll.setVisibility(View.GONE);
                // Clearing the stored path means the continue option is not offered again the next
                // time this screen opens.
                SpUtils.getInstance(mContext).writeToSp("castWebPath", null);
            }
        });
        continue_cast_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CastActivity.class);
                intent.putExtra("castWebPath", castWebPath);
                startActivity(intent);
            }
        });
        add_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCastListInfoList.size() == 0) {
                    showToast("请先添加展示内容！");
                } else {
                    // Reusing the dialog keeps a single instance, but the cancel listener and
                    // texts are set again on every press.
                    if (progressDialog == null)
                        progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Back or cancel dismisses the progress dialog and asks for confirmation.
                    // Leaving cancels every pending task, sets cancel so the chain stops at its
                    // next step, and finishes the activity; continuing re-shows the progress
                    // dialog because the cancel already dismissed it.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage("正在下载展示文件，你确定要取消吗？")
                                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (gdbDownLoadTask != null) {
                                        gdbDownLoadTask.cancel();
                                    }
                                    if (gdbAddressDownLoadTask != null) {
                                        gdbAddressDownLoadTask.cancel();
                                    }
                                    if (gdbInfoDownLoadTask != null) {
                                        gdbInfoDownLoadTask.cancel();
                                    }
                                    if (articleFileDownLoadTask != null) {
                                        articleFileDownLoadTask.cancel();
                                    }
                                    cancel = true;
                                    finish();
                                }
                            }).setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    progressDialog.show();
                                }
                            }).show();
                        }
                    });
                    progressDialog.setTitle("下载文件");
                    progressDialog.setMessage("正在下载展示所需文件...");
                    progressDialog.show();
                    // Starts the chain at item 0. Completion is detected inside the chain, not
                    // here.
                    downLoadFileForCast(0);
                }

            }
        });
    }

    /**
     * 准备文件，请求下载接口下载文件
     */
    private void downLoadFileForCast(int index) {

        // Entry point of the per-item step, re-entered with index + 1 by the last callback of each
        // item's download.
        if (cancel) return;

        // Past the last item, the whole list has its paths rewritten and is handed to commitData.
        // An empty list never reaches this point because the confirm button rejects it.
        if (index > mCastListInfoList.size() - 1) {
            progressDialog.dismiss();
            Log.i(TAG, "downLoadFileForCast: 展示列表的文件下载完成！");
            commitData();
            return;
        }
        CastListInfo castListInfo = mCastListInfoList.get(index);
        // Stamps each item with the clan, user and token just before it is processed, so
        // commitData sends them with every item.
        castListInfo.setClanId(Long.valueOf(getClanId()));
        castListInfo.setUserId((long) DBUtils.getInstance().getUserId());
        castListInfo.setToken(DBUtils.getInstance().getToken());
        // sortValue is 1-based and follows the current list order. For example, three items in the
        // list are sent with sortValues 1, 2 and 3.
        castListInfo.setSortValue(index + 1);
        // Only content types 1 and 2 start a download chain. Each of those chains ends by calling
        // downLoadFileForCast(index + 1).
        switch (castListInfo.getContentType()) {
            case 1://功德榜
                GDBShowList gdbShowList = castListInfo.getGdbShowList();
                downLoadGdbListPhoto(gdbShowList, 0, 0, index);
                break;
            case 2://新闻资讯
                downloadArticleFile(castListInfo, index, 0);
                break;
        }
    }

    /**
     * 下载功德榜列表头像,作为本地文件路径，在投屏时展示,
     */
    private void downLoadGdbListPhoto(final GDBShowList gdbShowList, final int index, final int listIndex, final int castListIndex) {//index是position，listIndex 0 topList 2 latelyList 3 nearbyList 4 cityList castListIndex是列表索引

        if (cancel) return;

        // The four tables are walked as listIndex 0, 1, 2, 3, then 4. Value 1 hits the default
        // case with size 0 and is passed straight over; at 4 the chain moves to the city lists,
        // always starting at their first entry.
        if (listIndex == 4) {
            downLoadAddressListPhoto(gdbShowList, 0, 0, castListIndex);
            return;
        }
        final String path;
        final int size;
        switch (listIndex) {
            case 0:
                size = gdbShowList.getTopList().size();
                path = size > 0 ? gdbShowList.getTopList().get(index).getPhotoPath() : null;
                break;
            case 2:
                size = gdbShowList.getLatelyList().size();
                path = size > 0 ? gdbShowList.getLatelyList().get(index).getPhotoPath() : null;
                break;
            case 3:
                size = gdbShowList.getNearbyList().size();
                path = size > 0 ? gdbShowList.getNearbyList().get(index).getPhotoPath() : null;
                break;
            default:
                size = 0;
                path = null;
                break;
        }
        // A list that is empty or an entry without a photo issues no request. The walk moves to
        // the next entry, or to the next table when this was the last entry or the list was empty.
        // For example, with size 3 and index 2, 2 + 1 == 3, so it jumps to listIndex + 1.
        if (path == null || path.isEmpty()) {
            if (size != 0 && index + 1 != size) {
                downLoadGdbListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
            } else {
                Log.i(TAG, "downLoadGdbListPhoto >> onFinished: " + "一个列表头像下载完成" + listIndex);
                downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
            }
            return;
        }
        // The part after the last slash becomes the local file name. Photos from different tables
        // with the same name therefore share one local file.
        final String fileName = path.substring(path.lastIndexOf("/") + 1);

        RequestParams params = new RequestParams(Settings.DOWNLOAD_IMAGE + path);
        params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/" + "Photo/" + fileName);
        // The size is copied into a final local so the anonymous callback can compare against it
        // in onFinished.
        final int finalListSize = size;
        gdbDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Bytes are converted to kilobytes for the progress bar. Both max and progress are
                // reset by every file, so the bar shows only the current file.
                progressDialog.setMax((int) total / 1024);
                progressDialog.setProgress((int) current / 1024);
            }

            @Override
            public void onSuccess(File result) {
                //按列表类型把头像路径改为本地路径
                switch (listIndex) {
                    case 0:
                        gdbShowList.getTopList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                        break;
                    case 2:
                        gdbShowList.getLatelyList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                        break;
                    case 3:
                        gdbShowList.getNearbyList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The chain advances from onFinished rather than onSuccess, so the next request
                // follows each finished attempt whatever its outcome. When this was the last
                // entry, the walk moves to the next table.
                if (index + 1 == finalListSize) {
                    Log.i(TAG, "downLoadGdbListPhoto >> onFinished: " + "一个列表头像下载完成" + listIndex);
                    downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
                } else {
                    downLoadGdbListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
                }
            }
        });
    }

    /**
     * 下载籍贯列表头像
     */
    private void downLoadAddressListPhoto(final GDBShowList gdbShowList, final int index, final int listIndex, final int castListIndex) {//index是该位置的列表索引，listIndex是城市列表索引 castListIndex是该对象的最上层列表索引

        if (cancel) return;

        // listIndex walks the city list and index walks the entries inside one city. Once every
        // city has been visited, including the case of an empty city list, the item's info image
        // is fetched.
        if (listIndex == gdbShowList.getCityList().size()) {
            downLoadGdbImage(gdbShowList, castListIndex);
            return;
        }
        final int listSize = gdbShowList.getCityList().get(listIndex).getValue().size();
        final String path = listSize > 0 ? gdbShowList.getCityList().get(listIndex).getValue().get(index).getPhotoPath() : null;
        // Same skip rule as the table photos. An empty city or a photo-less entry moves on without
        // a request, advancing to the next city when this was the last entry.
        if (path == null || path.isEmpty()) {
            if (listSize != 0 && index + 1 != listSize) {
                downLoadAddressListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
            } else {
                Log.i(TAG, "downLoadAddressListPhoto >> onFinished: " + "一个籍贯列表头像下载完成" + listIndex);
                downLoadAddressListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
            }
            return;
        }
        final String fileName = path.substring(path.lastIndexOf("/") + 1);

        RequestParams params = new RequestParams(Settings.DOWNLOAD_IMAGE + path);
        params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/" + "Photo/" + fileName);
        gdbAddressDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setMax((int) total / 1024);
                progressDialog.setProgress((int) current / 1024);
            }

            @Override
            public void onSuccess(File result) {
                // Rewrites the entry's photo path to the same GongDeBang/Photo folder used for the
                // table photos.
                gdbShowList.getCityList().get(listIndex).getValue().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // When index reaches the last entry of this city, the walk resets to index 0 of
                // the next city; otherwise it moves to the next entry of the same city.
                if (index + 1 == listSize) {
                    Log.i(TAG, "downLoadAddressListPhoto >> onFinished: " + "一个籍贯列表头像下载完成" + listIndex);
                    downLoadAddressListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
                } else {
                    downLoadAddressListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
                }
            }
        });
    }

    /**
     * 下载功德榜资料图片
     */
    private void downLoadGdbImage(final GDBShowList gdbShowList, final int castListIndex) {

        if (cancel) return;

        // The last step for a type 1 item. A missing image skips the request, and both branches
        // end by calling downLoadFileForCast for the next item.
        final String path = gdbShowList.getGdxInfoMap().getImage();
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "downLoadGdbImage >> 功德榜图片路径不存在！ " + "castListIndex = " + castListIndex);
            downLoadFileForCast(castListIndex + 1);
            return;
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        RequestParams params = new RequestParams(Settings.DOWNLOAD_IMAGE + path);
        // Saved one level above the Photo folder, so its relative path is GongDeBang/ plus the
        // name.
        params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/" + fileName);
        String finalFileName = fileName;
        gdbInfoDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setMax((int) total / 1024);
                progressDialog.setProgress((int) current / 1024);
            }

            @Override
            public void onSuccess(File result) {
                // The image path is rewritten only when the saved file exists on disk.
                if (result.exists()) {
                    gdbShowList.getGdxInfoMap().setImage("GongDeBang/" + finalFileName);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.i(TAG, "downLoadGdbImage >> onFinished: " + "功德榜资料图片下载完成！");
                // Hands control back to the item loop whether or not the image downloaded.
                downLoadFileForCast(castListIndex + 1);
            }
        });
    }

    /**
     * 下载文件（图片/视频）
     */
    private void downloadArticleFile(final CastListInfo castListInfo, final int castListIndex, final int index) {//index是List中的index
        if (cancel) return;

        // newsResType 1 means a list of images walked by index. Any other value is treated as a
        // single video path, with index unused.
        final int type = castListInfo.getNewsResType();
        final String path;
        if (type == 1) {
            path = castListInfo.getImgContent().get(index).getPath();
        } else {
            path = castListInfo.getVideoPath();
        }
        // A missing path skips the request. For images, the walk moves to the next image or, after
        // the last one, to the next item; for a video, it moves straight to the next item.
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "downloadArticleFile >> 图片或视频路径不存在！ " + "castListIndex = " + castListIndex);
            if (type == 1) {
                if (index + 1 < castListInfo.getImgContent().size()) {
                    downloadArticleFile(castListInfo, castListIndex, index + 1);
                } else {
                    Log.i(TAG, "downloadArticleFile >> onFinished: " + "一个资讯图片下载完成！");
                    downLoadFileForCast(castListIndex + 1);
                }
            } else {
                Log.i(TAG, "downloadArticleFile >> onFinished: " + "一个资讯视频下载完成！");
                downLoadFileForCast(castListIndex + 1);
            }
            return;
        }
        String fileName = "";
        switch (castListInfo.getNewsResType()) {
            case 1:
                // For images, the name is everything after the imagePath query key, whose literal
                // is 11 characters long. For example, a path ending in ?imagePath=a/b.jpg gives
                // the file name a/b.jpg.
                fileName = path.substring(path.lastIndexOf("?imagePath=") + 11);
                break;
            case 2:
                // Video names get a millisecond-timestamp prefix, so the same file name downloaded
                // twice does not share a local file.
                fileName = System.currentTimeMillis() + path.substring(path.lastIndexOf("/") + 1);
                break;
        }
        String saveFilePath = BASE_PATH + "展示文件/" + "MediaFile/" + fileName;
        // Rejects names that resolve outside MediaFile, for example one containing ../ segments. A
        // type other than 1 or 2 leaves fileName empty, so the save path is the folder itself and
        // is rejected as well. Rejected entries advance exactly like missing paths.
        if (!isInsideFolder(BASE_PATH + "展示文件/" + "MediaFile/", saveFilePath)) {
            Log.e(TAG, "downloadArticleFile >> 文件名无效！ " + "castListIndex = " + castListIndex);
            if (type == 1 && index + 1 < castListInfo.getImgContent().size()) {
                downloadArticleFile(castListInfo, castListIndex, index + 1);
            } else {
                downLoadFileForCast(castListIndex + 1);
            }
            return;
        }
        // Unlike the merit-list images, article URLs are used as given, without the DOWNLOAD_IMAGE
        // prefix.
        RequestParams params = new RequestParams(path);
        params.setSaveFilePath(saveFilePath);
        String finalFileName = fileName;
        articleFileDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setMax((int) total / 1024);
                progressDialog.setProgress((int) current / 1024);
            }

            @Override
            public void onSuccess(File result) {
                switch (type) {
                    case 1:
                        // The item is looked up again in mCastListInfoList by castListIndex. The
                        // path written here is relative to the show-files folder.
                        mCastListInfoList.get(castListIndex).getImgContent().get(index).setPath("MediaFile/" + finalFileName);
                        break;
                    case 2:
                        mCastListInfoList.get(castListIndex).setVideoPath("MediaFile/" + finalFileName);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Mirrors the skip logic above: images advance one by one until the last, then
                // hand over to the next item, while a video always hands over.
                if (type == 1) {
                    if (index + 1 < castListInfo.getImgContent().size()) {
                        downloadArticleFile(castListInfo, castListIndex, index + 1);
                    } else {
                        Log.i(TAG, "downloadArticleFile >> onFinished: " + "一个资讯图片下载完成！");
                        downLoadFileForCast(castListIndex + 1);
                    }
                } else {
                    Log.i(TAG, "downloadArticleFile >> onFinished: " + "一个资讯视频下载完成！");
                    downLoadFileForCast(castListIndex + 1);
                }
            }
        });
    }

    /**
     * 向服务器提交准备数据并获得web文件,下载解压到SD卡
     */
    private void commitData() {
        loadProgress("提交数据中...");
        // Sends every item, with its rewritten local paths, sortValue and credentials, as one JSON
        // string in the data parameter.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CAST, Settings.COMMIT_DATA_FOR_CAST));
        String json = JSON.toJSONString(mCastListInfoList);
        params.addParameter("data", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    WebFileInfo webFileInfo = JSON.parseObject(result, WebFileInfo.class);
                    // Only state 200 continues, passing the archive URL and the start page name to
                    // downLoadWebFile. A 500 shows a server-error toast, and any other state just
                    // closes the progress dialog.
                    switch (webFileInfo.getState()) {
                        case 200:
                            dismissProgress();
                            downLoadWebFile(webFileInfo.getZip(), webFileInfo.getOneHtml());
                            break;
                        case 500:
                            Log.e(TAG, "onSuccess: commitData 服务器错误 500");
                            showToast("服务器错误 500");
                            dismissProgress();
                            break;
                        default:
                            dismissProgress();
                            break;
                    }
                } else {
                    showToast("服务器错误 result is null or empty !");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("提交数据错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 下载展示用HTML网页，解压缩
     */
    private void downLoadWebFile(String url, final String oneHtml) {
        loadProgress("展示生成中，请稍等...");
        // The archive name is the text after the zipPath query key, whose literal is 9 characters
        // long.
        final String fileName = url.substring(url.lastIndexOf("?zipPath=") + 9);
        // The archive must resolve inside the show-files folder. Otherwise nothing is downloaded
        // and an error toast is shown.
        if (!isInsideFolder(BASE_PATH + "展示文件/", BASE_PATH + "展示文件/" + fileName)) {
            dismissProgress();
            showToast("下载展示网页错误！");
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(BASE_PATH + "展示文件/" + fileName);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(File result) {
                //解压Web文件
                MyUtils.unzip(BASE_PATH + "展示文件/" + fileName, BASE_PATH + "展示文件/");
                Log.i(TAG, "onSuccess: 解压网页压缩包中...");
                Intent intent = new Intent(mContext, CastActivity.class);
                // webPath is the archive name without its extension. For example, show.zip yields
                // show.
                intent.putExtra("webPath", fileName.substring(0, fileName.lastIndexOf(".")));//网页路径
                intent.putExtra("htmlFileName", oneHtml);//网页文件名
                dismissProgress();
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                dismissProgress();
                showToast("下载展示网页错误！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initAdapter() {
        adapter = new CommonBaseAdapter<CastListInfo>(mContext, R.layout.item_cast_list, mCastListInfoList) {
            @Override
            public void convert(ViewHolder holder, CastListInfo castListInfo, int position) {
                TextView item_cast_title_tv = (TextView) holder.getView(R.id.item_cast_title_tv);
                TextView item_cast_type_tv = (TextView) holder.getView(R.id.item_cast_type_tv);
                TextView item_cast_menu_tv = (TextView) holder.getView(R.id.item_cast_menu_tv);

                if (castListInfo.getContentType() == 2) {
                    item_cast_title_tv.setText(castListInfo.getNewsTitle());
                    switch (castListInfo.getNewsResType()) {
                        case 1:
                            item_cast_type_tv.setText("（图片）");
                            break;
                        case 2:
                            item_cast_type_tv.setText("（视频）");
                            break;
                    }
                } else if (castListInfo.getContentType() == 1) {
                    item_cast_title_tv.setText(castListInfo.getGdbShowList().getGdxInfoMap().getPropertyName());
                    item_cast_type_tv.setText("（功德榜）");
                }
            }
        };
        cast_list_lv.setAdapter(adapter);
        cast_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuDialog(position);
            }
        });
    }

    /**
     * position is captured when the menu opens, and each action dismisses the menu after acting
     * once.
     */
    private void showMenuDialog(final int position) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cast_list_menu, null);
        TextView move_up = (TextView) dialogView.findViewById(R.id.move_up);
        TextView move_down = (TextView) dialogView.findViewById(R.id.move_down);
        TextView delete = (TextView) dialogView.findViewById(R.id.delete);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
        move_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    // Moving up inserts a second reference one slot earlier, which shifts the
                    // original down by one, then removes it. For example, at position 2 the item
                    // is copied to 1, the original sits at 3, and removing 3 leaves it at 1.
                    mCastListInfoList.add(position - 1, mCastListInfoList.get(position));
                    mCastListInfoList.remove(position + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("已经在第一个了！");
                }
                dialog.dismiss();
            }
        });
        move_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < mCastListInfoList.size() - 1) {
                    // Moving down inserts the copy two slots later, then removes the original at
                    // position. For example, at 1 the copy goes to 3, removing 1 shifts it to 2.
                    mCastListInfoList.add(position + 2, mCastListInfoList.get(position));
                    mCastListInfoList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("已经在最后一个了！");
                }
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCastListInfoList.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    private void showSelectDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_add_to_cast_info, null);
        TextView add_gdb = (TextView) dialogView.findViewById(R.id.add_gdb);
        TextView add_info = (TextView) dialogView.findViewById(R.id.add_info);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
        // The merit-list screen is told it was opened from cast.
        add_gdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RuleOfShowGDBActivity.class);
                intent.putExtra("from", "cast");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        add_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, ChooseCastInfoActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the folder path stops a sibling folder with the same prefix from matching, and
     * the folder itself fails too. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread for every CastListInfo posted to the default bus while this activity
     * is registered. Each one is appended to the end of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMusicInfo(CastListInfo castListInfo) {
        mCastListInfoList.add(castListInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
