/*
 * Shows a three-generation family chart as a ViewGroup of fixed-size cards centred on one member.
 * setFamilyMember runs recycleAllView, initData, initWidthAndHeight and initView in that order.
 * That fills the shared view fields and lists, and onLayout and the draw methods both read them.
 * onLayout places every card on a grid of one card size plus gaps, and onDraw then draws the
 * connecting lines from the placed cards' coordinates. The children and grandchildren views must
 * line up index by index with the sorted member lists. Touch input pans by scrolling once a drag
 * passes a small threshold, and pinches scale the view. A tapped card reports its member through
 * OnFamilySelectListener.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xc.app.five_eight_four.BaseApplication;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.FamilyMember;
import com.xc.app.five_eight_four.util.DisplayUtil;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 组合View
 * 家族树View，加载家族树部分,3代关系，就是以我为中心，上需要父母、爷爷。下需要儿子、孙子（女）。平级需要兄弟姐妹、配偶。
 *  ↑
 *  爷爷
 *  ↑
 *  父亲 > < 我      兄弟、姐妹、配偶
 *         ↓
 *        儿子（女）
 *         ↓
 *        孙（女）
 */
public class FamilyTreeView extends ViewGroup implements ScaleGestureDetector.OnScaleGestureListener {


    /**
     * Card size in pixels. It is static, so every instance shares it, and each constructor
     * rewrites it from ITEM_WIDTH_DP and ITEM_HEIGHT_DP.
     */
    public static int mItemWidthPX;
    public static int mItemHeightPX;
    /**
     * Text sizes in sp, passed straight to TextView.setTextSize, which treats a bare float as sp.
     */
    private static final float NAME_TEXT_SIZE_SP = 14;
    private static final float CALL_TEXT_SIZE_SP = 11;
    /**
     * Lower bound in dp for mMaxHeightPX. initWidthAndHeight takes the larger of this and the
     * screen height.
     */
    private static final int MAX_HEIGHT_DP = 590;
    private static final int ITEM_WIDTH_DP = 50;
    private static final int ITEM_HEIGHT_DP = 105;
    /**
     * Stroke width of every connecting line, converted to pixels in the constructor.
     */
    private static final int LINE_WIDTH_DP = 1;
    /**
     * Gap between neighbouring cards. Layout steps sideways by card width plus this gap, and
     * vertical rows are spaced by card height plus twice this gap.
     */
    private static final int SPACE_WIDTH_DP = 20;

    /**
     * Drag threshold in dp, converted into mScrollWidth. onInterceptTouchEvent takes the gesture
     * over once either axis moves at least that far.
     */
    private static final int SCROLL_WIDTH = 2;
    private int mSpacePX;
    private int mScrollWidth;
    private int mLineWidthPX;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Finger span of the current scale event, refreshed in onScale.
     */
    private float currentSpan;
    private float previousSpan;

    /**
     * Chart extent computed by initWidthAndHeight. mGrandChildrenMaxWidth is the grandchild row
     * width that onLayout uses to centre the children rows under the central card.
     */
    private int mMaxHeightPX;
    private int mMaxWidthPX;
    private int mGrandChildrenMaxWidth;

    /**
     * The central member. Its flag decides which card gets the red selection circle in
     * createFamilyView.
     */
    private FamilyMember mFamilyMember;// 我的数据
    private FamilyMember mMyFather;// 父亲数据
    private FamilyMember mMyMouther;// 母亲数据
    private List<FamilyMember> mMySpouse;// 配偶们的数据
    private List<FamilyMember> mMyBrothers;// 兄弟姐妹的数据
    private List<FamilyMember> mMyChildren;// 子女的数据

    /**
     * Card views rebuilt on each setFamilyMember. A single-view field stays null when that
     * relative is absent, and the draw methods test for that null before drawing its line.
     */
    private View mPaternalGrandFatherView;// 爷爷view
    private View mFatherView;// 父亲view
    private View mMoutherView;// 母亲view
    private View mMineView;// 我
    private List<View> mSpousesView;// 配偶view
    private List<View> mBrothersView;// 兄弟姐妹view
    private List<View> mChildrenView;// 儿子view
    private List<View> mGrandChildrenView;// 孙子女view

    /**
     * EXACTLY specs at card size, built once. onMeasure applies them to every child, so each card
     * is exactly one card size, whatever its layout params say.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;
    /**
     * Shared stroke paint and a path that every draw step resets before adding its own segment.
     * LineAnimation also changes this paint's path effect.
     */
    private Paint mPaint;
    private Path mPath;
    // 当前缩放倍数
    private float mCurrentScale;

    // 当前滚动的位置
    private int mCurrentX;
    /**
     * Scroll target while panning. onInterceptTouchEvent seeds it from getScrollX and getScrollY
     * on each ACTION_DOWN, and ACTION_MOVE in onTouchEvent shifts it.
     */
    private int mCurrentY;
    /**
     * Position of the last tapped card. When either value is nonzero, onLayout puts the central
     * card there instead of in the middle.
     */
    private int mCurrentLeft = 0;
    private int mCurrentTop = 0;
    /**
     * Scroll offset saved on a tap. The pair 0,0 means "not set", and onLayout then computes a
     * centred offset instead.
     */
    private int mCurrentScrollX = 0;
    private int mCurrentScrollY = 0;
    /**
     * Visible size taken from the last measure specs, falling back to the screen size when a spec
     * size is 0.
     */
    private int mShowWidthPX;
    private int mShowHeightPX;


    /**
     * 拦截时的位置
     */
    private int mLastInterceptX;
    /**
     * Point of the last ACTION_DOWN seen by onInterceptTouchEvent. Move distances for the
     * intercept decision are measured from here and not from the previous move.
     */
    private int mLastInterceptY;
    /**
     * Compared with "女" in createFamilyView: "女" gives the "父:" prefix and any other value gives
     * "母：". It is taken from the member passed to setFamilyMember, not from the card being built.
     */
    private String sex = "女";//这里的 性别是外层人的性别，用来决定“父:”或“母：”的前缀。
    /**
     * move
     *
     */
    public int mLastTouchX;
    /**
     * Last finger position. onTouchEvent uses it for move deltas, and the click listener passes it
     * to onFamilySelect as the left and top arguments.
     */
    public int mLastTouchY;
    /**
     * Set by each ACTION_MOVE to whether the finger moved since the previous event. ACTION_UP
     * calls clickOn only while it is false, then clears it.
     */
    public boolean isMove = false;
    /**
     * State for LineAnimation: the dash effect rebuilt on every frame, the measure of mPath, and
     * the current animated value.
     */
    private PathEffect mEffect;
    private PathMeasure mPathMeasure;
    private float fraction = 0;
    private ValueAnimator mAnimator;
    private OnFamilySelectListener mOnFamilySelectListener;
    /**
     * Shared by every card. It stores the tapped card's position and the current scroll so the
     * next onLayout reuses them, then passes the card's FamilyMember tag to the listener.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnFamilySelectListener != null) {
                mCurrentLeft = v.getLeft();
                mCurrentTop = v.getTop();
                mCurrentScrollX = getScrollX();
                mCurrentScrollY = getScrollY();
                LogUtils.d("滑动位置:" + mCurrentScrollX);
                LogUtils.d("滑动位置:" + mCurrentScrollY);
                LogUtils.d("mCurrentLeft:" + mCurrentLeft);
                LogUtils.d("mCurrentTop:" + mCurrentTop);
                if (!( (FamilyMember) v.getTag()).getMemberId().equals("memberId")) {//如果查询记录的人物不是父亲节点的空人，那么进行跳转，否则点击无反应

                    mOnFamilySelectListener.onFamilySelect((FamilyMember) v.getTag(), mLastTouchX, mLastTouchY);
                }
            }
        }
    };

    public FamilyTreeView(Context context) {
        // Each shorter constructor passes defaults down to the three-argument one, which does all
        // the setup.
        this(context, null);
    }

    public FamilyTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers (needToHandle, scaleTemp, the distance temps) have already run by
        // this point, because Java runs them right after super and before the constructor body.
        mCurrentScale = 1.0f;
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        mScreenWidth = DisplayUtil.getScreenWidth();
        mScreenHeight = DisplayUtil.getScreenHeight();
        // Converts every dp constant to pixels once, so layout and drawing work only in pixels.
        mScrollWidth = DisplayUtil.dip2px(SCROLL_WIDTH);
        mSpacePX = DisplayUtil.dip2px(SPACE_WIDTH_DP);
        mLineWidthPX = DisplayUtil.dip2px(LINE_WIDTH_DP);
        mItemWidthPX = DisplayUtil.dip2px(ITEM_WIDTH_DP);
        mItemHeightPX = DisplayUtil.dip2px(ITEM_HEIGHT_DP);
        mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mItemWidthPX, MeasureSpec.EXACTLY);
        mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeightPX, MeasureSpec.EXACTLY);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.reset();
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mLineWidthPX);
        // STROKE makes drawPath draw the path as a line instead of filling it.
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();
        mPath.reset();


    }

    public void LineAnimation() {
        // Measures whatever mPath holds at call time. Each draw step resets mPath, so this is the
        // segment drawn last.
        mPathMeasure = new PathMeasure(mPath, false);

        final float length = mPathMeasure.getLength();
        // Runs from 1 to 0. The later setDuration call replaces the earlier one, so the animation
        // lasts 2000 ms.
        mAnimator = ValueAnimator.ofFloat(1, 0);
        mAnimator.setDuration(5000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(2000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                fraction = (float) animator.getAnimatedValue();
                // Dash of one full length on and one full length off, shifted by length times
                // fraction. At fraction 1 the path starts in the off part and nothing shows; at 0
                // the whole path shows. The effect stays on the shared mPaint afterwards, so every
                // later line drawn with mPaint uses it.
                mEffect = new DashPathEffect(new float[]{length, length}, length * fraction);
                mPaint.setPathEffect(mEffect);
                invalidate();
            }
        });
        mAnimator.start();
    }


    /**
     * 回收view至缓存池
     */
    private void recycleAllView() {
        // Detaches every card, then empties or creates each view list, so initView can add to the
        // lists without null checks.
        removeAllViews();
        mPaternalGrandFatherView = null;
        mFatherView = null;
        mMoutherView = null;
        mMineView = null;

        if (mSpousesView != null) {
            mSpousesView.clear();
        } else {
            mSpousesView = new ArrayList<>();
        }

        if (mBrothersView != null) {
            mBrothersView.clear();
        } else {
            mBrothersView = new ArrayList<>();
        }

        if (mChildrenView != null) {
            mChildrenView.clear();
        } else {
            mChildrenView = new ArrayList<>();
        }

        if (mGrandChildrenView != null) {
            mGrandChildrenView.clear();
        } else {
            mGrandChildrenView = new ArrayList<>();
        }
    }

    /**
     * 初始化家族树关系数据
     *
     * @param familyTree 家族树
     */
    private void initData(FamilyMember familyTree) {
        // Keeps the lists returned by the member's getters, not copies. Sorting them later in
        // initView therefore reorders the member's own lists.
        mFamilyMember = familyTree;
        // With an empty flag the central member is selected; otherwise createFamilyView selects
        // the card whose memberId equals the flag.
        if (mFamilyMember.getFlag().isEmpty()) {//没有指定选中标识时，默认选中自己
            mFamilyMember.setSelect(true);
        }
        // init spouse data
        mMySpouse = mFamilyMember.getSpouse();

        // init father and mouther
        mMyFather = mFamilyMember.getFather();
        mMyMouther = mFamilyMember.getMother();

        // init brothers and sisters
        mMyBrothers = mFamilyMember.getBrothers();

        // init children
        mMyChildren = mFamilyMember.getChildren();

    }

    /**
     * 计算家族树宽高
     */
    private void initWidthAndHeight() {
        // Row widths in dp. Indexes 2, 3 and 4 are the central member's row, the children row and
        // the grandchildren row; 0 and 1 keep fixed widths.
        int[] itemWidthDp = {390, 280, 50, 50, 50};
        if (null != mMySpouse) {
            //170是用于 给自己和配偶腾出位置。
            itemWidthDp[2] = 170 ;
        }
        // More than one sibling overrides the spouse width. For example, 3 siblings give 50 + 3 *
        // 140 = 470 dp.
        if (null != mMyBrothers && mMyBrothers.size() > 1) {
            itemWidthDp[2] = 50 + mMyBrothers.size() * 70 * 2;
        }
        if (null != mMyChildren) {
            itemWidthDp[3] += (mMyChildren.size() * 70);
            itemWidthDp[4] = 0;

            // Every branch below comes to 70 dp per grandchild, or 70 dp for a child without any.
            // 70 is one 50 dp card plus a 20 dp gap.
            for (int i = 0; i < mMyChildren.size(); i++) {
                int addWidth = 70;
                FamilyMember familyMember = mMyChildren.get(i);
                List<FamilyMember> childrenMembers = familyMember.getChildren();//获取子子孙
                if (null != childrenMembers && childrenMembers.size() > 0) {
                    int cSize = childrenMembers.size();//其中，判断在有孙子女的前提下，这里的容量大于等于1
                    // The widths per child are 70dp per grandchild, as onLayout places them. A
                    // child's spouse gets no card, so a spouse list takes no width.
                    if (1 == cSize && 1 == mMyChildren.size())
                        addWidth = 70;
                    else if (2 == cSize && null != familyMember.getSpouse()) {
                        addWidth = 70 * 2;
                    } else
                        addWidth = 70 * cSize;
                } else if (mMyChildren.size() > 1) {
                    if (null != familyMember.getSpouse())
                        addWidth = 70;
                }
                itemWidthDp[4] += addWidth;
            }
            // Removes the trailing gap after the last card. For example, 2 children, one with 3
            // grandchildren and one with none, give 210 + 70 - 20 = 260 dp.
            itemWidthDp[4] -= 20;
            mGrandChildrenMaxWidth = DisplayUtil.dip2px(itemWidthDp[4]);
        }

        // Width is at least the screen width and otherwise the widest row.
        mMaxWidthPX = mScreenWidth;
        for (int i = 0; i < itemWidthDp.length; i++) {
            int tempWidth = DisplayUtil.dip2px(itemWidthDp[i]);
            if (tempWidth > mMaxWidthPX) {
                mMaxWidthPX = tempWidth;
            }
        }

        // Height is at least MAX_HEIGHT_DP and at least the screen height.
        mMaxHeightPX = Math.max(DisplayUtil.dip2px(MAX_HEIGHT_DP), mScreenHeight);
    }

    /**
     * 将View加入ViewGroup
     */
    private void initView() {
        // Every createFamilyView call also adds the card to this ViewGroup, so creation order is
        // child order. The label passed here also picks the placeholder avatar.
        mMineView = createFamilyView(mFamilyMember, "我");

        mSpousesView.clear();
        if (null != mMySpouse) {
            for (FamilyMember familyMember : mMySpouse) {
                // Spouse label follows each spouse's own sex.
                mSpousesView.add(createFamilyView(familyMember, "女".equals(familyMember.getSex()) ? "妻子" : "丈夫"));
            }
        }

        if (null != mMyFather) {
            // The grandfather card is built only through the father, so with no father there is no
            // grandfather card.
            mFatherView = createFamilyView(mMyFather, "女".equals(mMyFather.getSex()) ? "母亲" : "父亲");
            FamilyMember grandParent = mMyFather.getFather();
            if (grandParent != null) {
                mPaternalGrandFatherView = createFamilyView(grandParent, "爷爷");
            }
        }
        if (null != mMyMouther) {
            mMoutherView = createFamilyView(mMyMouther,"女".equals(mMyMouther.getSex()) ? "母亲" : "父亲");
        }

        mBrothersView.clear();
        if (null != mMyBrothers) {

            // Siblings are sorted ascending, while children and grandchildren below are sorted
            // descending. onLayout still splits siblings left or right by seniority, not by this
            // order.
            Collections.sort(mMyBrothers, new Comparator<FamilyMember>() {
                @Override
                public int compare(FamilyMember o1, FamilyMember o2) {
                    return o1.compareTo(o2);
                }
            });
            for (FamilyMember familyMember : mMyBrothers) {
                LogUtils.d("代数：" + familyMember.getSeniority());
                mBrothersView.add(createFamilyView(familyMember, familyMember.getSex().equals("女") ? "姐妹" : "兄弟"));
            }
        }

        mChildrenView.clear();
        if (mMyChildren != null) {
            // Sorts mMyChildren in place. onLayout and drawChildrenLine read mMyChildren.get(i)
            // alongside mChildrenView.get(i), so both follow this order.
            Collections.sort(mMyChildren, new Comparator<FamilyMember>() {
                @Override
                public int compare(FamilyMember o1, FamilyMember o2) {
                    return o2.compareTo(o1);
                }
            });
            for (FamilyMember familyMember : mMyChildren) {
                // An adopted child's label depends on getAdoptedLength: 1, 2 or 3 choose the
                // child, grandchild or great-grandchild adopted labels.
                if (familyMember.isAdopted()) {
                    if (familyMember.getAdoptedLength() == 1) {
                        mChildrenView.add(createFamilyView(familyMember, familyMember.getSex().equals("女") ? "抚女" : "抚子"));
                    } else if (familyMember.getAdoptedLength() == 2) {
                        mChildrenView.add(createFamilyView(familyMember, familyMember.getSex().equals("女") ? "抚孙女" : "抚孙"));
                    } else if (familyMember.getAdoptedLength() == 3) {
                        mChildrenView.add(createFamilyView(familyMember, familyMember.getSex().equals("女") ? "抚曾孙女" : "抚曾孙"));
                    }
                } else {
                    mChildrenView.add(createFamilyView(familyMember, familyMember.getSex().equals("女") ? "女儿" : "儿子"));
                }

                // Grandchildren of every child are added to one flat list in child order. onLayout
                // and drawChildrenLine walk that list with a running index.
                List<FamilyMember> sonAndDaughter = familyMember.getChildren();//获取多个子孙女
                if (null != sonAndDaughter && sonAndDaughter.size() > 0) {
                    Collections.sort(sonAndDaughter, new Comparator<FamilyMember>() {
                        @Override
                        public int compare(FamilyMember o1, FamilyMember o2) {
                            return o2.compareTo(o1);
                        }
                    });
                    for (FamilyMember grandChild : sonAndDaughter) {//获取多个子孙女的信息,
                        mGrandChildrenView.add(createFamilyView(grandChild, grandChild.getSex().equals("女") ? "孙女" : "孙子"));
                    }

                }
            }
        }
    }

    /**
     * 创建家族View
     *
     * @param familyMember 家族成员数据
     * @param call         称呼
     * @return
     */
    private View createFamilyView(FamilyMember familyMember, String call) {
        // Inflating with this as parent but without attaching gives the card layout params to
        // resize. addView at the end attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_family, this, false);
        view.getLayoutParams().width = mItemWidthPX;
        view.getLayoutParams().height = mItemHeightPX;
        // The tag holds the member, and the click listener and the sibling split both read it
        // back.
        view.setTag(familyMember);

        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_avatar.getLayoutParams().height = mItemWidthPX;
        TextView tv_call = view.findViewById(R.id.tv_call);
        // Each text line gets half the space under the square avatar. For example, at density 2
        // that is (210 - 100) / 2 = 55 px.
        tv_call.getLayoutParams().height = (mItemHeightPX - mItemWidthPX) / 2;
        tv_call.setTextSize(CALL_TEXT_SIZE_SP);
        tv_call.setText(call);
        ImageView iv_sex = view.findViewById(R.id.iv_sex);
        // The sex icon is set only for "男" or "女"; any other value keeps whatever the layout
        // defines.
        if ("男".equals(familyMember.getSex())) {
            iv_sex.setImageResource(R.drawable.nande);
        } else if ("女".equals(familyMember.getSex())) {
            iv_sex.setImageResource(R.drawable.nvde);
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.getLayoutParams().height = (mItemHeightPX - mItemWidthPX) / 2;
        tv_name.setTextSize(NAME_TEXT_SIZE_SP);
        tv_name.setText(familyMember.getMemberName());

        TextView dunwei = null;
        LogUtils.d("多个母亲"+familyMember.getMotherName());
        // The extra line appears only when the member has a non-empty motherName. It uses the
        // prefix chosen from the sex field.
        if (!familyMember.getMotherName().isEmpty()) {
            dunwei = view.findViewById(R.id.tv_mama);//显示 父：XXX 或 母：XXX
            dunwei.setVisibility(VISIBLE);
            dunwei.getLayoutParams().height = DisplayUtil.dip2px(15);
            dunwei.setTextSize(10);
            dunwei.setText(("女".equals(sex) ? "父:" : "母：") + familyMember.getMotherName());
        }
        String imageUrl = familyMember.getMemberImg();
        ImageView iv_bm = view.findViewById(R.id.iv_bm);
        iv_bm.getLayoutParams().height = DisplayUtil.dip2px(15);
        iv_bm.getLayoutParams().width = DisplayUtil.dip2px(30);
        iv_bm.setVisibility(GONE);


        // Loads the avatar URL into a circle. While loading or on failure it shows the drawable
        // that setImageViewTouxiang picks for the label.
        Glide.with(getContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(this.setImageViewTouxiang(call))
                        .error(this.setImageViewTouxiang(call))
                        .centerCrop()
                        .circleCrop()
                        .dontAnimate())
                .into(iv_avatar);
        // A secret member owned by the current customer only gets the badge. One owned by someone
        // else gets the fixed secret avatar, and the next block hides its texts too.
        if (familyMember.isSecurity()) {
            LogUtils.d("用户属于谁的id:" + BaseApplication.getCustomerId());

            // The customer id is compared as a string built by concatenating "" with
            // BaseApplication.getCustomerId().
            if (familyMember.getCustomerId().equals("" + BaseApplication.getCustomerId())) {//成员属于当前用户时，显示保密标识
                iv_bm.setVisibility(VISIBLE);
            } else {
                Glide.with(getContext())//成员不属于当前用户时，显示保密头像
                        .load(R.drawable.baomi2)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.baomi2)
                                .error(R.drawable.baomi2)
                                .centerCrop()
                                .circleCrop()
                                .dontAnimate())
                        .into(iv_avatar);
            }
        }
        if (familyMember.isSecurity() && !familyMember.getCustomerId().equals("" + BaseApplication.getCustomerId())) {//已设为保密且不属于当前用户时，隐藏信息

            tv_call.setVisibility(GONE);
            iv_sex.setVisibility(GONE);
            tv_name.setVisibility(GONE);
            if (dunwei != null) {
                dunwei.setVisibility(GONE);

            }

        }
        // setSelect changes the member object itself, so the flag-matched member stays selected in
        // the data after this call.
        if (mFamilyMember.getFlag().equals(familyMember.getMemberId())) {
            familyMember.setSelect(true);
        }
        if (familyMember.isSelect()) {
            iv_avatar.setBackgroundResource(R.drawable.shape_red_circle);
        }


        // All cards share one listener, which tells cards apart by their tag.
        view.setOnClickListener(click);


        // Attaching the card here is what makes it a child for onMeasure and onLayout.
        addView(view);
        return view;
    }

    /**
     * Maps a relation label to a placeholder drawable. Any label not listed, such as "母亲" or "丈夫",
     * gets the default set first.
     */
    public int setImageViewTouxiang(String sex) {
        int moren =R.drawable.touxiang5;
        if ("爷爷".equals(sex)) {
            moren = R.drawable.touxiang3;
        } else if ("父亲".equals(sex)) {
            moren = R.drawable.touxiang6;
        } else if ("我".equals(sex)) {
            moren = R.drawable.touxiang2;
        } else if ("妻子".equals(sex)) {
            moren = R.drawable.touxiang1;
        } else if ("兄弟".equals(sex)) {
            moren = R.drawable.touxiang2;
        } else if ("姐妹".equals(sex)) {
            moren = R.drawable.touxiang2;
        } else if ("儿子".equals(sex)) {
            moren = R.drawable.touxiang3;
        } else if ("女儿".equals(sex)) {
            moren = R.drawable.touxiang4;
        } else if ("孙子".equals(sex)) {
            moren = R.drawable.touxiang6;
        } else if ("孙女".equals(sex)) {
            moren = R.drawable.touxiang5;
        }


        return moren;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec size of 0 falls back to the screen size, so later centring maths never works from
        // zero.
        mShowWidthPX = MeasureSpec.getSize(widthMeasureSpec);
        mShowHeightPX = MeasureSpec.getSize(heightMeasureSpec);

        if (mShowWidthPX == 0) {
            mShowWidthPX = mScreenWidth;
        }
        if (mShowHeightPX == 0) {
            mShowHeightPX = mScreenHeight;
        }

        // Every card is measured exactly at card size.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(mWidthMeasureSpec, mHeightMeasureSpec);
        }
        // The view always reports the screen size as its own size, whatever the specs ask for.
        setMeasuredDimension(mScreenWidth, mScreenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, top;
        LogUtils.d("整个ViewGroup滚动位置mCurrentScrollX：" + mCurrentScrollX);
        LogUtils.d("整个ViewGroup滚动位置mCurrentScrollY：" + mCurrentScrollY);
        // First layout, or a saved scroll of exactly 0,0, centres the scroll on the bounds. For l
        // = 0, r = 1080 and a visible width of 1080 this gives 0, so the next layout computes it
        // again.
        if (mCurrentScrollX == 0 && mCurrentScrollY == 0) {
            mCurrentScrollX  = (l + r - mShowWidthPX) / 2;
            mCurrentScrollY  = (t + b - mShowHeightPX)/ 2;
            LogUtils.d("占屏幕高度"+mShowHeightPX);
            LogUtils.d("占屏幕宽度"+mShowWidthPX);
            LogUtils.d("左" + l + "上" + t);
            LogUtils.d("右" + r + "下" + b);
            LogUtils.d("整个ViewGroup滚动位置mCurrentScrollX1：" + mCurrentScrollX);
            LogUtils.d("整个ViewGroup滚动位置mCurrentScrollY1：" + mCurrentScrollY);
        }



        // Restores the scroll saved on the last tap, or the centred one, before placing cards.
        scrollTo(mCurrentScrollX ,mCurrentScrollY);
        if (mMineView != null) {
            // Default placement centres the card. For bounds 0..1080 and a 150 px card, left =
            // 465.
            if (mCurrentLeft == 0 && mCurrentTop == 0) {
                left = (l + r - mItemWidthPX) / 2;
                top = (t + b - mItemHeightPX) / 2;
            } else {
                left = mCurrentLeft;
                top = mCurrentTop;
            }


            setChildViewFrame(mMineView, left, top, mItemWidthPX, mItemHeightPX);
            //布局配偶
            if (null != mSpousesView && mSpousesView.size() > 0) {
                int size = mSpousesView.size();
                int deviation;//偏移量
                for (int i = 0; i < size; i++) {
                    View viewSpouse = mSpousesView.get(i);
                    // Spouse i sits i + 1 slots to the right, with one slot being card width plus
                    // gap.
                    deviation = (i + 1) * (mSpacePX + mItemWidthPX);
                    setChildViewFrame(viewSpouse, left + deviation, top, mItemWidthPX, mItemHeightPX);
                }
            }


            // One row step is card height plus two gaps. The father row is one step up and the
            // grandfather row two.
            int deviationY = mSpacePX * 2 + mItemHeightPX;
            int parentHeight = top - deviationY;// 父亲高度Y值
            int grandParentY = parentHeight - deviationY;// 爷爷高度Y值
            if (null != mFatherView) {
                setChildViewFrame(mFatherView, left, parentHeight, mItemWidthPX, mItemHeightPX);
                //爷爷只在父亲上方展示
                setGrandParentFrame(mPaternalGrandFatherView, null, left, grandParentY);
            }

            if (null != mMoutherView) {
                // The mother sits one slot right of the father, on the parent row.
                int deviationX = mSpacePX + mItemWidthPX + left;//偏移量

                setChildViewFrame(mMoutherView, deviationX, parentHeight, mItemWidthPX, mItemHeightPX);

            }

            if (null != mBrothersView && mBrothersView.size() > 0) {
                List<View> rightBrotherList = new ArrayList<>();
                List<View> leftBrotherList = new ArrayList<>();
                // 分成左右2个集合
                for (int i = 0; i < mBrothersView.size(); i++) {
                    View view = mBrothersView.get(i);
                    // Seniority strings must parse as longs; Long.parseLong throws
                    // NumberFormatException otherwise. Siblings at or above the central member's
                    // seniority go right and the rest go left.
                    long Seniority = Long.parseLong(((FamilyMember) view.getTag()).getSeniority());//姐姐哥哥在左
                    if (Seniority >= Long.parseLong(mFamilyMember.getSeniority())) {
                        rightBrotherList.add(view);
                    } else {

                        leftBrotherList.add(view);
                    }
                }

                int brothersSize;//有几个兄弟姐妹
                // 右侧 排序后的 集合，从右至左安放
                for (int i = 0; i < rightBrotherList.size(); i++) {
                    View view = rightBrotherList.get(i);
                    // Right siblings sit past the spouses, with list order running outward from
                    // right to left. With 1 spouse and 2 right siblings, index 0 goes 3 slots
                    // right and index 1 goes 2.
                    brothersSize = mSpousesView.size() + rightBrotherList.size() - i;
                    int deviationBrothers = brothersSize * (mSpacePX + mItemWidthPX);//偏移量
                    setChildViewFrame(view, left + deviationBrothers, top, mItemWidthPX, mItemHeightPX);
                }

                // 左侧 排序后的 集合，从左至右安放
                for (int i = 0; i < leftBrotherList.size(); i++) {
                    View view = leftBrotherList.get(i);
                    // Left siblings move outward one slot each: index 0 is one slot left, index 1
                    // two.
                    brothersSize = i + 1;
                    int deviationBrothers = brothersSize * (mSpacePX + mItemWidthPX);//偏移量
                    setChildViewFrame(view, left - deviationBrothers, top, mItemWidthPX, mItemHeightPX);
                }
            }

            //儿子女们的位置 和 孙子女的位置
            if (null != mChildrenView && mChildrenView.size() > 0) {
                int deviationChildX = mSpacePX * 2 + mItemHeightPX;//偏移量
                // Starts the child row so the grandchild row width is centred under the central
                // card's middle. With exactly one spouse it is centred under the middle of the gap
                // between the two.
                int childLeft = left + mItemWidthPX / 2 - mGrandChildrenMaxWidth / 2;// 初始值
                if (null != mSpousesView && mSpousesView.size() == 1) {
                    childLeft = left + mItemWidthPX + mSpacePX / 2 - mGrandChildrenMaxWidth / 2;
                }
                // The children row is one row step below the central card, and the grandchild row
                // one more.
                int childTop = top + deviationChildX;
                int grandChildTop = childTop + deviationChildX;

                int childSize = mChildrenView.size();
                int grandChildIndex = 0;
                for (int i = 0; i < childSize; i++) {
                    View childView = mChildrenView.get(i);
                    List<FamilyMember> grandChildren = mMyChildren.get(i).getChildren();
                    int childViewLeft;
                    if (null != grandChildren && grandChildren.size() > 0) {
                        // 当用户成员具有孙子女时，先排孙子女，然后放置儿子。
                        int gChildSize = grandChildren.size();
                        int grandChildLeft = childLeft;
                        int lastGrandChildLeft = childLeft;
                        for (int j = 0; j < gChildSize; j++) {
                            View grandChildView = mGrandChildrenView.get(grandChildIndex);
                            setChildViewFrame(grandChildView, grandChildLeft, grandChildTop, mItemWidthPX, mItemHeightPX);
                            lastGrandChildLeft = grandChildLeft;
                            grandChildLeft = grandChildLeft + mItemWidthPX + mSpacePX;
                            grandChildIndex++;
                        }
                        // 将儿子位置放在孙子位置的中间
                        childViewLeft = (lastGrandChildLeft - childLeft) / 2 + childLeft;
                        childLeft = grandChildLeft;
                    } else {// 不具备孙子女的情况下， 按序放置儿子
                        childViewLeft = childLeft;
                        // A child without grandchildren takes one slot and moves the cursor one
                        // slot on.
                        childLeft = childLeft + mSpacePX + mItemWidthPX;
                    }


                    setChildViewFrame(childView, childViewLeft, childTop, mItemWidthPX, mItemHeightPX);
                }
            }
        }
    }

    private void setGrandParentFrame(View paternal, View maternal, int l, int t) {
        // With both grandparents given, each shifts two thirds of a card width off the father's x.
        // With only one given, it sits right at the father's x.
        int pl = l;
        int ml = l;
        if (null != paternal && null != maternal) {
            pl = l - (2 * mItemWidthPX) / 3;
            ml = l + (2 * mItemWidthPX) / 3;
        }
        if (null != paternal) {
            setChildViewFrame(paternal, pl, t, mItemWidthPX, mItemHeightPX);
        }
        if (null != maternal) {
            setChildViewFrame(maternal, ml, t, mItemWidthPX, mItemHeightPX);
        }
    }


    private void setChildViewFrame(View childView, int l, int t, int r, int b) {
        // Turns width and height into the right and bottom edges that View.layout expects.
        childView.layout(l, t, l + r, t + b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every line uses getX and getY, so it follows where onLayout placed the cards,
        // translation included.
        drawSpouseLine(canvas);
        drawParentLine(canvas);
        drawBrothersLine(canvas);
        drawChildrenLine(canvas);

    }

    /**
     * 绘制配偶（夫妻）连接线
     *
     * @param canvas
     */
    private void drawSpouseLine(Canvas canvas) {
        if (null != mSpousesView) {
            for (View spouseView : mSpousesView) {

                // A half-card stub going left from each spouse's left edge, at the avatar's middle
                // height, which is half the card width down because the avatar is square.
                int startX = (int) spouseView.getX();
                int startY = (int) spouseView.getY() + mItemWidthPX / 2;
                int endX = (int) spouseView.getX() - mItemWidthPX / 2;

                mPath.reset();
                mPath.moveTo(startX, startY);
                mPath.lineTo(endX, startY);
                canvas.drawPath(mPath, mPaint);
            }
        }

    }

    /**
     * 绘制父连接线
     *
     * @param canvas
     */
    private void drawParentLine(Canvas canvas) {
        // 首先判断我自己存在与否.
        if (null != mMineView) {
            LogUtils.d("我的view:" + mMineView);
            int left = (int) mMineView.getX();
            int mineTop = (int) mMineView.getY();

            // 1、有父亲时，从自己向上连接到父亲
            if (haveEitherParent()) {
                left = left + mItemWidthPX/2;
                mineTop = mineTop + mItemWidthPX/2;

                // Runs vertically from the centre of the central card's avatar up to the centre of
                // the father's avatar.
                int fatherTop = mineTop;
                if (null != mFatherView) {
                    fatherTop = (int) mFatherView.getY() + mItemWidthPX / 2;
                }
                mPath.reset();
                mPath.moveTo(left, mineTop);
                mPath.lineTo(left, fatherTop);
                canvas.drawPath(mPath, mPaint);
            }


            // 1.1 爷爷的连接线
            if (null != mPaternalGrandFatherView) {
                // Passes null for the maternal side, so only the vertical father-to-grandfather
                // line is drawn.
                drawGrandParentLine(canvas, mFatherView, mPaternalGrandFatherView, null);
            }
        }
        // 2、母亲的连接线是最简单的，横线就成。
        if (null != mMoutherView) {
            int startX = (int) mMoutherView.getX();
            int startY = (int) mMoutherView.getY() + mItemWidthPX / 2;
            int endX = (int) mMoutherView.getX() - mItemWidthPX / 2;
            mPath.reset();

            Paint p = null;
            // A mother flagged isDottedLine gets a new red 4-on, 4-off dashed paint on each draw;
            // otherwise the shared paint is used.
            if (mMyMouther.isDottedLine == true) {//需要虚线时，使用红色虚线画笔
                p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.reset();
                p.setColor(Color.RED);
                p.setStrokeWidth(mLineWidthPX);
                p.setStyle(Paint.Style.STROKE);
                PathEffect effects = new DashPathEffect(new float[]{4, 4}, 0);
                p.setPathEffect(effects);
            }

            mPath.moveTo(startX, startY);
            mPath.lineTo(endX, startY);
            canvas.drawPath(mPath, p == null ? mPaint : p);//如果现在画的是一条虚线，那么就安排上虚线，否则就实线。
        }
    }

    /**
     * 绘制爷爷的连接线，需要传入父亲的和爷爷的。
     *
     * @param canvas
     * @param fatherView
     * @param paternalGrandFatherView
     * @param maternalGrandFatherView
     */
    private void drawGrandParentLine(Canvas canvas, View fatherView, View paternalGrandFatherView, View maternalGrandFatherView) {
        // Starts at the centre of the father's avatar. Without any grandparent, endY equals startY
        // and the line has zero length.
        int startX = (int) fatherView.getX() + mItemWidthPX / 2;
        int startY = (int) fatherView.getY() + mItemWidthPX / 2;
        int endY;
        if (null != paternalGrandFatherView) {
            endY = (int) paternalGrandFatherView.getY() + mItemWidthPX / 2;
        } else if (null != maternalGrandFatherView) {
            endY = (int) maternalGrandFatherView.getY() + mItemWidthPX / 2;
        } else {
            endY = startY;
        }

        mPath.reset();
        mPath.moveTo(startX, startY);
        mPath.lineTo(startX, endY);
        canvas.drawPath(mPath, mPaint);

        // The horizontal bar between grandparents is drawn only when both views are given.
        if (null != paternalGrandFatherView && null != maternalGrandFatherView) {
            int paternalX = (int) paternalGrandFatherView.getX() + mItemWidthPX / 2;
            int maternalX = (int) maternalGrandFatherView.getX() + mItemWidthPX / 2;

            mPath.reset();
            mPath.moveTo(paternalX, endY);
            mPath.lineTo(maternalX, endY);
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * 绘制兄弟姐妹的连接线
     * @param canvas
     */
    private void drawBrothersLine(Canvas canvas) {
        if (null != mBrothersView && mBrothersView.size() > 0) {
            // This repeats the seniority split from onLayout. The two must match, or lines would
            // connect to the wrong cards.
            List<View> rightBrotherList = new ArrayList<>();
            List<View> leftBrotherList = new ArrayList<>();
            // 分成左右2个集合
            for (int i = 0; i < mBrothersView.size(); i++) {
                View view = mBrothersView.get(i);
                long Seniority = Long.parseLong(((FamilyMember) view.getTag()).getSeniority());//姐姐哥哥在左
                if (Seniority >= Long.parseLong(mFamilyMember.getSeniority())) {
                    rightBrotherList.add(view);
                } else {
                    leftBrotherList.add(view);
                }
            }
            // 生成左侧连接线
            if (leftBrotherList.size() > 0) {
                View leftBrotherView;
                int size = leftBrotherList.size() - 1;
                // 从最左侧的兄弟姐妹连到自己
                leftBrotherView = leftBrotherList.get(size);
                int startX = (int) leftBrotherView.getX() + mItemWidthPX / 2;
                int endX = (int) mMineView.getX() + mItemWidthPX / 2;
                int startY = (int) leftBrotherView.getY() - mSpacePX;
                mPath.reset();
                mPath.moveTo(startX, startY);
                mPath.lineTo(endX, startY);
                canvas.drawPath(mPath, mPaint);

                for (View brotherView : leftBrotherList) {
                    // Each sibling's vertical runs from one gap below its top up to the bar, so it
                    // crosses the top of the card.
                    int brotherY = (int) brotherView.getY() + mSpacePX;
                    int brotherX = (int) brotherView.getX() + mItemWidthPX / 2;
                    mPath.reset();
                    mPath.moveTo(brotherX, brotherY);
                    mPath.lineTo(brotherX, startY);
                    canvas.drawPath(mPath, mPaint);
                }

            }

            //生成右侧连接线
            if (rightBrotherList.size() > 0) {
                View rightBrotherView;
                // This is index 0, which onLayout places farthest right.
                int size = rightBrotherList.size() - rightBrotherList.size();
                rightBrotherView = rightBrotherList.get(size);

                int startX = (int) rightBrotherView.getX() + mItemWidthPX / 2;
                int endX = (int) mMineView.getX() + mItemWidthPX / 2;
                int startY = (int) rightBrotherView.getY() - mSpacePX;
                mPath.reset();
                mPath.moveTo(startX, startY);
                mPath.lineTo(endX, startY);
                canvas.drawPath(mPath, mPaint);

                for (View brotherView : rightBrotherList) {
                    int brotherY = (int) brotherView.getY() + mSpacePX;
                    int brotherX = (int) brotherView.getX() + mItemWidthPX / 2;
                    mPath.reset();
                    mPath.moveTo(brotherX, brotherY);
                    mPath.lineTo(brotherX, startY);
                    canvas.drawPath(mPath, mPaint);
                }

            }
        }

    }

    /**
     * 绘制儿子和孙子女连接线
     * @param canvas
     */
    private void drawChildrenLine(Canvas canvas) {
        if (null != mMyChildren && mMyChildren.size() > 0) {

            int startX = (int) mMineView.getX() + mItemWidthPX / 2;
            // The trunk starts at the bottom centre of the central card and ends one gap lower.
            // That is exactly where the children bar sits, since the child top minus a gap equals
            // the central bottom plus a gap.
            int Y = (int) mMineView.getY() + mItemHeightPX;
            int startY = Y;
            int endY = startY + mSpacePX;

            // With exactly one spouse, the trunk starts at mid-height in the gap between the
            // central card and the spouse, matching the centring in onLayout.
            if (null != mMySpouse && mMySpouse.size() == 1) {// 配偶只有1位时候
                startX = (int) mMineView.getX() + mItemWidthPX + mSpacePX / 2;
                startY = (int) mMineView.getY() + mItemHeightPX / 2;
            }

            mPath.reset();
            mPath.moveTo(startX, startY);
            mPath.lineTo(startX, endY);
            canvas.drawPath(mPath, mPaint);


            int grandStartIndex = 0;
            int childrenSize = mChildrenView.size();
            for (int i = 0; i < childrenSize; i++) {

                View childrenView = mChildrenView.get(i);
                // Each child line runs from the bar one gap above the card down to the avatar
                // centre.
                int lineTopY = (int) childrenView.getY() - mSpacePX;
                int lineBottomY = (int) childrenView.getY() + mItemWidthPX / 2;
                int childCenterX = (int) childrenView.getX() + mItemWidthPX / 2;
                // 儿子的垂直线
                mPath.reset();
                mPath.moveTo(childCenterX, lineTopY);
                mPath.lineTo(childCenterX, lineBottomY);
                canvas.drawPath(mPath, mPaint);

                // 子女的水平线
                if (i < childrenSize - 1) {
                    int endX = (int) mChildrenView.get(i + 1).getX() + mItemWidthPX / 2;
                    mPath.reset();
                    mPath.moveTo(childCenterX, lineTopY);
                    mPath.lineTo(endX, lineTopY);
                    canvas.drawPath(mPath, mPaint);
                }

                // 当前儿子有孙子女
                List<FamilyMember> grandChildren = mMyChildren.get(i).getChildren();
                if (null != grandChildren) {
                    int size = grandChildren.size();
                    for (int j = 0; j < size; j++) {
                        View grandChildView = mGrandChildrenView.get(j + grandStartIndex);

                        // 孙子女垂直线
                        startX = (int) grandChildView.getX() + mItemWidthPX / 2;
                        // Each grandchild stub runs from one gap above the card down to its top.
                        // Consecutive grandchildren of one child are joined at that height.
                        startY = (int) grandChildView.getY() - mSpacePX;
                        endY = (int) grandChildView.getY();

                        mPath.reset();
                        mPath.moveTo(startX, startY);
                        mPath.lineTo(startX, endY);
                        canvas.drawPath(mPath, mPaint);

                        // 孙子女的水平线
                        if (j < size - 1) {
                            int gLeft = (int) mGrandChildrenView.get(j + 1 + grandStartIndex).getX() + mItemWidthPX / 2;
                            mPath.reset();
                            mPath.moveTo(startX, startY);
                            mPath.lineTo(gLeft, startY);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }
                    // 儿子到孙子女的垂直线
                    if (size > 0) {
                        // Moves the running index past this child's grandchildren. The index minus
                        // size is then this child's first grandchild, which gives the bar height.
                        grandStartIndex += size;
                        View grandChildContact = mGrandChildrenView.get(grandStartIndex - size);
                        startX = (int) childrenView.getX() + mItemWidthPX / 2;
                        startY = (int) childrenView.getY() + mItemHeightPX;
                        endY = (int) grandChildContact.getY() - mSpacePX;

                        mPath.reset();
                        mPath.moveTo(startX, endY);
                        mPath.lineTo(startX, startY);
                        canvas.drawPath(mPath, mPaint);
                    }

                }
            }
        }
    }

    public void setFamilyMember(FamilyMember familyMember) {
        if (familyMember.getMother() != null && familyMember.getFather() == null) {//只有母亲没有父亲时，补一个不详的父亲占位
            familyMember.setFather(new FamilyMember("memberId", "不详", "父亲", "男",familyMember.getCustomerId()));
        }

        if (familyMember != null) {
            this.sex = familyMember.getSex();

        }

        // Order matters: the lists are cleared before reuse, the data is set before widths are
        // computed, and both are done before the cards are built.
        recycleAllView();
        initData(familyMember);
        initWidthAndHeight();
        initView();
        invalidate();
    }

    /**
     * The listener receives the member and the last touch position.
     */
    public void setOnFamilySelectListener(OnFamilySelectListener onFamilySelectListener) {
        mOnFamilySelectListener = onFamilySelectListener;
    }

    /**
     * 是否具备至少一个父亲，
     * @return
     */
    private boolean haveEitherParent() {
        // Only the father view is checked.
        return null != mFatherView;
    }

    /**
     * 是否具备父亲和母亲
     * @return
     */
    private boolean haveBothParent() {
        // True only when both parent cards exist.
        return null != mFatherView && null != mMoutherView;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointCount = event.getPointerCount();
        // With two or more pointers, every event goes to the scale detector.
        if (pointCount > 1) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    needToHandle = true;
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    needToHandle = true;
                    break;
            }
            return scaleGestureDetector.onTouchEvent(event);
        }

        // Single-finger events within 250 ms of the last scale step are consumed without panning,
        // so lifting fingers after a pinch does not jump the view.
        if (System.currentTimeMillis() - lastMultiTouchTime > 250 && needToHandle) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE:

                    // 点击位置坐标
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Content follows the finger. For example, a drag 30 px right lowers mCurrentX
                    // by 30, and scrollTo then shows content further left, so the chart moves
                    // right.
                    int deltaX = x - mLastTouchX;
                    int deltaY = y - mLastTouchY;

                    mCurrentX -= deltaX;
                    mCurrentY -= deltaY;

                    scrollTo(mCurrentX, mCurrentY);

                    mLastTouchX = x;
                    mLastTouchY = y;

                    if (deltaX == 0 && deltaY == 0) {
                        isMove = false;
                    } else {
                        isMove = true;
                    }
                    break;
                // A release with no movement since the previous event counts as a tap on empty
                // space and calls clickOn.
                case MotionEvent.ACTION_UP:
                    if (!isMove) {
                        if (clickOn != null) {
                            clickOn.ClickKb();
                        }

                    }
                    isMove = false;
                    break;
            }
            // Returning true in every branch keeps this view receiving the rest of the gesture.
            return true;

        } else {
            return true;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN seeds the pan origin and the scroll target before any move reaches
                // onTouchEvent.
                mLastInterceptX = (int) ev.getX();
                mLastInterceptY = (int) ev.getY();
                mCurrentX = getScrollX();
                mCurrentY = getScrollY();
                mLastTouchX = (int) ev.getX();
                mLastTouchY = (int) ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                int deltaX = moveX - mLastInterceptX;
                int deltaY = moveY - mLastInterceptY;

                // Below the threshold, events go on to the cards so a tap can click them. At or
                // past it, for example 6 px at density 3, this view takes over and the cards get
                // no click.
                if (Math.abs(deltaX) >= mScrollWidth || Math.abs(deltaY) >= mScrollWidth) {
                    isIntercept = true;
                } else {
                    isIntercept = false;
                }
                break;
        }

        return isIntercept;
    }

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;


    /**
     * Running translation used by ScrollGestureListener, starting at 1 px.
     */
    private float distanceXTemp=1;
    private float distanceYTemp=1;
    /**
     * Pans by translating the whole view by the summed negated scroll distances, and re-applies
     * the current scroll target.
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            distanceXTemp += -distanceX;
            distanceYTemp += -distanceY;

            scrollTo(mCurrentX, mCurrentY);
            setTranslationX(distanceXTemp);
            setTranslationY(distanceYTemp);

            return super.onScroll(e1, e2, -distanceX, -distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what makes GestureDetector deliver the later onScroll
            // events.
            return true;
        }

    }

    private float scale;
    /**
     * scaleTemp is the last scale applied by pinching. It is kept between events and multiplied by
     * each new factor.
     */
    private float scaleTemp = 1;
    private float preScale = 1;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float preSpan = detector.getPreviousSpan();//前一次双指之间的距离
        currentSpan = detector.getCurrentSpan();//本次双指之间的距离

        LogUtils.d("前一次双指间距2："+preSpan);
        LogUtils.d("本次双指间距2:"+currentSpan);

        scale = detector.getScaleFactor();

        // Builds the total pinch scale. For example, scaleTemp 1.2 and factor 1.1 give 1.32.
        scale = scaleTemp * scale;

        // Only values strictly between 1.0 and 1.7 are applied. With scaleTemp 1.2, a factor of
        // 0.8 gives 0.96, which is skipped, so the view stays at 1.2 and pinching never shrinks it
        // below 1.
        if (1.7f > scale && scale > 1.0f) {
            LogUtils.d(scale + "缩放1");
            setScaleX(scale);
            setScaleY(scale);
            scaleTemp = scale;
        }

        LogUtils.d(scale + "缩放2");
        // The timestamp starts the 250 ms window in which onTouchEvent ignores single-finger
        // events.
        lastMultiTouchTime = System.currentTimeMillis();
        // Returning true makes the detector measure the next factor from this event's span, so
        // scaleTemp times that factor is the pinch's whole scale.
        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {


        // Returning true lets the detector go on to deliver onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    private long lastMultiTouchTime;
    private boolean needToHandle = true;

    /**
     * Called when a touch that reaches this view is released without moving.
     */
    public ClickOn clickOn;


    public interface ClickOn {
        void ClickKb();
    }

    public void setClickOn(ClickOn clickOn) {
        this.clickOn = clickOn;
    }

    /**
     * Button zoom keeps its own mCurrentScale, separate from the pinch's scaleTemp. It steps by
     * 0.1 while below 1.5, so from 1.0 the last step lands near 1.5.
     */
    public void doEnlarge() {
        if (mCurrentScale < 1.5f) {
            mCurrentScale += 0.1f;
            setScaleX(mCurrentScale);
            setScaleY(mCurrentScale);
        } else {
            ToastUtil.show("已经放到最大了");
        }

    }

    public void doShrinkDown() {
        // Steps down by 0.1 while above 0.5. Unlike pinching, this can shrink the view below 1.
        if (mCurrentScale > 0.5f) {
            mCurrentScale -= 0.1f;
            setScaleX(mCurrentScale);
            setScaleY(mCurrentScale);
        } else {
            ToastUtil.show("已经缩到最小了");
        }
    }

    /**
     * 家族树选择接口
     */
    public interface OnFamilySelectListener {
        /**
         * 选择某一位家族成员时被调用
         *
         * @param familyMember 家族成员数据
         * @param left
         * @param top
         */
        void onFamilySelect(FamilyMember familyMember, float left, float top);
    }


}
