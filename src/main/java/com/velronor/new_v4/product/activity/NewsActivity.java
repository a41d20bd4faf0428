/*
 * Shows the news home page: an XListView whose header is an image carousel of up to four top
 * items, with a list read from the local database below it. onCreate first fills the list from the
 * database, then starts a network task under NEWS_GETLISTNEWS_BYCID. That task fetches a page of
 * 10 items and stores it locally when the code is 1. On a refresh, onResult takes the first four
 * items for the carousel, records their article ids so the list leaves them out, and rebuilds
 * mGroup from the database. The flag mRefreshOrMore is set by the pull callbacks and read by the
 * task, and it decides both the page requested and whether the list is reset.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velronor.new_v4.common.db.BaseModel;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.db.center.DbService;
import com.velronor.new_v4.common.task.AsynTaskListener;
import com.velronor.new_v4.common.task.BaseTask;
import com.velronor.new_v4.common.task.TaskKey;
import com.velronor.new_v4.common.task.TaskManager;
import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter;
import com.velronor.new_v4.product.adapter.NewsTopAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Group;
import com.velronor.new_v4.product.model.ImpluseNews;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.Video;
import com.velronor.new_v4.product.widget.ImageGallery;
import com.velronor.new_v4.product.widget.PagerControl;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻-首页
 * 
 */
public class NewsActivity extends BaseActivity {
    /**
     * Holds the rows shown and the paging state (page, size, count) that decides the next page and
     * whether load-more stays enabled.
     */
    private Group<NewsHomeAdapter.AdpNewsHomeInterface> mGroup;
    private XListView mListView;
    private NewsHomeAdapter mNewsHomeAdapter;

    // 头条图片新闻（轮播）
    private PagerControl mPagerControl;
    private List<NewsTopInterface> mTopList = new ArrayList<NewsTopInterface>();
    private NewsTopAdapter mNewsTopAdapter;
    /**
     * Last carousel index selected; it is reused after a refresh to restore the title if that
     * index still exists.
     */
    private int mTopPos;
    private TextView mTopTitle;
    // 正在刷新ListView还是在加载更多
    private boolean mRefreshOrMore;
    // 头条中普通新闻的ID，用逗号分隔
    private String mNotInNewsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code and used as the whole content view.
        mListView = new XListView(this);
        mListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_line01));
        mListView.setCacheColorHint(0);
        setContentView(mListView);
        initData();
        initNewsTopView();
        initListView();
        // 访问网络
        TaskManager.getInstance().startTask(loadNewsListener, TaskKey.NEWS_GETLISTNEWS_BYCID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNewsTopAdapter.removeObserver();
    }

    private void initData() {
        DbService dbBizInterface = DbBizManager.getInstance();
        // Shows stored items before the network replies; null sits where the exclusion id string
        // goes later.
        mGroup = new Group<NewsHomeAdapter.AdpNewsHomeInterface>(dbBizInterface.getChosenList(null, 1, 0));
    }

    private void initNewsTopView() {
        View view = LayoutInflater.from(this).inflate(R.layout.news_top_layout, null);

        mTopTitle = (TextView) view.findViewById(R.id.imagebar_title);

        mPagerControl = (PagerControl) view.findViewById(R.id.imagebar_pagerControl);
        mNewsTopAdapter = new NewsTopAdapter(this);
        // The adapter receives the current list object; onResult replaces mTopList and calls
        // setData again.
        mNewsTopAdapter.setData(mTopList);

        ImageGallery gallery = (ImageGallery) view.findViewById(R.id.gallery);
        gallery.setAdapter(mNewsTopAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions past the loaded top items.
                if(mTopList.size() <= position){
                    return;
                }
                NewsTopInterface newsTop = mTopList.get(position);
                ArrayList<NewsTopInterface> tempList = new ArrayList<NewsTopInterface>();
                tempList.add(newsTop);
                Intent intent = null;
                // Image items are marked read and saved before opening. Videos copy videoId and
                // showImage into vid and videosImage. Impulse and default items get a one-item
                // list holding only the tapped entry.
                switch (newsTop.getNewsType()) {
                    case CategoryType.NEWS_IMAGE:
                        newsTop.setIsRead(1);
                        DbBizManager.getInstance().updateNewsIsRead(newsTop);
                        intent = new Intent(NewsActivity.this, ImageDetailActivity.class);
                        intent.putExtra(ImageDetailActivity.EXTRA_ALBUMID, newsTop.getNewsId());
                        break;
                    case CategoryType.NEWS_VEDIO:
                        Video video = (Video) newsTop;
                        video.setVid(video.getVideoId());
                        video.setVideosImage(video.getShowImage());
                        intent = new Intent(NewsActivity.this, VideoDetailActivity.class);
                        intent.putExtra(VideoDetailActivity.EXTRA_VIDEO, video);
                        intent.putExtra(VideoDetailActivity.EXTRA_CATEGORY, video);
                        break;
                    case CategoryType.NEWS_IMPLUSE:
                        intent = new Intent(NewsActivity.this, ImpluseDetailActivity.class);
                        intent.putExtra(ImpluseDetailActivity.EXTRA_TYPE, ((ImpluseNews) newsTop).getStatus());
                        intent.putExtra(ImpluseDetailActivity.EXTRA_NEWS_LIST, tempList);
                        break;
                    default:
                        intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, newsTop.getNewsId());
                        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_GROUP, tempList);
                        break;
                }
                startActivity(intent);
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The pager follows every position, but the title is cleared when the position is
                // beyond the loaded items.
                mPagerControl.setCurrentPage(position);
                if(mTopList.size() <= position){
                    mTopTitle.setText("");
                }else{
                    mTopPos = position;
                    mTopTitle.setText(mTopList.get(mTopPos).getTitle());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The header is added before initListView calls setAdapter; on older Android versions a
        // header added after setAdapter is refused.
        mListView.addHeaderView(view);

    }

    private void initListView() {
        mNewsHomeAdapter = new NewsHomeAdapter(this);
        mNewsHomeAdapter.setData(mGroup);
        mListView.setAdapter(mNewsHomeAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新开始线程
                refreshOrLoadMore(false);

            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多开始线程
                refreshOrLoadMore(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts two header rows ahead of the data, one of them the carousel, so list
                // position 2 maps to mGroup index 0.
                int pos = position - 2;
                toNewsDetailActivity(pos);
            }
        });
    }

    /**
     * 下拉刷新或者上拉加载更多
     * 
     * @param refreshOrMore false为下拉刷新，true为上拉加载更多
     */
    public void refreshOrLoadMore(boolean refreshOrMore) {
        mRefreshOrMore = refreshOrMore;
        // 开线程下载信息
        TaskManager taskManager = TaskManager.getInstance();
        // Cancelling first keeps at most one task under this key running when refresh and
        // load-more are triggered close together.
        taskManager.cancelTask(TaskKey.NEWS_GETLISTNEWS_BYCID);
        taskManager.startTask(loadNewsListener, TaskKey.NEWS_GETLISTNEWS_BYCID);
    }

    private AsynTaskListener<Group<NewsTopInterface>> loadNewsListener = new AsynTaskListener<Group<NewsTopInterface>>() {

        @Override
        public boolean preExecute(BaseTask<Group<NewsTopInterface>> task, Integer taskKey) {
            // On DOMUST this stops whichever pull indicator matches the current mode, load-more or
            // refresh.
            if (taskKey.intValue() == BaseTask.DOMUST) {
                if (mRefreshOrMore) {
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                }
            }
            return false;
        }

        @Override
        public void onResult(Integer taskKey, TaskResult<Group<NewsTopInterface>> result) {
            Group<NewsTopInterface> data = result.getData();
            //如果下拉刷新
            if (!mRefreshOrMore) {
                // Takes at most the first four items: 10 returned gives indexes 0 to 3, while 2
                // returned gives both.
                mTopList = data.subList(0, Math.min(4, data.size()));
                mNewsTopAdapter.setData(mTopList);
                setNotInNewsId(mTopList);
                mTopTitle.setText(mTopList.size() > mTopPos ? mTopList.get(mTopPos).getTitle() : "");
                // A fresh Group drops the old rows and paging, so the refresh starts again from
                // the first page.
                mGroup = new Group<NewsHomeAdapter.AdpNewsHomeInterface>();
            }
            // Reads the matching page from the database with an offset of page minus one (page 1
            // gives 0, page 2 gives 1), leaving out the carousel articles.
            mGroup.addAll(DbBizManager.getInstance().getChosenList(mNotInNewsId, 1, data.getPage() - 1));
            mGroup.setPage(data.getPage());
            mGroup.setSize(data.getSize());
            mGroup.setCount(data.getCount());

            mNewsHomeAdapter.setData(mGroup);
            // hasMore relies on the page, size and count just copied from the server result.
            mListView.setPullLoadEnable(mGroup.hasMore());

        }

        @Override
        public TaskResult<Group<NewsTopInterface>> doTaskInBackground(Integer taskKey) {
            // A refresh asks for page 1, and load-more asks for the next page after the current
            // one, for example 3 after 2; each page holds 10 items.
            TaskResult<Group<NewsTopInterface>> result = TaskManager.getInstance()
                    .service
                    .getChosenList((!mRefreshOrMore ? 1 : mGroup.getPage() + 1), 10);
            if (result.getCode() == 1) {
                // A raw cast lets the result group be stored as a list of BaseModel.
                DbBizManager.getInstance().addNewsTopList((List<? extends BaseModel>) (List) result.getData());
            }
            return result;
        }
    };

    private void toNewsDetailActivity(int position) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // The position indexes mGroup directly, and the whole group is passed so the detail screen
        // receives the full list.
        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_NEWSID, mGroup.get(position).getNewsId());
        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_GROUP, mGroup);
        startActivity(intent);
    }

    private void setNotInNewsId(List<NewsTopInterface> data) {
        StringBuffer buffer = new StringBuffer();
        for (NewsTopInterface news : data) {
            // Only article-type ids are excluded from the list; carousel images, videos and other
            // types can still appear there.
            if (news.getNewsType() == CategoryType.NEWS_ARTICLE) {
                buffer.append(news.getNewsId());
                buffer.append(",");
            }
        }
        mNotInNewsId = buffer.toString();
    }

    public void setSelectionTop() {
        mListView.setSelection(0);
    }

    /**
     * 返回本页时从数据库重新读取新闻列表
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The group keeps its paging, so load-more goes on from the page it had reached.
        mGroup.clear();
        // Reusing mNotInNewsId keeps the carousel articles out of the reloaded list.
        mGroup.addAll(DbBizManager.getInstance().getChosenList(mNotInNewsId, mGroup.getPage(), 0));
        mNewsHomeAdapter.setData(mGroup);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards every key, back included, to the parent activity that hosts this one.
        return getParent().onKeyDown(keyCode, event);
    }
}
