/*
 * Lists the files stored in a fixed folder on external storage, showing each name split at '_'
 * across two text fields, and offers open, share and delete for a tapped row through one reused
 * dialog. The file list is built once at creation and is the same list object the adapter reads,
 * so deleting a row edits that list in place and then refreshes the adapter. Opening first
 * requests the phone-state permission and then hands the absolute path to the QbSdk file reader.
 * Sharing sends the file through a system chooser with a MIME type guessed from its contents.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.adapter.CommonBaseAdapter;
import com.xc.app.five_eight_four.ui.adapter.ViewHolder;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 展示打印吊线谱界面
 */
@ContentView(R.layout.activity_show_print_genealogy)
public class ShowPrintGenealogyActivity extends BaseActivity {

    @ViewInject(R.id.lv)
    ListView listView;
    /**
     * Reads the files list directly, so changes to files appear after notifyDataSetChanged.
     */
    private ShowPrintGenealogAdapter showPrintGenealogAdapter;

    //吊线谱地址
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "展示文件/谱/";
    /**
     * Shared by the adapter and the dialog handlers, which index it by row position, so it must
     * stay in row order.
     */
    public List<File> files = new ArrayList<>();

    /**
     * Created with dialogView on the first row tap and shown again on later taps.
     */
    public AlertDialog alertDialog;

    /**
     * Inflated once and reused; its three buttons get fresh listeners on every row tap.
     */
    public View dialogView;

    /**
     * Created lazily in readPhone and kept for later requests.
     */
    public RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("族谱列表");
        intAdapter();
        inint();

    }

    /**
     * 初始化适配器
     */
    private void intAdapter() {


        //获取已保存的族谱文件
        List<File> strings;
        // Any exception from listing the folder or logging its count falls back to an empty list,
        // so the screen still opens.
        try {
            strings = FileUtils.listFilesInDir(BASE_PATH);
            LogUtils.d("已经下载族谱个数" + strings.size());
        } catch (Exception e) {
            LogUtils.d("获取打印吊线谱数据错误" + e.getMessage());
            strings = new ArrayList<>();
        }
        // The adapter keeps a reference to files, so filling files after setAdapter still supplies
        // the rows.
        showPrintGenealogAdapter = new ShowPrintGenealogAdapter(ShowPrintGenealogyActivity.this, R.layout.show_print_genealogy_iten, files);
        listView.setAdapter(showPrintGenealogAdapter);
        files.clear();
        // A null result is replaced with an empty list, so files never receives null.
        files.addAll(strings == null ? new ArrayList<File>() : strings);

    }

    /**
     * 初始化点击事件
     */

    private void inint() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                LogUtils.d("每一行点击2");
                if (dialogView == null) {
                    dialogView = LayoutInflater.from(ShowPrintGenealogyActivity.this).inflate(R.layout.show_print_iten, null);
                }

                //打开文件
                TextView tvBd = (TextView) dialogView.findViewById(R.id.tv_bd);
                // Listeners are replaced on each tap, so every button acts on the position
                // captured from the most recent tap.
                tvBd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readPhone(files.get(position));
                        alertDialog.dismiss();

                    }
                });
                //分享
                TextView tvFx = (TextView) dialogView.findViewById(R.id.tv_fx);
                tvFx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Context context = ShowPrintGenealogyActivity.this;
                            // Any exception here is swallowed, and the dialog then stays open.
                            shareFile(context, files.get(position));
                            alertDialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                });
                //删除
                TextView tvSc = (TextView) dialogView.findViewById(R.id.tv_sc);
                tvSc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //从列表中删除
                            if (FileUtils.delete(files.get(position))) {
                                // Removing by index shifts later rows up, and the adapter refresh
                                // redraws them at their new positions.
                                files.remove(position);
                                showPrintGenealogAdapter.notifyDataSetChanged();
                                ToastUtil.show("删除成功");
                                alertDialog.dismiss();
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        } catch (Exception e) {

                        }

                    }
                });


                // Built once around dialogView; because the same view is reused, later taps only
                // show it again.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(ShowPrintGenealogyActivity.this).setView(dialogView).create();
                }
                alertDialog.show();


            }
        });
    }

    /**
     * The file opens only if READ_PHONE_STATE is granted; otherwise a toast says the feature
     * cannot be used. The parameter named files is the single chosen file, not the field.
     */
    private void readPhone(final File files) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            QbSdk.openFileReader(mActivity, files.getAbsolutePath(), null, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    // The reader reports through this callback string; only the
                                    // exact value "can not open" shows the failure toast, and
                                    // every value is logged.
                                    if("can not open".equals(s)){
                                        ToastUtil.show("文件打开失败");
                                    }
                                    Log.d("TAG", s);
                                }
                            });
                        } else {
                            Toast.makeText(ShowPrintGenealogyActivity.this, "未授权权限，功能不能使用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Description: 分享文件
     *
     * @param context：上下文
     * @param file：文件
     */
    public static void shareFile(Context context, File file) {
        // A null or missing file shows a toast instead of starting the share.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType(getMimeType(file.getAbsolutePath()));
            // The new-task flag lets a context that is not an activity start the chooser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "分享文件"));
        } else {
            ToastUtil.show("分享文件不存在");
        }

    }

    /**
     * 自动分析文件类型
     */
    private static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException e) {
                return mime;
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            }
        }
        return mime;
    }

    /**
     * 展示打印吊线谱适配器
     */

    public class ShowPrintGenealogAdapter extends CommonBaseAdapter<File> {


        public ShowPrintGenealogAdapter(Context context, int layoutResId, List<File> mDatas) {
            super(context, layoutResId, mDatas);
        }


        @Override
        public void convert(ViewHolder holder, File file, int position) {


            try {
                LogUtils.d("文件名称：" + file.getName());
                //文件名称以 _ 分隔
                String[] split = file.getName().split("_");
                TextView tvPm = (TextView) holder.getView(R.id.tv_pm);
                tvPm.setText(split[0]);
                TextView tvQs = (TextView) holder.getView(R.id.tv_qs);
                tvQs.setText(split[1]);
            } catch (Exception e) {

            }


        }
    }

}
