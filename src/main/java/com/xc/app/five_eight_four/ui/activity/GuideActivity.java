/*
 * Shows a five-page swipeable intro with a dot indicator. On each resume it also raises a dialog
 * that can open the user agreement and privacy page in BaseWebActivity. Tapping the image on the
 * last page sends a GET to Settings.DOMAIN_NAME_DETECTION. If that fails, twoDomainDetection
 * repeats it, and a second failure switches the host to Settings.NWW_HOST. Whichever probe ends
 * the flow reads the "hasSetClan" flag through SpUtils, opens MainActivity when it is true or
 * FirstNamePickActivity with "from"="set_clan" otherwise, and finishes the guide.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.adapter.GuidePagerAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.base.BaseWebActivity;
import com.xc.app.five_eight_four.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils sets the content view from this layout and fills the two ViewInject fields from it; init
 * depends on both being injected before it runs.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity
{
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The dialog is built in onResume rather than onCreate, so it appears again each time the
     * guide returns to the foreground, for example after coming back from the web page.
     */
    protected void onResume()
    {
        super.onResume();
        xieyi();
    }

    private void xieyi()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("App内部登录界面底部也具有用户协议和隐私政策，也可以具体查看");
        dialog.setTitle("用户协议和隐私政策");
        // Back and outside taps cannot close the dialog, so the user has to choose one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton("现在查看", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The guide is not finished here, so it stays on the back stack under the web
                // page.
                Intent intent = new Intent(GuideActivity.this, BaseWebActivity.class);
                intent.putExtra(Settings.TAG_WEB_VIEW, 110);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    private void init()
    {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Pages are inflated without a parent so the adapter can attach them to the pager. Their
        // order in the list is the swipe order.
        View view1 = layoutInflater.inflate(R.layout.guide_pager_1, null);
        View view2 = layoutInflater.inflate(R.layout.guide_pager_2, null);
        View view3 = layoutInflater.inflate(R.layout.guide_pager_3, null);
        View view4 = layoutInflater.inflate(R.layout.guide_pager_4, null);
        View view5 = layoutInflater.inflate(R.layout.guide_pager_5, null);
        List<View> list = new ArrayList<View>();
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);
        list.add(view5);

        GuidePagerAdapter adapter = new GuidePagerAdapter(list);
        viewPager.setAdapter(adapter);
        // The indicator is attached after setAdapter so that it sees the five pages.
        indicator.setViewPager(viewPager);

        // Only the last page gets a click handler, so the user has to swipe to the end to leave
        // the guide.
        ImageView imageView = view5.findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The response body is ignored; only whether the request succeeds or fails decides
                // the next step.
                RequestParams params = new RequestParams(Settings.DOMAIN_NAME_DETECTION);
                x.http().get(params, new Callback.CommonCallback<String>()
                {
                    public void onSuccess(String s)
                    {
                        if (SpUtils.getInstance(GuideActivity.this).readBooleanFromSp("hasSetClan"))
                        {
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            Intent intent = new Intent(GuideActivity.this, FirstNamePickActivity.class);
                            intent.putExtra("from", "set_clan");
                            startActivity(intent);
                            finish();
                        }
                    }

                    public void onError(Throwable throwable, boolean b)
                    {
                        // A first failure does not route the user yet; it hands off to a second
                        // identical probe.
                        twoDomainDetection();
                    }

                    public void onCancelled(CancelledException e)
                    {

                    }

                    public void onFinished()
                    {

                    }
                });
            }
        });
    }

    /**
     * Routing is placed in onFinished so it runs after either outcome of this probe. The host
     * switch in onError has already happened by the time onFinished routes.
     */
    public void twoDomainDetection()
    {
        RequestParams params = new RequestParams(Settings.DOMAIN_NAME_DETECTION);
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            public void onSuccess(String s)
            {

            }

            public void onError(Throwable throwable, boolean b)
            {
                // The host changes only when both probes have failed.
                Settings.setHost(Settings.NWW_HOST);
            }

            public void onCancelled(CancelledException e)
            {

            }

            public void onFinished()
            {
                if (SpUtils.getInstance(GuideActivity.this).readBooleanFromSp("hasSetClan"))
                {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {

                    Intent intent = new Intent(GuideActivity.this, FirstNamePickActivity.class);
                    intent.putExtra("from", "set_clan");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


}
