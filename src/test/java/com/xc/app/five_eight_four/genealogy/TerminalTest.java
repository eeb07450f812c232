/*
 * Covers the terminal screens under Robolectric. Device rows and detail screens are built from
 * DeviceInfo objects. The terminal application form is tested for photo picking, compression of
 * the large photo, its field checks in order, and submission with and without a login. The player
 * runs text, gif, video and voice stages from JSON plays and closes when nothing more waits.
 * FilesService logs its upload answer. The helpers build devices, answer the photo picker with
 * ClipData as a multi-select picker returns it, and submit after clearing the toast record, so
 * each awaited toast comes from that click.
 */
package com.xc.app.five_eight_four.genealogy;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.service.FilesService;
import com.xc.app.five_eight_four.ui.activity.DeviceDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.SelectLocationActivity;
import com.xc.app.five_eight_four.ui.terminal.ApplicationTerminalActivity;
import com.xc.app.five_eight_four.ui.terminal.ApplicationTerminalPlayer;
import com.xc.app.five_eight_four.ui.worship.ConnectDeviceActivity;
import com.xc.app.five_eight_four.ui.worship.DeviceAdapter;
import com.xc.app.five_eight_four.ui.worship.DeviceInfo;
import com.xc.app.five_eight_four.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.xc.app.five_eight_four.genealogy.GenealogyTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Terminals: devices and their details, applying for a terminal with photos, and the terminal's player. */
@RunWith(RobolectricTestRunner.class)
public class TerminalTest extends AppTest {

    @Test
    public void devicesShowTheirStateAndDetails() throws Exception {
        // Device 7 has state 1 and device 8 has state 0, so both state labels appear; distances
        // are shown in km.
        DeviceInfo on = device(7, "清河张氏祠堂", "1", 3.5), off = device(8, "北京分祠", "0", 12);
        // A sticky event stays available to a subscriber that registers later, which is how the
        // connect screen opened next can show device 7.
        EventBus.getDefault().postSticky(on);
        ConnectDeviceActivity connected = open(ConnectDeviceActivity.class);
        assertEquals("清河张氏祠堂", text(connected, R.id.activity_connectdevice_tv_devicename));
        assertEquals("7", text(connected, R.id.activity_connectdevice_tv_deviceid));
        saveScreen(connected, "g8-connect-device");

        // The bare ListView only serves as the parent passed to getView; the adapter is never set
        // on it.
        ListView list = new ListView(connected);
        DeviceAdapter adapter = new DeviceAdapter(connected, Arrays.asList(on, off));
        // A null convertView makes the adapter inflate a fresh row for each position.
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        assertEquals("启动", ((TextView) first.findViewById(R.id.lv_item_tv_online)).getText().toString());
        // The distance 3.5 is shown as given, followed by km.
        assertEquals("3.5km", ((TextView) first.findViewById(R.id.lv_item_tv_distance)).getText().toString());
        assertEquals("未启动", ((TextView) second.findViewById(R.id.lv_item_tv_online)).getText().toString());
        // The second row's detail icon opens the details of device 8, not of the sticky device 7.
        second.findViewById(R.id.lv_item_iv_devicedetail).performClick();
        DeviceDetailsActivity details = follow();
        assertEquals("北京分祠", text(details, R.id.activity_devicedetail_tv_devicename));
        assertEquals("8", text(details, R.id.activity_devicedetail_tv_deviceid));
        // The fully qualified name tells this terminal-package DeviceDetailsActivity apart from
        // the imported one. It is opened with no device given here, yet it also shows 北京分祠.
        com.xc.app.five_eight_four.ui.terminal.DeviceDetailsActivity terminal = open(com.xc.app.five_eight_four.ui.terminal.DeviceDetailsActivity.class);
        assertEquals("北京分祠", text(terminal, R.id.activity_devicedetail_tv_devicename));
        saveScreen(terminal, "g8-device-details");
    }

    @Test
    public void terminalApplicationCompressesAndUploadsItsPhotos() throws Throwable {
        logIn("13800000001", "123456", "1");
        ApplicationTerminalActivity apply = open(ApplicationTerminalActivity.class);
        // A 40-pixel and a 600-pixel noise image are picked together; only the big one is expected
        // to be compressed.
        File small = image("small.png", 40), big = image("big.png", 600);
        pickPhotos(apply, small, big);
        RecyclerView photos = apply.findViewById(R.id.activity_terminal_mrv);
        // Three cells: the two photos plus the add cell kept last. The progress check waits until
        // compression has ended.
        idleUntil("both photos", () -> photos.getAdapter().getItemCount() == 3 && !apply.isProgressShowing());
        // Compressed copies are found in the cache directory by their luban_ prefix. There is one
        // of them for two photos, and it is smaller than the big original.
        File[] compressed = apply.getCacheDir().listFiles((dir, name) -> name.startsWith("luban_"));
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() < big.length());

        type(apply, R.id.activity_terminal_addedt, "清河张氏祠堂");
        apply.findViewById(R.id.activity_terminal_position_btn).performClick();
        type(apply, R.id.activity_terminal_address_et, "河北省清河县张氏祠堂");
        type(apply, R.id.activity_terminal_name, "张三");
        type(apply, R.id.activity_terminal_phone, "13800000001");
        apply.findViewById(R.id.activity_terminal_private).performClick();
        saveScreen(apply, "g8-apply-terminal");
        apply.findViewById(R.id.activity_terminal_submit).performClick();
        // Finishing together with the 保存成功！ toast marks a saved terminal; this test is logged in,
        // unlike the next one.
        idleUntil("the saved terminal", apply::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void terminalApplicationChecksEachFieldAndTheServerRefusesNoUser() throws Throwable {
        // No login in this test, so the form passes every field check and then ends in the
        // server's refusal.
        ApplicationTerminalActivity apply = open(ApplicationTerminalActivity.class);
        // Each submit is refused by the first field still missing, in this order: photo, terminal
        // name, position, contact name, contact phone.
        submit(apply, "请上传终端照片！");
        pickPhotos(apply, image("one.png", 40));
        RecyclerView photos = apply.findViewById(R.id.activity_terminal_mrv);
        // Two cells: the one photo and the add cell.
        idleUntil("the photo", () -> photos.getAdapter().getItemCount() == 2);
        submit(apply, "请输入终端名称！");
        type(apply, R.id.activity_terminal_addedt, "清河张氏祠堂");
        submit(apply, "请输入终端位置！");

        // no place can be picked on the map: the stored location is used
        SpUtils sp = SpUtils.getInstance(apply);
        // The stored location the picker falls back to when OK is pressed with nothing picked, as
        // in the genealogy edit.
        sp.writeToSp("location", "河北省邢台市清河县");
        sp.writeToSp("longitude", "115.66");
        sp.writeToSp("latitude", "37.06");
        // The address text opens the location picker for a result; the position button tapped in
        // the other test is not used here.
        apply.findViewById(R.id.activity_terminal_addrtv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        shadowOf(select).clickMenuItem(R.id.action_ok);
        shadowOf(apply).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // After OK with no pick the address shows the stored location, which satisfies the
        // position check.
        assertEquals("河北省邢台市清河县", text(apply, R.id.activity_terminal_addrtv));
        submit(apply, "请输入责任人姓名！");
        type(apply, R.id.activity_terminal_name, "张三");
        submit(apply, "请输入责任人联系电话！");
        type(apply, R.id.activity_terminal_phone, "13800000001");
        // nobody is logged in: the server refuses
        submit(apply, "保存失败，请重新提交！");
        // The refused save leaves the form open for another try.
        assertFalse(apply.isFinishing());

        // a deleted photo leaves the list
        photos.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_store_photo_del_iv).performClick();
        // Deleting the only photo leaves just the add cell, so the next submit fails the photo
        // check again.
        assertEquals(1, photos.getAdapter().getItemCount());
        submit(apply, "请上传终端照片！");
    }

    @Test
    public void playerRunsEachStageThenSavesThePlay() throws Exception {
        // Every media URL is built on Settings.HOST, so the voice's URL can be registered with
        // ShadowMediaPlayer exactly as the player will open it.
        String files = Settings.HOST + "files/";
        // speech text, no video and no voice: the text stage (no speech engine here) ends, the gif
        // shows and the play is saved; another play waits for this terminal, so the player stays
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationTerminalPlayer.class)
                .putExtra("PlayerStr", "{\"ttsStr\":\"欢迎各位宗亲回家祭祖\",\"gifStr\":\"" + files + "photo/1.png\","
                        + "\"id\":\"71\",\"terminalId\":\"7\",\"pusheduUerId\":\"2\"}");
        // The first play comes in the PlayerStr extra: JSON with ttsStr, gifStr and ids but no
        // videoStr or voiceStr, so the video view stays GONE.
        ApplicationTerminalPlayer player = Robolectric.buildActivity(ApplicationTerminalPlayer.class, intent).setup().get();
        assertEquals("欢迎各位宗亲回家祭祖", text(player, R.id.ttsStrView));
        // The text stage ends without a speech engine, after which the gif image becomes visible.
        idleUntil("the gif stage", () -> player.findViewById(R.id.imageGif).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.videoplayer).getVisibility());
        saveScreen(player, "g8-terminal-player");

        // the next play: a video, then the voice; saved, nothing more waits, the player closes
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "bgm/1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The next play is posted as a plain String on the default EventBus; it carries a video, a
        // title and a voice.
        EventBus.getDefault().post("{\"videoStr\":\"" + files + "video/1.mp4\",\"videoTetileStr\":\"祭祖\",\"voiceStr\":\""
                + files + "bgm/1.wav\",\"id\":\"72\",\"terminalId\":\"7\",\"pusheduUerId\":\"2\"}");
        // The check right after posting needs no idling, so the play is taken on the posting
        // thread.
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer).getVisibility());
        // the video plays to its end
        ((com.xc.app.five_eight_four.ui.terminal.VideoJzvdStd) player.findViewById(R.id.videoplayer)).onStateAutoComplete();
        // onStateAutoComplete plays the video to its end, which moves the player to the voice
        // stage and shows the gif again.
        idleUntil("the voice stage", () -> player.findViewById(R.id.imageGif).getVisibility() == View.VISIBLE);
        // Two seconds of looper time cover the 1000 ms voice, after which the play is saved and
        // the player, with no play waiting, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil("the saved play", player::isFinishing);
    }

    @Test
    public void filesServiceUploadsAContributionsPictures() throws Exception {
        // The service gets the picture paths under FilesServiceStr and an int under
        // FilesServiceInt; the two files give count 2 in the answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesService.class)
                .putExtra("FilesServiceStr", new String[]{image("a.png", 40).getPath(), image("b.png", 50).getPath()})
                .putExtra("FilesServiceInt", 1);
        // startCommand runs the upload; its outcome is seen only in the FilesService log tag.
        Robolectric.buildService(FilesService.class, intent).create().startCommand(0, 1);
        // The answer is logged after 上传成功; state 1 with count 2 means both pictures were kept.
        idleUntil("the upload's answer", () -> ShadowLog.getLogsForTag("FilesService").stream()
                .anyMatch(l -> l.msg.startsWith("上传成功") && l.msg.contains("\"state\":1") && l.msg.contains("\"count\":2")));
        // an unknown contribution keeps nothing
        Robolectric.buildService(FilesService.class, intent.putExtra("FilesServiceInt", 999)).create().startCommand(0, 2);
        // For FilesServiceInt 999 the logged answer is exactly state 0.
        idleUntil("the refusal", () -> ShadowLog.getLogsForTag("FilesService").stream()
                .anyMatch(l -> l.msg.equals("上传成功s={\"state\":0}")));
    }

    /**
     * Fills id, name, state and distance. State is a string: 1 reads as 启动 and 0 as 未启动 in the
     * rows.
     */
    private static DeviceInfo device(int id, String name, String state, double distance) {
        DeviceInfo d = new DeviceInfo();
        d.setId(id);
        d.setName(name);
        d.setState(state);
        d.setDistance(distance);
        return d;
    }

    /** Taps the add-photo cell and hands back the pictures as the system picker would. */
    private static void pickPhotos(ApplicationTerminalActivity apply, File... files) {
        // The add cell is always the last item; the main looper is idled first so that it has a
        // laid-out view to click.
        RecyclerView photos = apply.findViewById(R.id.activity_terminal_mrv);
        shadowOf(Looper.getMainLooper()).idle();
        photos.getLayoutManager().findViewByPosition(photos.getAdapter().getItemCount() - 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        // The first file goes into a raw-Uri ClipData with an empty label and each further file
        // becomes an item of its own, the shape a multi-select picker returns.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) picked.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivers RESULT_OK with the ClipData to the request that the add cell started.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    private static void submit(ApplicationTerminalActivity apply, String toast) throws Exception {
        // Clearing the toast record first means the matched toast came from this click, not from
        // an earlier submit with the same text, such as the repeated 请上传终端照片！.
        ShadowToast.reset();
        apply.findViewById(R.id.activity_terminal_submit).performClick();
        idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
