/*
 * Shows one video's details in a three-page pager: an info page, a comments page headed by up/down
 * vote buttons, and a grid of other videos in the same category, plus a footer for share, favorite
 * and comment. onCreate builds every view in initView before initData reads the intent extras,
 * because initData may call changeCurVideoData, which writes into those views and adapters.
 * changeCurVideoData is the central path: it fills the views, reloads comments, sets the
 * vote-button state and saves a history entry through DbBizManager. Network work runs through
 * TaskManager under fixed TaskKeys, and each start first cancels the running task with the same
 * key. The mRefreshOrMore flags and supportType are set just before a start and read by the
 * listeners, and curVideoData is shared by those listeners and the click handlers.
 */
package com.velronor.new_v4.product.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.new_v4.common.tools.StringFormattersTool;
import com.velronor.new_v4.product.adapter.VedioCategoryGridAdapter;
import com.velronor.new_v4.product.adapter.VideoCommentAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.biz.AddCommentTask;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.diskcache.RemoteResourceManager;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Comment;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.model.VideoSupportHistory;
import com.velronor.new_v4.product.widget.ExpandGridView;
import com.velronor.new_v4.product.widget.KeyboardListenLayout;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener for every button and tab in the layout, and
 * DialogInterface.OnClickListener for item choices in the share dialog.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Read in initData through Bundle.get and cast to
     * VedioCategoryGridAdapter.AdpVideoCategoryInterface. It supplies the title text and the cid
     * used to load the category list.
     */
    protected static final String EXTRA_CATEGORY = "extra_category";
    /**
     * Only compared against -1 in initData: when this extra is absent, the category video list is
     * loaded.
     */
    protected static final String EXTRA_VIDEOID = "extra_videoId";

    /**
     * Cast to Video in initData. When present, that video becomes current at once instead of the
     * first entry of the category list.
     */
    protected static final String EXTRA_VIDEO = "extra_video";

    private VedioCategoryGridAdapter mVedioGridAdapter; // 分类视频适配器

    private VideoCommentAdapter mCommentAdapter;//视频评论适配器

    private RemoteResourceManager mRrm;

    /**
     * Stays true until some video has become current. initData clears it when a video was passed
     * in, and the first non-empty list result clears it otherwise, so later list pages never
     * replace the current video.
     */
    private boolean firstIn = true;

    /**
     * Written just before each comment task starts and read by the listener in all of its phases.
     * Cancelling the previous task of the same key keeps the flag matched to the task that is
     * actually running.
     */
    private boolean mRefreshOrMore_comment;// TRUE 刷新 FALSE 加载更多

    private boolean mRefreshOrMore_video;// TRUE 刷新 FALSE 加载更多

    /**
     * 主要用来更新界面上的视频数据
     */
    private Video curVideoData;

    /**
     * 收藏项
     */
    private Favorite favorite;

    /**
     * Set in updateCount before the vote task starts. The background step sends it, and onResult
     * uses it to pick which counter to bump and which message to show.
     */
    private int supportType; // 1顶 2踩

    private ViewHolder mViewHolder = new ViewHolder();

    /**
     * Built in the same order as the pager pages, so a tab's index in this list equals its page
     * index. onPageSelected reads it in one direction and the tab clicks in onClick in the other.
     */
    private List<TextView> opt_btn;

    /**
     * Holds every comment page loaded so far. Its page number, size and count come from the last
     * response and drive hasMore and the next load-more request.
     */
    private Group<Comment> comments = new Group<Comment>();

    // 分类视频
    private Group<Video> videos = new Group<Video>();

    private VedioCategoryGridAdapter.AdpVideoCategoryInterface category;

    /**
     * Loads one page of the category's videos into the grid on the third page, and on the first
     * successful non-empty load makes the first video current.
     */
    private AsynTaskListener<Group<Video>> getVideoListListener = new AsynTaskListener<Group<Video>>() {

        @Override
        public boolean preExecute(BaseTask<Group<Video>> task, Integer tag) {
            // With tag DOMUST, the pull indicator that matches the current operation is stopped:
            // refresh or load more, as chosen by mRefreshOrMore_video.
            if (tag == BaseTask.DOMUST) {
                if (mRefreshOrMore_video) {
                    mViewHolder.xlv_other.stopRefresh();
                } else {
                    mViewHolder.xlv_other.stopLoadMore();
                }
            }
            // Returns false in every case. The comment listener returns true instead when there is
            // no current video.
            return false;
        }

        // A refresh always asks for page 1. A load more asks for the stored page plus one, so
        // after page 2 is held the request is for page 3, always with 10 items per page.
        @Override
        public TaskResult<Group<Video>> doTaskInBackground(Integer taskKey) {
            // category comes from EXTRA_CATEGORY and is read here without a check, so the list may only
            // be loaded when that extra was passed.
            return TaskManager.getInstance().service.findVediosByCategory(category.getCid(),
                    mRefreshOrMore_video ? 1 : videos.getPage() + 1, 10);
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<Video>> result) {
            Group<Video> data = result.getData();

            // A null result leaves the list, its paging data and the pull state unchanged.
            if (data != null) {

                // 第一次进入 自动刷新界面
                if (firstIn && data.size() > 0) {
                    firstIn = false;
                    changeCurVideoData(data.get(0));
                }

                // A refresh drops the old entries before the new page is appended, and a load more
                // simply appends. Either way, the grid adapter is then handed the whole
                // accumulated group.
                if (mRefreshOrMore_video) {
                    videos.clear();
                }
                // The paging metadata is copied from the latest response so that hasMore and the
                // next page number reflect what the server last reported.
                videos.setPage(data.getPage());
                videos.setSize(data.getSize());
                videos.setCount(data.getCount());
                videos.addAll(data);
                mVedioGridAdapter.setData(videos);
                mViewHolder.xlv_other.setPullLoadEnable(videos.hasMore());

                // 保存到本地数据库
                for (Video v : data) {
                    v.setVideoId(v.getVid());
                }
                DbBizManager.getInstance().addVideoList(data);
            }
        }
    };

    /**
     * 得到视频的所有评论
     */
    private AsynTaskListener<Group<Comment>> getVideoComment = new AsynTaskListener<Group<Comment>>() {

        @Override
        public boolean preExecute(BaseTask<Group<Comment>> task, Integer tag) {
            if (tag == BaseTask.DOMUST) {
                if (mRefreshOrMore_comment) {
                    mViewHolder.xlv_comment.stopRefresh();
                } else {
                    mViewHolder.xlv_comment.stopLoadMore();
                }
            }

            // With no current video, the refresh indicator is stopped and true is returned instead
            // of false. The background step below reads curVideoData's vid.
            if (curVideoData == null) {
                mViewHolder.xlv_comment.stopRefresh();
                return true;
            }

            return false;
        }

        @Override
        public TaskResult<Group<Comment>> doTaskInBackground(Integer taskKey) {

            // Sends the video category type and the current vid as strings, the fixed "1", the
            // page and a page size of 10. A refresh requests page 1; a load more requests the next
            // page, e.g. page 4 when 3 are held.
            return TaskManager.getInstance().service.getCommentList(
                    String.valueOf(CategoryType.NEWS_VEDIO), String.valueOf(curVideoData.getVid()), "1",
                    mRefreshOrMore_comment ? 1 : comments.getPage() + 1, 10);
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<Comment>> result) {
            Group<Comment> data = result.getData();
            // On refresh the held comments are cleared before the new page is added. On load more
            // the page is appended to those already shown.
            if (mRefreshOrMore_comment) {
                comments.clear();
            }
            comments.setPage(data.getPage());
            comments.setSize(data.getSize());
            comments.setCount(data.getCount());
            // The tab label shows the label text followed by the server's total, with nothing
            // after it when the total is 0. For example, a total of 7 gives the label and then 7.
            // This replaces the "(n条)" form written by changeCurVideoData.
            mViewHolder.tv_videoComment.setText(getResources().getString(R.string.video_comment)
                    + (comments.getCount() == 0 ? "" : comments.getCount())); // 更新评论列表数目
            comments.addAll(data);
            mCommentAdapter.setData(comments);
            mViewHolder.xlv_comment.setPullLoadEnable(comments.hasMore());
        }
    };

    /**
     * 更新支持度
     */
    private AsynTaskListener<Void> updateCountListener = new AsynTaskListener<Void>() {

        @Override
        public boolean preExecute(BaseTask<Void> task, Integer tag) {
            return false;
        }

        @Override
        public TaskResult<Void> doTaskInBackground(Integer taskKey) {

            return TaskManager.getInstance().service.updateCount(curVideoData.getVid(),
                    supportType);
        }

        // Result code 1 counts as success; any other code takes the failure branch.
        @Override
        public void onResult(Integer taskKey, TaskResult<Void> result) {

            // On success the matching local counter is bumped and shown, e.g. a count of 4 becomes
            // 5. A zero count is displayed as empty text, using the same rule as
            // changeCurVideoData.
            if (result.getCode() == 1) {
                if (supportType == 1) {

                    curVideoData.setCount(curVideoData.getCount() + 1);
                    mViewHolder.tv_support.setText(curVideoData.getCount() == 0 ? null : String.valueOf(
                            curVideoData.getCount()));
                } else if (supportType == 2) {

                    curVideoData.setStepCount(curVideoData.getStepCount() + 1);
                    mViewHolder.tv_trample.setText(curVideoData.getStepCount() == 0 ? null : String.valueOf(curVideoData
                            .getStepCount()));
                }

                // Saving the vote history makes later calls to updateCount and refreshSupportState
                // treat this video as already voted. The buttons that updateCount disabled
                // therefore stay disabled.
                VideoSupportHistory vsh = new VideoSupportHistory();
                vsh.setVideoId(curVideoData.getVid());
                vsh.setType(supportType);
                DbBizManager.getInstance().addVideoSupportHistory(vsh);

            } else {
                // On failure no history is saved, so refreshSupportState re-enables both buttons
                // after the toast.
                String msg = "";
                if (supportType == 1) {
                    msg = "顶失败,请稍后重试";
                } else if (supportType == 2) {
                    msg = "踩失败,请稍后重试";
                }
                Toast.makeText(VideoDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                refreshSupportState();
            }

        }
    };

    /**
     * initView must run first: initData may call changeCurVideoData, which uses views, adapters
     * and the grid adapter created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Builds the three pager pages, wires the tabs and footer, and attaches every click and
     * refresh listener. It creates no data and starts no task.
     */
    private void initView() {

        setContentView(R.layout.video_detail_layout);
        findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.left_btn).setOnClickListener(this);
        mViewHolder.tv_topTitle = (TextView) findViewById(R.id.title);
        mViewHolder.tv_topTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mViewHolder.iv_videoImage = (ImageView) findViewById(R.id.iv_videoImage);

        mViewHolder.iv_playBtn = (ImageView) findViewById(R.id.iv_playBtn);
        mViewHolder.iv_playBtn.setOnClickListener(this);
        mViewHolder.viewContainer = (ViewPager) findViewById(R.id.viewContainer);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View page1 = mInflater.inflate(R.layout.video_info_layout, null);
        mViewHolder.tv_videoTitle = (TextView) page1.findViewById(R.id.tv_videoTitle);
        mViewHolder.tv_createTime = (TextView) page1.findViewById(R.id.tv_createTime);
        mViewHolder.tv_videoSource = (TextView) page1.findViewById(R.id.tv_videoSource);
        mViewHolder.tv_videoIntroduction = (TextView) page1.findViewById(R.id.tv_videoIntroduction);

        // The comments page is an XListView built in code. It fills the whole page and has the
        // vote bar added as a header.
        XListView page2 = new XListView(this);
        mViewHolder.xlv_comment = page2;
        page2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        page2.setDivider(getResources().getDrawable(R.drawable.divider_line01));
        page2.setCacheColorHint(0);
        page2.setFadingEdgeLength(0);
        page2.setSelector(new ColorDrawable(0));
        // 将listview的选项效果改为选择样式
        page2.setSelector(R.drawable.selector_video_item);

        // 添加顶踩的排行条
        View support_trample_bar = LayoutInflater.from(this).inflate(R.layout.video_support_layout, null);
        // The header is added before setAdapter, the order that ListView needs for headers on
        // older platform versions.
        page2.addHeaderView(support_trample_bar);

        // These are looked up through page2 because they live inside the header view, not in the
        // activity layout.
        mViewHolder.tv_support = (TextView) page2.findViewById(R.id.tv_support);
        mViewHolder.ll_support = (LinearLayout) page2.findViewById(R.id.ll_support);
        mViewHolder.tv_trample = (TextView) page2.findViewById(R.id.tv_trample);
        mViewHolder.ll_trample = (LinearLayout) page2.findViewById(R.id.ll_trample);
        mViewHolder.ll_support.setOnClickListener(this);
        mViewHolder.ll_trample.setOnClickListener(this);

        mCommentAdapter = new VideoCommentAdapter(this);
        page2.setAdapter(mCommentAdapter);
        // Pulling down on the comments page refreshes from page 1, and pulling up loads the next
        // page.
        mViewHolder.xlv_comment.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshOrLoadMoreComment(true);
            }

            @Override
            public void onLoadMore() {
                refreshOrLoadMoreComment(false);
            }
        });

        // On the third page the list itself has a null adapter. Its only content is the grid
        // placed in its header, so the list's pull gestures load data that appears in the grid.
        View page3 = mInflater.inflate(R.layout.vedio_grid_layout, null);
        mViewHolder.xlv_other = (XListView) page3.findViewById(R.id.listview);
        mViewHolder.xlv_other.setCacheColorHint(0);

        View gridViewLayout = LayoutInflater.from(this).inflate(R.layout.temp_imageview, null);

        ExpandGridView gridView = (ExpandGridView) gridViewLayout.findViewById(R.id.gv);
        mVedioGridAdapter = new VedioCategoryGridAdapter(this, R.layout.video_griditem);
        gridView.setAdapter(mVedioGridAdapter);
        mVedioGridAdapter.setCurPlayVideoId(-1); // 当前无播放
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old video's comments are cleared before switching, so they are not shown
                // while the new video's comments load.
                comments.clear();
                mCommentAdapter.setData(comments);

                // position indexes videos directly because the grid adapter is always given this
                // same group through setData.
                changeCurVideoData(videos.get(position));
            }
        });

        mViewHolder.xlv_other.addHeaderView(gridViewLayout);

        mViewHolder.xlv_other.setAdapter(null);
        mViewHolder.xlv_other.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshOrLoadMoreVideo(true);
            }

            @Override
            public void onLoadMore() {
                refreshOrLoadMoreVideo(false);
            }
        });

        final List<View> viewList = new ArrayList<View>();
        viewList.add(page1);
        viewList.add(page2);
        viewList.add(page3);

        // Keeps all three page views alive in viewList. instantiateItem and destroyItem only
        // attach and detach the same instances, so page state survives swiping.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {

                return viewList.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(viewList.get(position));
                return viewList.get(position);
            }
        };
        mViewHolder.viewContainer.setAdapter(mPagerAdapter);

        mViewHolder.tv_videoDetail = (TextView) findViewById(R.id.tv_videoDetail);
        mViewHolder.tv_videoComment = (TextView) findViewById(R.id.tv_videoComment);
        mViewHolder.tv_videoOther = (TextView) findViewById(R.id.tv_videoOther);

        mViewHolder.tv_videoDetail.setOnClickListener(this);
        mViewHolder.tv_videoComment.setOnClickListener(this);
        mViewHolder.tv_videoOther.setOnClickListener(this);

        opt_btn = new ArrayList<TextView>();
        opt_btn.add(mViewHolder.tv_videoDetail);
        opt_btn.add(mViewHolder.tv_videoComment);
        opt_btn.add(mViewHolder.tv_videoOther);
        // Only one tab is marked selected at a time, and it is always the one whose index matches
        // the shown page.
        mViewHolder.viewContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (TextView view : opt_btn) {
                    view.setSelected(false);
                }
                opt_btn.get(position).setSelected(true);

                // 第三页时将焦点设置到视频网格
                if (position == 2) {
                    findViewById(R.id.gv).requestFocus();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager starts on page 0, so the first tab is marked selected to match.
        opt_btn.get(0).setSelected(true);

        mViewHolder.footerPart = findViewById(R.id.footer_part);
        mViewHolder.btn_share = (Button) findViewById(R.id.btn_share);
        mViewHolder.btn_favorite = (Button) findViewById(R.id.btn_favorite);
        mViewHolder.btn_comment = (Button) findViewById(R.id.btn_comment);
        mViewHolder.btn_share.setOnClickListener(this);
        mViewHolder.btn_favorite.setOnClickListener(this);
        mViewHolder.btn_comment.setOnClickListener(this);

        mViewHolder.commendPart = (KeyboardListenLayout) findViewById(R.id.shortcut_comment_part);
        mViewHolder.et_commend = (EditText) findViewById(R.id.edit_comment);
        // When the layout reports state -2, the comment input bar is hidden and the footer is
        // shown again, which undoes showCommentView.
        mViewHolder.commendPart.setOnKeyboardStateChangedListener(new KeyboardListenLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // 键盘隐藏时恢复底部工具栏
                if (state == -2) {

                    mViewHolder.commendPart.setVisibility(View.GONE);
                    mViewHolder.footerPart.setVisibility(View.VISIBLE);
                }
            }
        });
        mViewHolder.btn_sendcomment = (Button) findViewById(R.id.btn_sendcomment);
        mViewHolder.btn_sendcomment.setOnClickListener(this);
    }

    /**
     * A category extra only sets the title. A video extra is shown at once and clears firstIn, so
     * a later list load does not replace it. Without EXTRA_VIDEOID the category list loads as
     * well, so passing a video and no id shows that video with its category grid below.
     */
    private void initData() {

        mRrm = BaseApplication.getRemoteResourceManager();

        category = (VedioCategoryGridAdapter.AdpVideoCategoryInterface) getIntent().getExtras().get(EXTRA_CATEGORY);
        if (category != null) {
            mViewHolder.tv_topTitle.setText(category.getName());
        }

        curVideoData = (Video) getIntent().getExtras().get(EXTRA_VIDEO);
        if (curVideoData != null) {
            firstIn = false;
            // 更新当前的头部图像，分类图像
            changeCurVideoData(curVideoData);
        }

        // 未传入videoId时加载分类视频列表
        int vid = getIntent().getExtras().getInt(EXTRA_VIDEOID, -1);
        if (vid == -1) {
            refreshOrLoadMoreVideo(true);
        }

    }

    /**
     * 刷新或增加评论列表
     * @param isRefresh
     */
    private void refreshOrLoadMoreComment(boolean isRefresh) {
        // The flag is set before the cancel and start, so the listener reads the mode of the task
        // that is actually started.
        mRefreshOrMore_comment = isRefresh;
        TaskManager mTaskManager = TaskManager.getInstance();
        mTaskManager.cancelTask(TaskKey.VEDIO_GET_COMMENTLIST);
        mTaskManager.startTask(getVideoComment, TaskKey.VEDIO_GET_COMMENTLIST);
    }

    /**
     * 刷新或增加视频列表
     * @param isRefresh
     */
    private void refreshOrLoadMoreVideo(boolean isRefresh) {
        mRefreshOrMore_video = isRefresh;
        TaskManager mTaskManager = TaskManager.getInstance();
        mTaskManager.cancelTask(TaskKey.VEDIO_FINDVEDIOS_BYORDER);
        mTaskManager.startTask(getVideoListListener, TaskKey.VEDIO_FINDVEDIOS_BYORDER);

    }

    /**
     * 根据传入的对象改变当前显示的视频数据
     * @param video
     */
    private void changeCurVideoData(Video video) {
        // Must run after initView, since it writes into every page. It also starts the comment
        // refresh and reads the vote and favorite state from the local database.
        curVideoData = video;
        mVedioGridAdapter.setCurPlayVideoId(video.getVid());
        mViewHolder.tv_topTitle.setText(curVideoData.getTitle());

        mViewHolder.tv_videoTitle.setText(curVideoData.getTitle()); // 标题
        // The label here uses the "(n条)" form built from the video's own reply count. The comment
        // listener later rewrites it with the server total.
        mViewHolder.tv_videoComment.setText(getResources().getString(R.string.video_comment) + "("
                + curVideoData.getReplyCount() + "条" + ")");
        mViewHolder.tv_videoSource.setText(getResources().getString(R.string.video_source) + ":"
                + curVideoData.getSource()); // 来源
        // createTime is taken as seconds and multiplied by 1000 for Date, e.g. 1500 becomes
        // 1500000 ms.
        mViewHolder.tv_createTime.setText(getResources().getString(R.string.video_updateTime)
                + ":"
                + StringFormattersTool.getSepDate(new Date(
                        Long.valueOf(curVideoData.getCreateTime()) * 1000)));
        mViewHolder.tv_videoIntroduction.setText(curVideoData.getIntroduction()); // 概述

        mViewHolder.tv_support.setText(curVideoData.getCount() == 0 ? null : String.valueOf(curVideoData.getCount()));
        mViewHolder.tv_trample.setText(curVideoData.getStepCount() == 0 ? null : String.valueOf(curVideoData
                .getStepCount()));

        // A placeholder is shown first, and then the remote image is requested into the same view.
        // Appending "" turns a null image address into the text "null" rather than passing null.
        mViewHolder.iv_videoImage.setImageResource(R.drawable.img_place_hold);
        DebugTool.d("顶部大图:" + curVideoData.getVideosImage());
        mRrm.request(Uri.parse(curVideoData.getVideosImage() + ""), mViewHolder.iv_videoImage);
        mViewHolder.iv_playBtn.setVisibility(View.VISIBLE);

        // 刷新评论列表
        refreshOrLoadMoreComment(true);
        // Enables the vote buttons only when this video has no saved vote history.
        refreshSupportState();

        // 设置收藏的按键状态
        Favorite conditionFavorite = new Favorite();// 条件
        conditionFavorite.setNewsId(curVideoData.getVid());
        conditionFavorite.setNewsType(CategoryType.NEWS_VEDIO);
        List<Favorite> favoriteList = DbBizManager.getInstance().getFavorite(conditionFavorite);
        if (favoriteList.size() > 0) {
            favorite = favoriteList.get(0);
        } else {
            favorite = new Favorite();
            favorite.setNewsId(curVideoData.getVid());
            favorite.setNewsType(CategoryType.NEWS_VEDIO);
            favorite.setTitle(curVideoData.getTitle());
            favorite.setSummary(curVideoData.getIntroduction());
            favorite.setSource(curVideoData.getSource());
            favorite.setCreateTime(curVideoData.getCreateTime().toString());
            favorite.setReplyCount(curVideoData.getReplyCount());
            favorite.setSmallImage(curVideoData.getSmallImage());
        }
        // 加入历史纪录
        favorite.setIsHistory(1);
        DbBizManager.getInstance().addFavorite(favorite, "isHistory");
        mViewHolder.btn_favorite
                .setSelected(favorite.getIsFavorite() == 1);
    }

    /**
     * Item 0 of the share dialog shares with type 1 and item 1 with type 2. Any other item does
     * nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            shareWeibo(1);
            break;
        case 1:
            shareWeibo(2);
            break;
        default:
            break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn :
                finish();
                break;
            case R.id.btn_sendcomment :
                final AddCommentTask mAddCommentTask = new AddCommentTask(this, mViewHolder.et_commend);
                mAddCommentTask.setData(String.valueOf(curVideoData.getVid()),
                        String.valueOf(CategoryType.NEWS_VEDIO));
                mAddCommentTask.setTaskInterface(new AddCommentTask.TaskInterface() {
                    @Override
                    public void onComplete() {
                        // After a comment is added, the comments page is shown, the local reply
                        // count is bumped and shown, and the list is refreshed from page 1.
                        mViewHolder.viewContainer.setCurrentItem(1);
                        curVideoData.setReplyCount(curVideoData.getReplyCount() + 1);
                        mViewHolder.tv_videoComment.setText(getResources().getString(R.string.video_comment)
                                + (curVideoData.getReplyCount() == 0 ? "" : curVideoData.getReplyCount()));

                        refreshOrLoadMoreComment(true);

                    }
                });
                mAddCommentTask.startTask();
                break;
            case R.id.btn_share:
                if (curVideoData != null) {
                    DlgHepler.createShareWbDialog(VideoDetailActivity.this, VideoDetailActivity.this).show();
                }
                break;
            case R.id.btn_favorite: // 收藏
                if (curVideoData != null) {
                    favoriteVideo();
                }
                break;
            case R.id.btn_comment: // 评论
                if (curVideoData != null) { // 固定为显示评论界面
                    showCommentView();
                }
                break;
            case R.id.iv_playBtn:
                play();
                break;
            case R.id.tv_videoDetail:
            case R.id.tv_videoComment:
            case R.id.tv_videoOther:
                // opt_btn lists the tabs in page order, so the clicked tab's index is the page to
                // show.
                mViewHolder.viewContainer.setCurrentItem(opt_btn.indexOf(v));
                break;
            case R.id.ll_support:
            case R.id.ll_trample:
                updateCount(v);
                break;
        }

    }

    /**
     * Opens WbShareActivity with the chosen type, the current video's address as the source URL
     * and its title as the content.
     */
    private void shareWeibo(int weiboType) {
        Intent intent = new Intent(VideoDetailActivity.this, WbShareActivity.class);
        intent.putExtra(WbShareActivity.EXTRA_TYPE, weiboType);
        String sourceUrl = curVideoData.getVideos();
        intent.putExtra(WbShareActivity.EXTRA_SOURCEURL, sourceUrl);
        intent.putExtra(WbShareActivity.EXTRA_CONTENT, curVideoData.getTitle());
        startActivity(intent);
    }

    /**
     * Toggles isFavorite between 1 and 0, updates the toast and the button, then saves the same
     * record with "isFavorite" as the second argument.
     */
    private void favoriteVideo() { // 收藏
        if (favorite.getIsFavorite() == 1) {
            favorite.setIsFavorite(0);
            showToast("取消收藏成功!");
            mViewHolder.btn_favorite.setSelected(false);
        } else {
            favorite.setIsFavorite(1);
            showToast("收藏成功！");
            mViewHolder.btn_favorite.setSelected(true);
        }
        DbBizManager.getInstance().addFavorite(favorite, "isFavorite");
    }

    /**
     * INVISIBLE keeps the footer's space in the layout while the comment bar is shown. The
     * keyboard listener set up in initView swaps them back.
     */
    private void showCommentView() { // 显示评论
        mViewHolder.footerPart.setVisibility(View.INVISIBLE);
        mViewHolder.commendPart.setVisibility(View.VISIBLE);
        mViewHolder.et_commend.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mViewHolder.et_commend, 0);
    }

    /**
     * A missing plugin only produces a warning toast; the player activity is started in either
     * case with the video address and title.
     */
    private void play() {
        if (curVideoData != null) {
            boolean isHave = checkFlashPlugin();
            if (!isHave) {
                Toast.makeText(this, "如果不能播放,请检查Flash插件是否安装正确", Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent(this, VedioShowActivity.class);
            Bundle mBundle = new Bundle();
            Log.d("video url", curVideoData.getVideos());
            mBundle.putString(VedioShowActivity.VEDIO_URL, curVideoData.getVideos() );
            mBundle.putString(VedioShowActivity.VEDIO_TITLE,
                    curVideoData.getTitle());
            intent.putExtras(mBundle);
            startActivity(intent);
        }

    }

    /**
     * Scans the installed packages for one fixed package name and stops at the first match.
     */
    private boolean checkFlashPlugin() {
        boolean isHave = false;
        PackageManager pm = getPackageManager();
        List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : infoList) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    /**
     * 实现顶踩的功能
     */
    private void updateCount(View v) {
        if (curVideoData == null)
            return;
        mViewHolder.ll_support.setEnabled(false);
        mViewHolder.ll_trample.setEnabled(false);

        String msg = "";
        switch (v.getId()) {
        case R.id.ll_support:
            supportType = 1;
            msg = "顶";
            break;

        case R.id.ll_trample:
            supportType = 2;
            msg = "踩";
            break;
        default:
            return;
        }

        // Only one vote per video is allowed locally. An existing history of either type blocks
        // both votes and tells the user which vote was already cast.
        VideoSupportHistory history = DbBizManager.getInstance().getVideoSupportHistory(curVideoData.getVid());
        if (history != null) {
            String typeMsg = history.getType() == 1 ? "顶" : "踩";
            Toast.makeText(this, "对不起,您已" + typeMsg + "过该视频,不能再" + msg, Toast.LENGTH_SHORT).show();
        } else {
            TaskManager.getInstance().cancelTask(TaskKey.VEDIO_UPDATE_COUNT);
            TaskManager.getInstance().startTask(updateCountListener, TaskKey.VEDIO_UPDATE_COUNT);
        }
    }

    /**
     * 根据当前情况中判断支持度按钮的状态
     */
    private void refreshSupportState() {
        // The buttons are enabled exactly when DbBizManager has no vote history for the current
        // vid.
        VideoSupportHistory history = DbBizManager.getInstance().getVideoSupportHistory(curVideoData.getVid());
        boolean enableState = history == null;

        mViewHolder.ll_support.setEnabled(enableState);
        mViewHolder.ll_trample.setEnabled(enableState);
    }

    /**
     * Holds every view found in initView. Those on pages 1 and 2 come from the inflated pages, not
     * from the activity layout.
     */
    private class ViewHolder {
        TextView tv_topTitle;

        ImageView iv_videoImage; // 视频图片

        ImageView iv_playBtn; // 播放按钮

        TextView tv_videoTitle;

        TextView tv_createTime;

        TextView tv_videoSource;

        TextView tv_videoIntroduction;

        TextView tv_support;

        LinearLayout ll_support;

        TextView tv_trample;

        LinearLayout ll_trample;

        ViewPager viewContainer;

        TextView tv_videoDetail;// 视频详情

        TextView tv_videoComment;// 视频评论

        TextView tv_videoOther;// 其他视频

        XListView xlv_comment;

        XListView xlv_other;

        // 下面显示的部分
        View footerPart;

        Button btn_share; // 分享

        Button btn_favorite; // 收藏

        Button btn_comment; // 评论

        // 评论部分
        KeyboardListenLayout commendPart;

        EditText et_commend;

        Button btn_sendcomment;
    }
}
