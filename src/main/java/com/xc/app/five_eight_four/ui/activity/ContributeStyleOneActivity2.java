/*
 * Edits a news contribution and keeps it as a per-user local draft. onCreate binds views, then
 * init reads the mode extra and picks a draft index. For new contributions and drafts it starts a
 * chain of HTTP lookups: the province list fills the first spinner, and each province choice
 * fetches that province's cities. Each city choice then fetches the news types for the clan and
 * city, and each type choice saves the draft. The title, vote and background-music screens return
 * through onActivityResult, which also saves the draft. Outside edit mode, saveDraft deletes the
 * user's row at draftIndex before writing the current state back under that same index.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.CityTable;
import com.xc.app.five_eight_four.db.ContributeDraftTable;
import com.xc.app.five_eight_four.db.ProvinceTable;
import com.xc.app.five_eight_four.ui.adapter.NewsCityAdapter;
import com.xc.app.five_eight_four.ui.adapter.NewsProvinceAdapter;
import com.xc.app.five_eight_four.ui.adapter.NewsTypeAdapter;
import com.xc.app.five_eight_four.ui.adapter.ParagraphAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.Contribute;
import com.xc.app.five_eight_four.ui.entity.DraftState;
import com.xc.app.five_eight_four.ui.entity.NewsType;
import com.xc.app.five_eight_four.ui.entity.ParagraphInfo;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.MyUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.videoupload.TXUGCPublish;
import com.xc.app.five_eight_four.util.videoupload.TXUGCPublishTypeDef;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Contribution editor. The int extra TYPE picks the mode: 1 starts a new contribution and loads
 * the province, city and type spinners; 2 sets edit mode; 3 sets draft mode, reads
 * "draftIndex" and loads that draft and the spinners, choosing the draft's. Any other value,
 * including a missing extra (0), sets neither flag and loads no spinners.
 */
public class ContributeStyleOneActivity2 extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "StyleOneActivity";
    private static final String SecretId = "YOUR_SECRET_ID";
    /**
     * Request codes for startActivityForResult; onActivityResult here handles RC_SET_TITLE,
     * RC_VOTE and RC_BGM, and any other code returned with RESULT_OK only leads to saveDraft.
     */
    public static final int RC_SET_TITLE = 1;
    public static final int RC_SELECT_IMG_ONE = 2;
    public static final int RC_SELECT_IMG_TWO = 3;
    public static final int RC_SELECT_IMG_THREE = 4;
    public static final int RC_SELECT_IMG_FOUR = 5;
    public static final int RC_EDIT_CONTENT = 8;
    /**
     * 选择定位页面请求码
     */
    public static final int RC_POSITION = 12;
    /**
     * Assigned in init from DBUtils; every draft query, delete and write goes through it, so init
     * must run before saveDraft, loadDraft or deleteDraft.
     */
    private DbManager db;

    private ImageView mIv_style_1;
    private ImageView mIv_style_2;
    private ImageView mIv_style_3;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spType;
    private EditText tvTitle;
    private LinearLayout mLl_pic;
    private ImageView mIv_two;
    private ImageView mIv_three;
    private ImageView mIv_four;
    private RecyclerView mLv_article;
    private ImageView mIv_one;
    private TextView mIv_tv, mTv_three, mTv_four, mTv_one;
    private LinearLayout mContribute_music_name_tv;
    private ImageView mContribute_music_icon;
    /**
     * Paragraphs of the contribution being edited; RC_VOTE appends to it, loadDraft replaces it
     * with the draft's list, and saveDraft stores a deep copy of it.
     */
    private List<ParagraphInfo> mParagraphList = new ArrayList<ParagraphInfo>();
    private List<ParagraphInfo> paragrapInfohList;
    private ParagraphAdapter adapter;
    private NewsProvinceAdapter provinceAdapter;
    private NewsCityAdapter cityAdapter;
    private NewsTypeAdapter typeAdapter;
    private int provinceId;
    private int cityId;
    private int newsTypeId;
    private int listIndex;
    private int newsId;
    private Context mContext;
    /**
     * Entity serialized as the draft content; the spinner callbacks write province, city and type
     * ids into it, and loadDraft replaces it with the parsed draft.
     */
    private Contribute contribute = new Contribute();
    private String musicPath = null;
    private int userId;
    /**
     * Path of the chosen background music, read from shared preferences after BgmActivity; when
     * non-null the play icon is shown, and it is stored in the draft state.
     */
    private String bgmPath = null;
    private String videoPath;
    private boolean haveVideo = false;
    /**
     * 用于记录标题图片路径
     */
    private String[] titleImgs = new String[3];
    /**
     * Written into the draft state by saveDraft as it stands.
     */
    private String[] titleImgUrls = new String[3];

    /**
     * Set for TYPE 2; saveDraft returns at once while it is true, so edit mode never writes to the
     * draft table.
     */
    private boolean editMode = false;
    // 文件上传成功后判断是什么文件
    private String fileType = null;
    private String videoSnapshot = null;
    private List<String> imagePaths = null;
    private boolean hasPosition = false;
    private int allImageSize = 0;
    private boolean draftMode = false;
    /**
     * Index of the draft row this screen writes; for a new contribution init moves it past every
     * index the user already has, and in draft mode it comes from the "draftIndex" extra, default
     * 0.
     */
    private int draftIndex = 0;
    /**
     * Last result of getDraftTableList; it can still be null when a query fails, which the callers
     * check before use.
     */
    private List<ContributeDraftTable> draftTableList;
    private int videoIndex;
    private TextView mContribute_contact;

    // 腾讯视频上传
    public TXUGCPublish mVideoPublish;
    private TXUGCPublishTypeDef.TXMediaPublishParam param;
    private TXUGCPublishTypeDef.TXPublishParam param1;
    private TXUGCPublishTypeDef.TXMediaPublishParam param2;
    private RadioGroup mContribute_secret_rg;
    private RadioButton mContribute_secret_no;
    private RadioButton mContribute_secret_yes;
    private LinearLayout mContribute_type_text_tv;
    int contributeId;
    private int witchImage = -1; // 第几张图片上传失败
    private int retryNuber = 0; // 重新上传的次数
    private List<String> imgPaths = new ArrayList<>();
    boolean imgBoole = false;

    /**
     * 跳转页面参数
     */
    public static final String NEWS_ID = "newsId";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final int RC_SELECT_RES_VIDEO = 7;
    public static final int RC_SELECT_RES_IMG = 6;
    public static final int RC_VOTE = 11;
    public static final int RC_BGM = 13;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before init, because init attaches listeners to them and loadDraft fills
        // the title, vote label and music icon.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_style_one2);
        bindViews();
        init();
        // Created after init returns, so nothing reached from init can use the publisher.
        mVideoPublish = new TXUGCPublish(getApplicationContext(), "independence_android");
    }

    private void init() {
        initActionBar("投稿");
        // The isRegistered check keeps the activity from being registered on the default EventBus
        // a second time.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mContext = this;
        db = DBUtils.getInstance().getDbManager();
        userId = DBUtils.getInstance().getUserId();
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case, so the spinners get neither adapters nor
        // selection listeners.
        int type = intent.getIntExtra(TYPE, 0);
        switch (type) {
            case 1:// 投稿
                getDraftTableList();
                // Finds the first unused draft index: with saved indices 0, 1 and 3 the loop stops
                // at 2, so a new contribution does not write over an existing draft.
                while (draftTableList != null && getDraftByIndex(draftTableList, draftIndex) != null)
                    draftIndex++;
                contribute();
                break;
            case 2:// 编辑
                editMode = true;
                break;
            case 3:// 草稿箱
                draftMode = true;
                draftIndex = intent.getIntExtra("draftIndex", 0);
                // The draft is loaded before the spinners start, so the saved province, city and
                // type ids are in contribute when the lists arrive and can be matched.
                loadDraft();
                contribute();
                break;
        }
        // These three listeners are attached in every mode, including edit mode and an unknown
        // TYPE.
        tvTitle.setOnClickListener(this);
        mIv_four.setOnClickListener(this);
        mContribute_music_name_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // Passes the current title so the editor starts from it; the edited text comes
                // back under RC_SET_TITLE.
                startActivityForResult(new Intent(mContext, TitleEditorActivity.class).putExtra(TITLE, tvTitle.getText().toString()), RC_SET_TITLE);
                break;
            case R.id.iv_four:
                startActivityForResult(new Intent(mContext, AddVoteActivity.class), RC_VOTE);
                break;
            case R.id.contribute_music_name_tv:
                // Writing the string "null" first marks the preference as unset, so
                // onActivityResult can tell whether BgmActivity stored a new path or an old one is
                // still there.
                SpUtils.getInstance(mContext).writeToSp(BgmActivity.SP_BGM_PATH, "null");
                startActivityForResult(new Intent(mContext, BgmActivity.class), RC_BGM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped, except for RC_BGM, which is read even when BgmActivity
        // closes without a result, because its path travels through shared preferences.
        if (resultCode != RESULT_OK && requestCode != RC_BGM) return;
        switch (requestCode) {
            case RC_SET_TITLE:
                tvTitle.setText(data.getStringExtra(TitleEditorActivity.CONTENT));
                break;
            case RC_VOTE:// 投票段落：resType 3，主题存入questionTitle
                ParagraphInfo vote = new ParagraphInfo();
                vote.setResType(3);
                // Only the first entry of "voteInfoList" is used, as the vote topic; an empty list
                // throws IndexOutOfBoundsException here.
                vote.setQuestionTitle(data.getStringArrayListExtra("voteInfoList").get(0));
                mParagraphList.add(vote);
                mTv_four.setText(vote.getQuestionTitle());
                break;
            case RC_BGM:// BgmActivity把选中的音乐路径写在SP里；本地音乐也写在那里，但关掉两页时不回结果
                String path = SpUtils.getInstance(mContext).readStringFromSp(BgmActivity.SP_BGM_PATH);
                // The "null" marker from onClick means nothing was chosen; returning here also
                // skips saveDraft.
                if (path.equals("null")) return;
                bgmPath = path;
                mContribute_music_icon.setImageResource(R.drawable.ic_bgm_play);
                break;
        }
        // Reached for each handled result and for any other request code that came back with
        // RESULT_OK.
        saveDraft();
    }

    /**
     * Only starts the spinner chain; init calls it for TYPE 1 and TYPE 3.
     */
    private void contribute() {
        initSpinner();
    }


    /**
     * Each list request is asynchronous, and the next level starts only from the previous
     * spinner's selection callback, so city and type lists always belong to the province and city
     * last selected.
     */
    private void initSpinner() {
        // 初始化省份
        RequestParams requestParams = new RequestParams(
                Settings.URL(Settings.MODULE_NEWS, Settings.PROVINCE_LIST));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<ProvinceTable> tabs = JSON.parseArray(result,
                        ProvinceTable.class);
                provinceAdapter = new NewsProvinceAdapter(
                        ContributeStyleOneActivity2.this, tabs);
                spProvince.setAdapter(provinceAdapter);
                // In draft mode, selects the province saved in the draft, whose selection callback
                // then loads that province's cities; if no id matches, the spinner keeps its
                // default entry.
                for (int i = 0; draftMode && i < tabs.size(); i++) {
                    if (tabs.get(i).getId() == contribute.getProvinceId()) spProvince.setSelection(i);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "initSpinner.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       final int position, long id) {
                // The id comes from the adapter item at the chosen position and is stored both in
                // the field and in contribute, so the next saveDraft records it.
                final int provinceId = ((ProvinceTable) provinceAdapter.getItem(position)).getId();
                ContributeStyleOneActivity2.this.provinceId = provinceId;
                ContributeStyleOneActivity2.this.contribute.setProvinceId(provinceId);
                RequestParams request = new RequestParams(Settings.URL(
                        Settings.MODULE_NEWS, Settings.CITY_LIST));
                request.addParameter("provinceId", provinceId);
                x.http().get(request, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String citylist) {
                        List<CityTable> tabs = JSON.parseArray(citylist, CityTable.class);
                        cityAdapter = new NewsCityAdapter(
                                ContributeStyleOneActivity2.this, tabs);
                        spCity.setAdapter(cityAdapter);
                        // Same draft restore for the city, whose selection in turn starts the news
                        // type request.
                        for (int i = 0; draftMode && i < tabs.size(); i++) {
                            if (tabs.get(i).getId() == contribute.getCityId()) spCity.setSelection(i);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                final int cityId = ((CityTable) cityAdapter.getItem(position)).getId();
                ContributeStyleOneActivity2.this.cityId = cityId;
                ContributeStyleOneActivity2.this.contribute.setCityId(cityId);
                RequestParams requestParams = new RequestParams(
                        Settings.URL(Settings.MODULE_NEWS, Settings.NEWS_TYPE));
                // News types depend on both the clan from getClanId and the chosen city.
                requestParams.addParameter("clan_id", getClanId());
                requestParams.addParameter("city_id", cityId);
                x.http().get(requestParams,
                        new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                List<NewsType> types = JSON.parseArray(result,
                                        NewsType.class);
                                typeAdapter = new NewsTypeAdapter(
                                        ContributeStyleOneActivity2.this, types);
                                spType.setAdapter(typeAdapter);
                                // Restores the saved news type in draft mode; its selection
                                // callback ends the chain with saveDraft.
                                for (int i = 0; draftMode && i < types.size(); i++) {
                                    if (types.get(i).getId() == contribute.getType()) spType.setSelection(i);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ex.printStackTrace();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                newsTypeId = ((NewsType) typeAdapter.getItem(position)).getId();
                ContributeStyleOneActivity2.this.contribute.setType(newsTypeId);
                sptypeStr = ((NewsType) typeAdapter.getItem(position)).getTypeName();
                // Choosing a type ends the chain, so the draft is saved here with the province,
                // city and type ids set.
                saveDraft();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Name of the selected news type, set together with newsTypeId in the type spinner callback.
     */
    String sptypeStr;

    /**
     * 保存草稿
     */
    private void saveDraft() {
        if (editMode) return;
        // Any existing row with this index for this user is removed first, so the row written
        // below carries only the current state.
        deleteDraft();
        List<ParagraphInfo> paragraphInfos = new ArrayList<>();
        try {
            // The copy lets fileCode be cleared without touching mParagraphList; if copying fails,
            // the list stays empty and the draft is saved with no paragraphs.
            paragraphInfos = MyUtils.deepCopy(mParagraphList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ParagraphInfo pi : paragraphInfos) {
            pi.setFileCode(null);
        }
        // mContribute is the field itself, not a copy, so after the next call contribute holds the
        // copied paragraph list rather than mParagraphList.
        Contribute mContribute = this.contribute;
        mContribute.setParagraphs(paragraphInfos);
        String contributeJson = JSON.toJSONString(mContribute);
        ContributeDraftTable contributeDraftTable = new ContributeDraftTable();
        contributeDraftTable.setIndex(draftIndex);
        contributeDraftTable.setUserId(userId);
        contributeDraftTable.setContent(contributeJson);
        // The title comes from the text field, not from contribute, and loadDraft puts it back
        // into the same field.
        contributeDraftTable.setTitle(tvTitle.getText().toString());
        // 状态
        DraftState draftState = new DraftState();
        draftState.setHavePosition(hasPosition);
        draftState.setHaveVedio(haveVideo);
        draftState.setMusicPath(musicPath);
        draftState.setBgmPath(bgmPath);
        draftState.setVideoPath(videoPath);
        draftState.setTitleImgUrls(titleImgUrls);
        String draft = JSON.toJSONString(draftState);
        contributeDraftTable.setState(draft);
        try {
            // A DbException is only printed, so callers cannot tell whether the draft was stored.
            db.saveOrUpdate(contributeDraftTable);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除草稿
     */
    private void deleteDraft() {
        // Refreshes draftTableList first, so the existence check below sees current rows.
        getDraftTableList();
        if (draftTableList == null || draftTableList.size() == 0) return;
        try {
            ContributeDraftTable table = getDraftByIndex(draftTableList, draftIndex);
            if (table == null)
                return;
            // Deletes by index and userId rather than by the row that was found.
            db.delete(ContributeDraftTable.class, WhereBuilder.b("index", "=", draftIndex).and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取草稿
     */
    private void getDraftTableList() {
        try {
            // Lists only the current user's drafts; on a DbException the previous list value is
            // kept.
            draftTableList = db.selector(ContributeDraftTable.class).where("userId", "=", userId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取草稿：标题、栏目、段落和音乐
     */
    private void loadDraft() {
        getDraftTableList();
        // With no list or no draft at this index the method returns, and the screen keeps its
        // defaults.
        ContributeDraftTable table = draftTableList == null ? null : getDraftByIndex(draftTableList, draftIndex);
        if (table == null) return;
        tvTitle.setText(table.getTitle());
        contribute = JSON.parseObject(table.getContent(), Contribute.class);
        // mParagraphList becomes the draft's own paragraph list, so later vote paragraphs are
        // appended to that list.
        mParagraphList = contribute.getParagraphs();
        for (ParagraphInfo paragraph : mParagraphList) {
            // When several resType 3 paragraphs exist, the label ends with the question of the
            // last one.
            if (paragraph.getResType() == 3) mTv_four.setText(paragraph.getQuestionTitle());
        }
        DraftState draftState = JSON.parseObject(table.getState(), DraftState.class);
        musicPath = draftState.getMusicPath();
        bgmPath = draftState.getBgmPath();
        // A saved bgm path restores the play icon, just as onActivityResult does after a new
        // choice.
        if (bgmPath != null) mContribute_music_icon.setImageResource(R.drawable.ic_bgm_play);
    }

    /**
     * 按索引查找草稿
     */
    private ContributeDraftTable getDraftByIndex(List<ContributeDraftTable> tableList, int index) {
        // Linear scan that returns the first draft with the given index, or null when none
        // matches.
        for (ContributeDraftTable tab : tableList) {
            if (tab.getIndex() == index) return tab;
        }
        return null;
    }

    /**
     * Each cast must match the view type in activity_contribute_style_one2; every later method
     * relies on these fields being set.
     */
    private void bindViews() {
        mIv_style_1 = (ImageView) findViewById(R.id.iv_style_1);
        mIv_style_2 = (ImageView) findViewById(R.id.iv_style_2);
        mIv_style_3 = (ImageView) findViewById(R.id.iv_style_3);
        mContribute_type_text_tv = (LinearLayout) findViewById(R.id.contribute_type_text_tv);
        spProvince = (Spinner) findViewById(R.id.sp_province);
        spCity = (Spinner) findViewById(R.id.sp_city);
        spType = (Spinner) findViewById(R.id.sp_type);
        tvTitle = (EditText) findViewById(R.id.tv_title);
        mLl_pic = (LinearLayout) findViewById(R.id.ll_pic);
        mIv_two = (ImageView) findViewById(R.id.iv_two);
        mIv_tv = (TextView) findViewById(R.id.iv_tv);
        mIv_three = (ImageView) findViewById(R.id.iv_three);
        mTv_three = (TextView) findViewById(R.id.tv_three);
        mIv_four = (ImageView) findViewById(R.id.iv_four);
        mTv_four = (TextView) findViewById(R.id.tv_four);
        mIv_one = (ImageView) findViewById(R.id.iv_one);
        mTv_one = (TextView) findViewById(R.id.tv_one);
        mLv_article = (RecyclerView) findViewById(R.id.lv_article);
        mContribute_secret_rg = (RadioGroup) findViewById(R.id.contribute_secret_rg);
        mContribute_secret_no = (RadioButton) findViewById(R.id.contribute_secret_no);
        mContribute_secret_yes = (RadioButton) findViewById(R.id.contribute_secret_yes);
        mContribute_music_name_tv = (LinearLayout) findViewById(R.id.contribute_music_name_tv);
        mContribute_music_icon = (ImageView) findViewById(R.id.contribute_music_icon);
        mContribute_contact = (TextView) findViewById(R.id.contribute_contact);
    }


}
