/*
 * Holds the ancestor chosen for worship in worshipId and routes the buttons to the screens that
 * act on it. The id comes from the "id" extra or from SelectWorshipActivity's result. setWorship
 * stores any non-zero id in SharedPreferences and posts it as a sticky WorkShipID for screens
 * opened later. The four worship buttons require a non-zero id and pass it on as WorshipId; the
 * player and my-record buttons need none.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.event.WorkShipID;
import com.xc.app.five_eight_four.ui.activity.MusicListActivity;
import com.xc.app.five_eight_four.ui.activity.SelectWorshipActivity;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 祭拜：选定先人（"id"，"0"为未选；"tag"为true时可以另选），再去买祭品、写祭文、选音乐，
 * 或看已买的贡品和祭拜记录。选定的先人记在SharedPreferences的"WorshipId"并作为粘性事件发出
 */
@ContentView(R.layout.activity_worship)
public class WorshipActivity extends BaseActivity {
    /**
     * Request code for SelectWorshipActivity, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT = 1;

    @ViewInject(R.id.tv_name)
    TextView tvName;

    private int worshipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("祭拜", true);
        String id = getIntent().getStringExtra("id");
        // The select button is shown unless tag is passed as false.
        findViewById(R.id.btn_select).setVisibility(getIntent().getBooleanExtra("tag", true) ? View.VISIBLE : View.GONE);
        // A missing id means none is selected (0); a non-numeric id throws NumberFormatException.
        setWorship(id == null ? 0 : Integer.parseInt(id));
    }

    private void setWorship(int id) {
        worshipId = id;
        tvName.setText(id == 0 ? "请先选择祭拜的先人" : "祭拜先人（编号" + id + "）");
        // 0 is neither saved nor posted, so the earlier stored id and sticky event stay as they
        // were.
        if (id != 0) {
            SpUtils.getInstance(this).writeToSp("WorshipId", id);
            EventBus.getDefault().postSticky(new WorkShipID("1", id));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
            // A result without SELECT_ID becomes 0 and clears the on-screen selection.
            setWorship(data.getIntExtra(SelectWorshipActivity.SELECT_ID, 0));
        }
    }

    @Event(R.id.btn_select)
    private void select(View view) {
        startActivityForResult(new Intent(this, SelectWorshipActivity.class), REQUEST_SELECT);
    }

    @Event({R.id.btn_oblation, R.id.btn_oration, R.id.btn_music, R.id.btn_record})
    private void toWorship(View view) throws DbException {
        // One guard covers all four buttons, so none of these screens opens without an ancestor.
        if (worshipId == 0) {
            showToast("请先选择祭拜的先人");
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_oblation:
                intent = new Intent(this, OblationActivity.class);
                break;
            case R.id.btn_oration:
                // 已买过祭文的改祭文，没买过的先买
                boolean bought = DBUtils.getInstance().getDbManager().selector(OrationTable.class)
                        .where("worship_id", "=", worshipId).findFirst() != null;
                // An OrationTable row for this worship id means an oration was already bought, so
                // the edit screen opens with isBuyOration false; otherwise the purchase screen
                // opens with true.
                intent = new Intent(this, bought ? ChangeOrationActivity.class : OrationActivity.class);
                intent.putExtra("isBuyOration", !bought);
                break;
            case R.id.btn_music:
                intent = new Intent(this, MusicListActivity.class);
                break;
            // Among the bound ids, only btn_record reaches the default branch.
            default:
                intent = new Intent(this, WorshipRecordActivity.class);
                break;
        }
        intent.putExtra("WorshipId", worshipId);
        startActivity(intent);
    }

    @Event(R.id.btn_player)
    private void toPlayer(View view) {
        startActivity(new Intent(this, ShopInfoAndPlayerActivity.class));
    }

    @Event(R.id.btn_my_record)
    private void toMyRecord(View view) {
        startActivity(new Intent(this, MyWorshipRecordActivity.class));
    }
}
