/*
 * Shows news items one at a time in a WebView and pages through a list passed in the launching
 * Intent. onCreate reads that list and the starting id in initData, then builds the views, sets up
 * the WebView, its touch listener and JavaScript bridges, and calls setPageData(0) to load the
 * item at pos. setPageData and setFullScreen are the DetailFunctionListener callbacks handed to
 * the WebView's touch listener. Each page change reloads the page, marks the item read and saves
 * it as history in the favorites store. The shared favorite field holds the current item's record,
 * so favoriteNews toggles and saves that same record.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.tools.FontSizeJSTool;
import com.velronor.new_v4.product.adapter.NewsHomeAdapter.AdpNewsHomeInterface;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.biz.AddCommentTask;
import com.velronor.new_v4.product.biz.DetailOnTouchListener;
import com.velronor.new_v4.product.biz.DetailWebViewClient;
import com.velronor.new_v4.product.dialog.DlgHepler;
import com.velronor.new_v4.product.dialog.FetchImageDialog;
import com.velronor.new_v4.product.model.ArticleNews;
import com.velronor.new_v4.product.model.CategoryType;
import com.velronor.new_v4.product.model.Favorite;
import com.velronor.new_v4.product.model.NewsTopInterface;
import com.velronor.new_v4.product.model.VedioNews;
import com.velronor.new_v4.product.widget.KeyboardListenLayout;
import com.velronor.new_v4.product.widget.KeyboardListenLayout.IOnKeyboardStateChangedListener;
import com.velronor.news.module.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener, DetailOnTouchListener.DetailFunctionListener {
	 
	
	private View loadFail;
	private View proBar;
	private View mFooterPart, mHeaderPart;
	private Button fontsize_btn, favorite_btn, comment_btn;
	private Button mRightBtn, mSendCommentBtn;
	private EditText mCommentEdit;
	private KeyboardListenLayout mCommentPart;
	private AddCommentTask mAddCommentTask;
	private Dialog mShareWbDialog;
	float mLastMotionX;
	float mLastMotionY;

	/**
	 * Extra holding a Serializable List of AdpNewsHomeInterface items; EXTRA_NEWS_NEWSID below
	 * holds the id of the item to open first.
	 */
	public static final String EXTRA_NEWS_GROUP = "NewsDetailActivity.EXTRA_NEWS_GROUP";
	public static final String EXTRA_NEWS_NEWSID = "NewsDetailActivity.EXTRA_NEWS_NEWSID";
 
	protected WebView webView;
	// 1 = article news, 4 = video news
	protected int modelType = CategoryType.NEWS_ARTICLE;

	/**
	 * The current item's news id is appended to this base in setPageData to form the page URL.
	 */
	protected String GET_NEWS_BASEURL = "http://"
			+ "203.0.113.10:8080"
			+ "/gms/client/news/findNewsById.action?clientType=1&nid=";

	/**
	 * Record for the shown item; setPageData replaces it on every successful move and favoriteNews
	 * changes it in place.
	 */
	private Favorite favorite;

	/**
	 * Index into mList of the shown item; it stays 0 when no entry matches the requested id.
	 */
	private int pos;
	private List<? extends AdpNewsHomeInterface> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		initData();
		// An empty list closes the activity before any view is built; every later method assumes
		// mList has at least one entry.
		if (mList.size() == 0) {
			this.finish();
		} else {
			initView();
			initWebView();
			initFontSize();
			// A delta of 0 keeps the pos found in initData, so the requested item loads first,
			// e.g. pos 3 gives nextPos 3.
			setPageData(0);
		}
	}

	private void initData() {
		// Unchecked cast; setPageData also casts each entry to NewsTopInterface, so entries must
		// implement both types.
		mList = (List<? extends AdpNewsHomeInterface>) getIntent()
				.getSerializableExtra(EXTRA_NEWS_GROUP);
		int newsId = getIntent().getIntExtra(EXTRA_NEWS_NEWSID, 0);
		int size = mList.size();
		// Linear search where the first matching id wins; a missing extra gives id 0, which
		// matches only an item whose id is 0.
		for (int i = 0; i < size; i++) {
			if (newsId == mList.get(i).getNewsId()) {
				pos = i;
				break;
			}
		}
	}

	private void initView() {
		findViewById(R.id.titlebar).setBackgroundResource(R.drawable.bar_top01);
		TextView title = (TextView) findViewById(R.id.title);
		if (modelType == CategoryType.NEWS_ARTICLE) {
			// The title depends on the first entry, not the one at pos, and that entry is cast to
			// ArticleNews in article mode.
			if (((ArticleNews) mList.get(0)).getPrefectureId() != 0) {
				title.setText("游戏专区");
			} else {
				title.setText(R.string.content_chosen);
			}
		} else if (modelType == CategoryType.NEWS_VEDIO) {
			title.setText(R.string.vedio_title);
		}
		findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.left_btn).setOnClickListener(this);

		mRightBtn = (Button) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(this);

		mHeaderPart = findViewById(R.id.titlebar);
		mFooterPart = findViewById(R.id.footer_part);
		fontsize_btn = (Button) findViewById(R.id.btn_fontsize);
		fontsize_btn.setOnClickListener(this);
		favorite_btn = (Button) findViewById(R.id.btn_favorite);
		favorite_btn.setOnClickListener(this);

		loadFail = findViewById(R.id.load_fail);
		proBar = findViewById(R.id.proBar);

		findViewById(R.id.btn_share).setOnClickListener(this);
		// The dialog reports its choice to onClick(DialogInterface, int), which maps it to a share
		// type.
		mShareWbDialog = DlgHepler.createShareWbDialog(this, this);

		comment_btn = (Button) findViewById(R.id.btn_comment);
		comment_btn.setOnClickListener(this);
		mCommentPart = (KeyboardListenLayout) findViewById(R.id.shortcut_comment_part);
		mCommentEdit = (EditText) findViewById(R.id.edit_comment);
		// When the keyboard hides, the comment bar collapses and the footer returns, which undoes
		// showCommentView.
		mCommentPart
				.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						// -2: keyboard hidden
						if (state == -2) {
							mCommentPart.setVisibility(View.GONE);
							mFooterPart.setVisibility(View.VISIBLE);
						}
					}
				});
		mSendCommentBtn = (Button) findViewById(R.id.btn_sendcomment);
		mSendCommentBtn.setOnClickListener(this);
		// Created here because setPageData sets the target news id and type on it for every page,
		// starting with setPageData(0).
		mAddCommentTask = new AddCommentTask(this, mCommentEdit);
	}

	private void initWebView() {
		DetailOnTouchListener touchListener = new DetailOnTouchListener();
		touchListener.setDetailFunctionListnener(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new DetailWebViewClient(loadFail, proBar));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOnTouchListener(touchListener);
	}
 
	/**
	 * Video items share their video address; article items share a server page address built from
	 * the news id. The item's title becomes the shared text.
	 */
	private void shareWeibo(int wbType) {
		AdpNewsHomeInterface news = mList.get(pos);
		Intent intent = new Intent(this, WbShareActivity.class);
		intent.putExtra(WbShareActivity.EXTRA_TYPE, wbType);
		String sourceUrl;
		if (modelType == CategoryType.NEWS_VEDIO)
			sourceUrl = ((VedioNews) news).getVideos();
		else
			sourceUrl = "http://" + "203.0.113.10:8080"
					+ "/gms/client/news/findNewsByNewsId.action?clientType="
					+ "1" + "&nid=" + news.getNewsId();

		intent.putExtra(WbShareActivity.EXTRA_SOURCEURL, sourceUrl);
		intent.putExtra(WbShareActivity.EXTRA_CONTENT, news.getTitle());
		startActivity(intent);
	}

	@Override
	public void setPageData(int delta) {
		// With 5 items, pos 4 and delta 1 give 5, so a toast shows and nothing reloads; pos 0 and
		// delta -1 give -1, with the same result.
		int nextPos = pos + delta;
		if (nextPos < 0) {
			showToast("已经是首页了");
		} else if (nextPos >= mList.size()) {
			showToast("已经是末页了");
		} else {
			pos = nextPos;
			AdpNewsHomeInterface news = mList.get(pos);
			// A count of 0 shows only the label; 12 shows "12评论".
			mRightBtn.setText(news.getReplyCount() == 0 ? "评论"
					: news.getReplyCount() + "评论");
			mAddCommentTask.setData(String.valueOf(news.getNewsId()),
					String.valueOf(news.getNewsType()));
			NewsTopInterface newsTopInterface = (NewsTopInterface) news;
			// The read flag is set on the in-memory item and also saved to the database.
			newsTopInterface.setIsRead(1);
			DbBizManager.getInstance().updateNewsIsRead(newsTopInterface);

			webView.loadUrl(GET_NEWS_BASEURL + news.getNewsId());
			// 加载是否收藏
			Favorite argsFavorite = new Favorite();
			argsFavorite.setNewsId(news.getNewsId());
			argsFavorite.setNewsType(modelType);
			// The lookup uses the news id and modelType. An existing record is reused so its
			// favorite flag survives, and otherwise a new record is filled from the item's fields.
			List<Favorite> favorites = DbBizManager.getInstance().getFavorite(
					argsFavorite);
			if (favorites.size() > 0) {
				favorite = favorites.get(0);
			} else {
				favorite = new Favorite();
				favorite.setNewsId(news.getNewsId());
				favorite.setNewsType(modelType);
				favorite.setTitle(news.getTitle());
				favorite.setSummary(news.getSummary());
				favorite.setSource(news.getSource());
				favorite.setCreateTime(news.getCreateTime());
				favorite.setReplyCount(news.getReplyCount());
				favorite.setSmallImage(news.getSmallImage());
			}
			// Every view marks the record as history and saves it under the "isHistory" field
			// name; the favorite button then reflects the stored flag.
			favorite.setIsHistory(1);
			DbBizManager.getInstance().addFavorite(favorite, "isHistory");
			favorite_btn.setSelected(favorite.getIsFavorite() == 1);
		}
	}

	@Override
	public void setFullScreen() {
		// The footer follows the header's visibility, so both bars always toggle together.
		if (mHeaderPart.isShown()) {
			mHeaderPart.setVisibility(View.GONE);
			mFooterPart.setVisibility(View.GONE);
		} else {
			mHeaderPart.setVisibility(View.VISIBLE);
			mFooterPart.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run after initWebView because it uses webView. JavaScript is enabled because font
	 * resizing and image tapping both go through the bridges added here; "demo" exposes the same
	 * FontSizeJSTool singleton that onClick changes.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initFontSize() {
		WebSettings webSetting = webView.getSettings();
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setPluginsEnabled(true);
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
		webView.addJavascriptInterface(FontSizeJSTool.getInstance(), "demo");
		addJavascriptInterface();
	}

	/**
	 * Called from initFontSize and protected, so a subclass override replaces the fetchImg bridge.
	 */
	protected void addJavascriptInterface() {
		webView.addJavascriptInterface(new FetchImage(), "fetchImg");

	}

	private class FetchImage {
		public FetchImage() {
		}

		/**
		 * Page script calls this on a WebView background thread, so the URL is posted to handler
		 * rather than used here; desc is ignored.
		 */
		@JavascriptInterface
		public void fetchBigImage(String imgurl, String desc) {
			handler.sendMessage(handler.obtainMessage(200, imgurl));
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. It
	 * ignores msg.what and constructs a FetchImageDialog for the URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			new FetchImageDialog(NewsDetailActivity.this, (String) msg.obj);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			toCommentActivity();
			break;
		case R.id.btn_sendcomment:
			mAddCommentTask.startTask();
			break;
		case R.id.btn_share:
			mShareWbDialog.show();
			break;
		case R.id.btn_favorite:
			favoriteNews();
			break;
		case R.id.btn_fontsize:
			FontSizeJSTool fontSizeJSTool = FontSizeJSTool.getInstance();
			// Each tap adds 3 to the shared font size, then calls the page's changeFontSize
			// function to apply it.
			fontSizeJSTool.setFontSize(fontSizeJSTool.getFontSize() + 3);
			webView.loadUrl("javascript:changeFontSize();");
			break;
		case R.id.btn_comment:
			showCommentView();
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 maps to share type 1 and item 1 to type 2; any other index does nothing.
		switch (which) {
		case 0:
			shareWeibo(1);
			break;
		case 1:
			shareWeibo(2);
			break;
		}
	}

	private void favoriteNews() {
		// Toggles the flag on the same record that setPageData saved as history, so both flags
		// stay in one row; it is saved under "isFavorite".
		if (favorite.getIsFavorite() == 1) {
			favorite.setIsFavorite(0);
			showToast("取消收藏成功!");
			favorite_btn.setSelected(false);
		} else {
			favorite.setIsFavorite(1);
			showToast("收藏成功！");
			favorite_btn.setSelected(true);
		}
		DbBizManager.getInstance().addFavorite(favorite, "isFavorite");
	}

	private void showCommentView() {
		// INVISIBLE rather than GONE keeps the footer's space while the comment bar is open; the
		// keyboard listener restores it.
		mFooterPart.setVisibility(View.INVISIBLE);
		mCommentPart.setVisibility(View.VISIBLE);
		mCommentEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mCommentEdit, 0);
	}

	private void toCommentActivity() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra(CommentActivity.EXTRA_NEWS_DATA, mList.get(pos));
		// Request code 0; onActivityResult does not check it and only looks at RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			int commentNumber = data.getIntExtra(
					CommentActivity.EXTRA_CHANGE_REPLYCOUNT, 0);
			AdpNewsHomeInterface news = mList.get(pos);
			// The count only rises: shown 5 and returned 7 gives 7, while returned 3 leaves 5.
			if (commentNumber > news.getReplyCount()) {
				news.setReplyCount(commentNumber);
				mRightBtn.setText(news.getReplyCount() + "评论");
			}
		}
	}
}
