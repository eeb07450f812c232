/*
 * Runs the article editor ContributeStyleOneActivity2 and the screens it opens for a result: the
 * title editor, the vote, background music from the server or the phone, the templates and the
 * drafts list. The editor keeps one ContributeDraftTable row per draft, tied to the user. That row
 * holds the contribution's JSON in "content", extra state such as "bgmPath" in "state", and the
 * title; the tests read these columns through xUtils selectors. A result is handed back by hand:
 * getNextStartedActivityForResult gives the request, the child screen is built from its intent,
 * and receiveResult returns the child's result code and intent. Provinces, cities and types load
 * one after another, so editor and draftHas move the clock on by SPINNER_FRAME and wait for the
 * answers.
 */
package com.xc.app.five_eight_four.article;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.CityTable;
import com.xc.app.five_eight_four.db.ContributeDraftTable;
import com.xc.app.five_eight_four.db.ProvinceTable;
import com.xc.app.five_eight_four.ui.activity.AddTemplateActivity;
import com.xc.app.five_eight_four.ui.activity.AddVoteActivity;
import com.xc.app.five_eight_four.ui.activity.BgmActivity;
import com.xc.app.five_eight_four.ui.activity.ContributeActivity;
import com.xc.app.five_eight_four.ui.activity.ContributeStyleOneActivity2;
import com.xc.app.five_eight_four.ui.activity.DraftsActivity;
import com.xc.app.five_eight_four.ui.activity.GetServerMusicActivity;
import com.xc.app.five_eight_four.ui.activity.LocalMusicActivity;
import com.xc.app.five_eight_four.ui.activity.TemplateDetailsActivity;
import com.xc.app.five_eight_four.ui.activity.TitleEditorActivity;
import com.xc.app.five_eight_four.ui.entity.NewsType;
import com.xc.app.five_eight_four.ui.entity.Song;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.db.table.DbModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing an article: the editor's province, city and type, title, vote, templates and music. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest extends AppTest {

    /** A spinner tells its selection when laid out, on a frame: the clock moves on for it. */
    private static final Duration SPINNER_FRAME = Duration.ofMillis(20);

    @Test
    public void editorCascadesProvinceCityAndTypeIntoTheDraft() throws Throwable {
        // logIn returns the user's id, and the draft rows are looked up by that id.
        int userId = logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributeStyleOneActivity2.class)
                .putExtra(ContributeStyleOneActivity2.TYPE, 1);
        ContributeStyleOneActivity2 editor = Robolectric.buildActivity(ContributeStyleOneActivity2.class, intent).setup().get();
        Spinner provinces = editor.findViewById(R.id.sp_province);
        Spinner cities = editor.findViewById(R.id.sp_city);
        Spinner types = editor.findViewById(R.id.sp_type);
        // Each list loaded selects its first row, which loads the next list; the first type
        // selected saves the draft.
        draftHas(userId, "cityId", 1);
        // Province row 1 reloads the cities: its first city, id 2, is selected and saved, and the
        // list has two cities.
        provinces.setSelection(1);
        draftHas(userId, "cityId", 2);
        assertEquals(2, cities.getAdapter().getCount());
        // City row 1 is id 3, named 深圳市, so the rows of this province are cities 2 and 3.
        cities.setSelection(1);
        draftHas(userId, "cityId", 3);
        assertEquals("深圳市", ((CityTable) cities.getSelectedItem()).getName());
        ((EditText) editor.findViewById(R.id.tv_title)).setText("深圳宗亲会成立");
        // Type row 2 saves type 3, so the type id is the row index plus one.
        types.setSelection(2);
        draftHas(userId, "type", 3);
        screen(editor, "g7-1-editor");

        JSONObject content = JSON.parseObject(content(userId));
        // Province row 1 is stored as provinceId 2, alongside cityId 3.
        assertEquals(2, content.getIntValue("provinceId"));
        assertEquals(3, content.getIntValue("cityId"));
        assertEquals("深圳宗亲会成立", DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).findFirst().getTitle());
        // All these changes update the same single draft row instead of adding rows.
        assertEquals(1, DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).count());
        // A new contribution opened beside it takes the next slot: the draft keeps its title.
        editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        // The second editor's draft starts with an empty title, which is how the new row is told
        // apart.
        idleUntil("the new draft", () -> DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).where("title", "=", "").count() == 1);
        // The first draft stays at index 0 and keeps its title.
        assertEquals("深圳宗亲会成立", DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).where("index", "=", 0).findFirst().getTitle());
    }

    @Test
    public void titleFromTheTitleEditorLandsInTheEditor() throws Throwable {
        int userId = logIn("13800000001", "123456");
        ContributeStyleOneActivity2 editor = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        EditText title = editor.findViewById(R.id.tv_title);
        title.setText("清明祭祖");
        // Clicking the title does not edit it in place; it opens TitleEditorActivity for a result
        // with RC_SET_TITLE.
        title.performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ContributeStyleOneActivity2.RC_SET_TITLE, open.requestCode);
        // The title editor is built from the started intent, so it starts with the current title,
        // 清明祭祖.
        TitleEditorActivity titleEditor = Robolectric.buildActivity(TitleEditorActivity.class, open.intent).setup().get();
        EditText content = titleEditor.findViewById(R.id.et_content);
        assertEquals("清明祭祖", content.getText().toString());
        content.setSelection(content.length());
        // The text is inserted at the cursor, as typing would add it, and the editor's length
        // check sees the insertion.
        content.getText().insert(content.getSelectionEnd(), "活动通知");
        screen(titleEditor, "g7-2-title");
        click(titleEditor, R.id.tv_save);
        assertTrue(titleEditor.isFinishing());
        // Robolectric does not route the result on its own, so the title editor's code and intent
        // are passed back to the editor here.
        shadowOf(editor).receiveResult(open.intent, shadowOf(titleEditor).getResultCode(), shadowOf(titleEditor).getResultIntent());
        assertEquals("清明祭祖活动通知", title.getText().toString());
        // The returned title is shown in the field and also saved into this user's draft.
        assertEquals("清明祭祖活动通知", DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class)
                .where("userId", "=", userId).findFirst().getTitle());
    }

    @Test
    public void titleKeepsAtMostFiftyCharactersAndBackSavesNothing() throws Exception {
        TitleEditorActivity editor = Robolectric.buildActivity(TitleEditorActivity.class).setup().get();
        EditText content = editor.findViewById(R.id.et_content);
        // This builds fifty copies of 族 by replacing each NUL of a 50-char array.
        content.setText(new String(new char[50]).replace('\0', '族'));
        content.setSelection(50);
        // A 51st character is refused: the length stays 50, 谱 is dropped, and a toast names the
        // limit.
        content.getText().insert(50, "谱");
        assertEquals(50, content.length());
        assertFalse(content.getText().toString().contains("谱"));
        assertEquals("字数不能超过50", ShadowToast.getTextOfLatestToast());

        click(editor, R.id.ll_back);
        assertTrue(editor.isFinishing());
        // Leaving by the back view finishes with RESULT_CANCELED, so the caller gets no title.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void voteOpenedFromTheEditorComesBackAsAParagraph() throws Throwable {
        int userId = logIn("13800000001", "123456");
        ContributeStyleOneActivity2 editor = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        // The vote icon opens AddVoteActivity for a result with RC_VOTE.
        editor.findViewById(R.id.iv_four).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ContributeStyleOneActivity2.RC_VOTE, open.requestCode);
        AddVoteActivity vote = Robolectric.buildActivity(AddVoteActivity.class, open.intent).setup().get();
        ((EditText) vote.findViewById(R.id.activity_add_vote_subject_et)).setText("祠堂修缮方案");
        ListView options = vote.findViewById(R.id.activity_add_vote_lv);
        // The footer adds one more option row, so there are enough fields for the four options
        // typed next.
        vote.findViewById(R.id.footer_vote_lv_tv).performClick();
        type(options, "方案一", "方案二", "方案三", "方案四");
        ((RadioButton) vote.findViewById(R.id.vote_type_checkbox)).setChecked(true);
        ((RadioButton) vote.findViewById(R.id.activity_add_vote_type_two_advice)).setChecked(true);
        screen(vote, "g7-3-vote");

        vote.findViewById(R.id.activity_add_vote_confirm_btn).performClick();
        assertTrue(vote.isFinishing());
        Intent result = shadowOf(vote).getResultIntent();
        // The result list has five slots: the subject, then the options each followed by a comma,
        // then the choice kind (checkbox, where the default is radio), then a slot left null, then
        // the purpose (advice, where the default is vote).
        assertEquals(Arrays.asList("祠堂修缮方案", "方案一,方案二,方案三,方案四,", "checkbox", null, "advice"),
                result.getStringArrayListExtra("voteInfoList"));
        // The editor keeps the vote's subject as a vote paragraph (resType 3) and shows it.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, result);
        // The vote's subject is shown in the fourth slot of the editor.
        assertEquals("祠堂修缮方案", ((TextView) editor.findViewById(R.id.tv_four)).getText().toString());
        // The vote is stored as the first paragraph of the draft's JSON.
        JSONObject paragraph = JSON.parseObject(content(userId)).getJSONArray("paragraphs").getJSONObject(0);
        assertEquals(3, paragraph.getIntValue("resType"));
        assertEquals("祠堂修缮方案", paragraph.getString("questionTitle"));
    }

    @Test
    public void musicChosenInBgmShowsInTheEditorAndTheDraft() throws Throwable {
        int userId = logIn("13800000001", "123456");
        ContributeStyleOneActivity2 editor = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        // Tapping the music name opens BgmActivity for a result with RC_BGM.
        editor.findViewById(R.id.contribute_music_name_tv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ContributeStyleOneActivity2.RC_BGM, open.requestCode);
        BgmActivity bgm = Robolectric.buildActivity(BgmActivity.class, open.intent).setup().get();
        ListView list = bgm.findViewById(R.id.listView);
        // The server offers two songs.
        idleUntil("the server's music", () -> list.getAdapter().getCount() == 2);
        String path = ((Song) list.getAdapter().getItem(1)).getBgmPath();
        // ShadowMediaPlayer only plays a source that has registered media info, here 1000 ms long
        // with no preparation delay, so playing the picked song on click works.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 1, 1);
        screen(bgm, "g7-8-bgm");
        // The OK menu item finishes BgmActivity with the chosen song as its result.
        shadowOf(bgm).clickMenuItem(R.id.action_ok);
        assertTrue(bgm.isFinishing());

        shadowOf(editor).receiveResult(open.intent, shadowOf(bgm).getResultCode(), shadowOf(bgm).getResultIntent());
        ImageView icon = editor.findViewById(R.id.contribute_music_icon);
        // The play icon set from ic_bgm_play shows that the editor holds music.
        assertEquals(R.drawable.ic_bgm_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        String state = DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class)
                .where("userId", "=", userId).findFirst().getState();
        // The song's path is kept in the draft's state JSON under "bgmPath", not in its content.
        assertEquals(path, JSON.parseObject(state).getString("bgmPath"));
        // Opened again as DraftsActivity opens it, the draft shows its music.
        ContributeStyleOneActivity2 again = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 3).putExtra("draftIndex", 0));
        assertEquals(R.drawable.ic_bgm_play, shadowOf(((ImageView) again.findViewById(R.id.contribute_music_icon)).getDrawable()).getCreatedFromResId());
        // A new article whose music screen is left with nothing chosen gets no music.
        ContributeStyleOneActivity2 next = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        next.findViewById(R.id.contribute_music_name_tv).performClick();
        // The music screen is left with RESULT_CANCELED and a null intent.
        shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The new article's icon is not the play icon, so it has no music.
        assertFalse(R.drawable.ic_bgm_play == shadowOf(((ImageView) next.findViewById(R.id.contribute_music_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSongFromLocalMusicReachesTheEditorAndTheReopenedDraftShowsItsVote() throws Throwable {
        int userId = logIn("13800000001", "123456");
        ContributeStyleOneActivity2 editor = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        editor.findViewById(R.id.iv_four).performClick();
        // as AddVoteActivity hands the vote back
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("voteInfoList", new ArrayList<>(Arrays.asList("祠堂修缮方案", "方案一,方案二,", "radio", null, "vote"))));

        // one song on the phone's media store
        ContentValues mp3 = new ContentValues();
        mp3.put(MediaStore.Audio.Media.DISPLAY_NAME, "高山流水.mp3");
        mp3.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // This inserts one audio row into the media store through the content resolver, which is
        // where LocalMusicActivity finds the phone's songs.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3);
        editor.findViewById(R.id.contribute_music_name_tv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        BgmActivity bgm = Robolectric.buildActivity(BgmActivity.class, open.intent).setup().get();
        // The local music button is an xUtils @Event view, so it is tapped through click.
        click(bgm, R.id.activity_select_music_local_music_btn);
        LocalMusicActivity local = follow();
        ListView songs = local.findViewById(R.id.listView);
        // Row 0 is the only song, and its path is what the draft must end up holding.
        String song = ((Song) songs.getAdapter().getItem(0)).getBgmPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        songs.performItemClick(null, 0, 0);
        shadowOf(local).clickMenuItem(R.id.action_ok);
        // both music screens close, the background music one with no result
        assertTrue(bgm.isFinishing());
        // BgmActivity hands back no result, yet the song is in the draft's state, so it reaches
        // the editor other than through this result.
        shadowOf(editor).receiveResult(open.intent, shadowOf(bgm).getResultCode(), shadowOf(bgm).getResultIntent());
        String state = DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class)
                .where("userId", "=", userId).findFirst().getState();
        assertEquals(song, JSON.parseObject(state).getString("bgmPath"));

        ContributeStyleOneActivity2 again = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 3).putExtra("draftIndex", 0));
        // The reopened draft still shows the vote subject that was handed back earlier.
        assertEquals("祠堂修缮方案", text(again, R.id.tv_four));
    }

    @Test
    public void draftReopenedFromDraftsShowsItsTitleAndColumn() throws Throwable {
        int userId = logIn("13800000001", "123456");
        ContributeStyleOneActivity2 editor = editor(new Intent().putExtra(ContributeStyleOneActivity2.TYPE, 1));
        Spinner types = editor.findViewById(R.id.sp_type);
        ((Spinner) editor.findViewById(R.id.sp_province)).setSelection(1);
        // Province row 1 saves its first city, id 2.
        draftHas(userId, "cityId", 2);
        ((EditText) editor.findViewById(R.id.tv_title)).setText("宗祠修缮倡议");
        types.setSelection(1);
        // Type row 1 saves type 2.
        draftHas(userId, "type", 2);

        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        ListView list = drafts.findViewById(R.id.contribute_drafts_lv);
        // A real row view from the adapter is passed with the click on row 0, the only draft.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ContributeStyleOneActivity2 again = follow();
        assertEquals("宗祠修缮倡议", ((EditText) again.findViewById(R.id.tv_title)).getText().toString());
        // Its province, city and type are chosen again as the lists load.
        Spinner typesAgain = again.findViewById(R.id.sp_type);
        idleUntil("the draft's type", () -> {
            // Each poll moves the clock on by 20 ms, so the spinners get frames on which to report
            // their selections.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return typesAgain.getSelectedItem() != null && ((NewsType) typesAgain.getSelectedItem()).getId() == 2;
        });
        // Province row 1 is 广东省, and its first city, id 2, is 广州市.
        assertEquals("广东省", ((ProvinceTable) ((Spinner) again.findViewById(R.id.sp_province)).getSelectedItem()).getName());
        assertEquals("广州市", ((CityTable) ((Spinner) again.findViewById(R.id.sp_city)).getSelectedItem()).getName());
        screen(again, "g7-9-draft-again");
        // Reopening the draft updates its row and does not add another.
        assertEquals(1, DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).count());
    }

    @Test
    public void voteNeedsASubjectAndNoEmptyOption() throws Exception {
        AddVoteActivity vote = Robolectric.buildActivity(AddVoteActivity.class).setup().get();
        View confirm = vote.findViewById(R.id.activity_add_vote_confirm_btn);
        // With no subject the vote is refused first, before any option is checked.
        confirm.performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());

        ((EditText) vote.findViewById(R.id.activity_add_vote_subject_et)).setText("族谱续修");
        ListView options = vote.findViewById(R.id.activity_add_vote_lv);
        // Three options are typed with the second left empty, which is refused without finishing.
        type(options, "同意", "", "反对");
        confirm.performClick();
        assertEquals("选项不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isFinishing());

        // The first option cannot be deleted; the empty second one is, and the vote goes through
        // with the defaults: single choice, a vote.
        assertEquals(View.INVISIBLE, row(options, 0).findViewById(R.id.item_vote_del_iv).getVisibility());
        // Deleting row 1, the empty one, leaves 同意 and 反对, and the looper is idled so the list
        // lays out its rows again.
        row(options, 1).findViewById(R.id.item_vote_del_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.performClick();
        // Nothing was checked, so the defaults go back: "radio" and "vote".
        assertEquals(Arrays.asList("族谱续修", "同意,反对,", "radio", null, "vote"),
                shadowOf(vote).getResultIntent().getStringArrayListExtra("voteInfoList"));
    }

    @Test
    public void templatePicturesComeFromThePickerAndDetailsShow() throws Exception {
        AddTemplateActivity template = Robolectric.buildActivity(AddTemplateActivity.class).setup().get();
        GridView grid = template.findViewById(R.id.gv);
        // The grid starts with one cell, the one that adds pictures.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(template).getNextStartedActivityForResult();
        // The picker asked for is ACTION_GET_CONTENT for any image, with several pictures allowed.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // A cancelled pick adds nothing; the two pictures picked are added after the add button.
        shadowOf(template).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves only the add cell.
        assertEquals(1, grid.getAdapter().getCount());
        File one = picture("zupu1.png", Color.RED);
        File two = picture("zupu2.png", Color.BLUE);
        // Two file URIs are returned in one ClipData, the way a picker returns several pictures.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(one));
        picked.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(template).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Item 0 stays the add cell's entry "1", and the picked pictures follow in pick order, as
        // file paths.
        assertEquals(Arrays.asList("1", one.getPath(), two.getPath()), items(grid));
        // The images load asynchronously, so the wait is until the third child shows a drawable.
        idleUntil("the pictures shown", () -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_two)).getDrawable() != null);
        screen(template, "g7-4-add-template");

        // The details screen asks no server (its address is empty) and shows its fixed template.
        TemplateDetailsActivity details = Robolectric.buildActivity(TemplateDetailsActivity.class).setup().get();
        // The fixed template names 李华族谱 and fills the amount 100, and the failed request shows
        // 请求服务器失败.
        idleUntil("the template", () -> "李华族谱".equals(((TextView) details.findViewById(R.id.tv_mc)).getText().toString()));
        assertEquals("100", ((EditText) details.findViewById(R.id.et_je)).getText().toString());
        assertEquals("请求服务器失败", ShadowToast.getTextOfLatestToast());
        screen(details, "g7-5-template-details");
    }

    @Test
    public void serverMusicIsChosenAndPosted() throws Exception {
        Posted posted = new Posted();
        // Posted is registered on the default EventBus, so a Song posted by the music screen lands
        // in its names list.
        EventBus.getDefault().register(posted);
        GetServerMusicActivity music = Robolectric.buildActivity(GetServerMusicActivity.class).setup().get();
        ListView list = music.findViewById(R.id.get_online_music_lv);
        idleUntil("the server's music", () -> list.getAdapter().getCount() == 2);
        Song second = (Song) list.getAdapter().getItem(1);
        assertEquals("春江花月夜", second.getBgmName());
        // Server songs are addressed under HOST followed by "files/".
        assertTrue(second.getBgmPath().startsWith(Settings.HOST + "files/"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getBgmPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        list.performItemClick(null, 1, 1);
        // Picking the song checks it and unchecks the "no music" button.
        assertTrue(second.isChecked());
        assertFalse(((RadioButton) music.findViewById(R.id.get_online_music_rb)).isChecked());
        screen(music, "g7-6-server-music");
        shadowOf(music).clickMenuItem(R.id.action_ok);
        assertTrue(music.isFinishing());
        // OK posts the checked song once, so exactly one name is collected.
        assertEquals(Arrays.asList("春江花月夜"), posted.names);
    }

    @Test
    public void noMusicPostsAnEmptySong() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        GetServerMusicActivity music = Robolectric.buildActivity(GetServerMusicActivity.class).setup().get();
        ListView list = music.findViewById(R.id.get_online_music_lv);
        idleUntil("the server's music", () -> list.getAdapter().getCount() == 2);
        Song first = (Song) list.getAdapter().getItem(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getBgmPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 0, 0);
        // Choosing "no music" after a song unchecks the song and checks the button.
        music.findViewById(R.id.get_online_no_music_rl).performClick();
        assertFalse(first.isChecked());
        assertTrue(((RadioButton) music.findViewById(R.id.get_online_music_rb)).isChecked());
        shadowOf(music).clickMenuItem(R.id.action_ok);
        // The posted Song carries no name, so the one entry collected is null.
        assertEquals(Arrays.asList((String) null), posted.names);
    }

    @Test
    public void contributeScreenOpens() throws Exception {
        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        assertEquals("投稿", contribute.getSupportActionBar().getTitle());
        screen(contribute, "g7-7-contribute");
    }

    /** Receives the song GetServerMusicActivity posts. */
    public static class Posted {
        /**
         * These are the names of the songs posted, in the order they arrive.
         */
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onSong(Song song) {
            names.add(song.getBgmName());
        }
    }

    /** Starts the editor as its callers do and idles until its cascade of lists has been answered. */
    private static ContributeStyleOneActivity2 editor(Intent intent) throws Exception {
        // The class is set here, so callers pass only the extras, such as TYPE and draftIndex.
        intent.setClass(RuntimeEnvironment.getApplication(), ContributeStyleOneActivity2.class);
        ContributeStyleOneActivity2 editor = Robolectric.buildActivity(ContributeStyleOneActivity2.class, intent).setup().get();
        // the provinces, then each spinner's first selection asks for the next list
        idleUntilAnswered(SPINNER_FRAME);
        return editor;
    }

    private static void draftHas(int userId, String field, int value) throws Exception {
        // a selection can be told twice and the next list asked for twice: the last answer counts
        idleUntilAnswered(SPINNER_FRAME);
        // This polls the stored content until the field has the value, and null content counts as
        // not yet.
        idleUntil("the draft's " + field + " " + value, () -> {
            String content = content(userId);
            return content != null && JSON.parseObject(content).getIntValue(field) == value;
        });
    }

    /** The draft as stored: the contribution's JSON in the content column. */
    private static String content(int userId) throws Exception {
        // Only the content column of this user's first draft row is read, and with no row the
        // result is null.
        DbModel row = DBUtils.getInstance().getDbManager().selector(ContributeDraftTable.class).select("content")
                .where("userId", "=", userId).findFirst();
        return row == null ? null : row.getString("content");
    }

    /** Lets the checks' animations end, then saves the screen. */
    private static void screen(Activity activity, String name) throws Exception {
        // One second of looper time lets the check animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawables jump to their current state, so the saved image shows settled checks.
        activity.getWindow().getDecorView().jumpDrawablesToCurrentState();
        saveScreen(activity, name);
    }

    /** Taps an xUtils @Event view, which drops a tap within 300 ms of the last one. */
    private static void click(Activity activity, int id) throws Exception {
        Thread.sleep(300);
        activity.findViewById(id).performClick();
    }

    /** Types each option into its row as the user does: focus the field, then type. */
    private static void type(ListView options, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            // row idles the looper first, so rows added by an earlier step are laid out before
            // being looked up.
            EditText field = row(options, i).findViewById(R.id.item_vote_edit_text);
            field.requestFocus();
            field.setText(texts[i]);
        }
    }

    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only laid-out rows, so the position is offset by the first visible
        // one; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A picture in the phone's storage, as the picker would hand it back. */
    private static File picture(String name, int color) throws Exception {
        // The picture is a 40 by 40 bitmap filled with one colour and stored through savePicture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return savePicture(name, bitmap);
    }

    private static List<String> items(GridView grid) {
        List<String> items = new ArrayList<>();
        // Every grid item is a String: "1" for the add cell, and the file path for each picture.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) items.add((String) grid.getAdapter().getItem(i));
        return items;
    }
}
