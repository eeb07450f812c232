package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.fragment.AccountFragment;
import com.xc.app.five_eight_four.ui.fragment.ConversationListDynamicFragment;
import com.xc.app.five_eight_four.ui.fragment.HomePageFragment;
import com.xc.app.five_eight_four.ui.fragment.HomePageFragment2;
import com.xc.app.five_eight_four.ui.fragment.ZutongFragment;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.RongIMHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.util.Collections;

/**
 * 主界面：底部五个标签（首页、资讯、消息、族通、我的），每个标签一个Fragment
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.main_tabs)
    private RadioGroup mTabs;

    private final Fragment[] mFragments = {new HomePageFragment(), new HomePageFragment2(),
            new ConversationListDynamicFragment(), new ZutongFragment(), new AccountFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DBUtils.getInstance().isLogin()) {
            RongIMHelper.getInstance().connectRongIM();
        }
        mTabs.setOnCheckedChangeListener(this);
        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        initActionBar(((RadioButton) group.getChildAt(index)).getText().toString(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mFragments[index]).commit();
    }

    /** The scans and album picks that the news and Zutong tabs start from this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            showScanResult(scan.getContents());
        } else if (requestCode == ZutongFragment.REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                int width = picture.getWidth(), height = picture.getHeight();
                int[] pixels = new int[width * height];
                picture.getPixels(pixels, 0, width, 0, 0, width, height);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                String text;
                try {
                    text = new QRCodeReader().decode(bitmap).getText();
                } catch (ReaderException e) {
                    // the detector misses some codes drawn edge to edge, as QRCodeUtils draws them
                    text = new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                }
                showScanResult(text);
            } catch (Exception | OutOfMemoryError e) {
                showToast("未识别到二维码");
            }
        }
    }

    private void showScanResult(String text) {
        Intent intent = new Intent(this, BaseWebActivity.class);
        intent.putExtra(Settings.TAG_WEB_VIEW, 126);
        intent.putExtra("url", text);
        startActivity(intent);
    }
}
