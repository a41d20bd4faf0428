/*
 * Full-screen viewer for one album's images. onCreate reads the images from the database, finishes
 * at once if there are none, and otherwise sets up the title bar, footer and share controls plus
 * one gallery. Landscape uses FlowGallery and portrait uses ZoomGallery. Each selection writes the
 * image's description and a "n/total" counter, and stores the current AlbumImage as the tag of the
 * download and share buttons; onClick reads that tag back. Downloads run on their own thread and
 * report through the message field and messageHandler. Tapping an image shows or hides the header
 * and footer.
 */
package com.velronor.new_v4.product.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velronor.new_v4.common.app.BaseApplication;
import com.velronor.new_v4.common.db.center.DbBizManager;
import com.velronor.new_v4.common.tools.FileTool;
import com.velronor.new_v4.common.tools.MediaSannerTool;
import com.velronor.new_v4.product.adapter.ImageLandscapeAdapter;
import com.velronor.new_v4.product.adapter.ImagePortraitAdapter;
import com.velronor.new_v4.product.base.BaseActivity;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.widget.FlowGallery;
import com.velronor.new_v4.product.widget.ZoomGallery;
import com.velronor.news.module.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ImageDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Start position in the album. If missing, it defaults to 0.
	 */
	public static final String EXTRA_IMAGEPOSITION = "ImageDetailActivity.EXTRA_IMAGEPOSITION";
	public static final String EXTRA_ALBUMID = "ImageDetailActivity.EXTRA_ALBUMID";
	/**
	 * When the intent has this action, the album query gets "5" as its second argument, and shared
	 * text uses the prefecture name instead of the image description.
	 */
	public static final String ACTION_PREFECTURE = "ImageDetailActivity.ACTION_PREFECTURE";

	private TextView imageDescTv;
	private ImageLandscapeAdapter imageLandscapeAdapter;
	private ImagePortraitAdapter imagePortraitAdapter;
	private List<AlbumImage> albumImageList;
	private View headerPart;
	private View footerPart;
	private View sharePart;
	private View downloadBtn;
	private View sinaBtn;
	private View tencentBtn;
	private Button rightBtn;
	private Button leftBtn;
	private TextView titleTv;
	private int mPosition;
	private MediaSannerTool mediaSannerTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_layout);
		mPosition = getIntent().getIntExtra(EXTRA_IMAGEPOSITION, 0);
		if (ACTION_PREFECTURE.equals(getIntent().getAction())) {
			albumImageList = DbBizManager.getInstance().getAlbumImageList(
					getIntent().getIntExtra(EXTRA_ALBUMID, 0),
					String.valueOf(5));
		} else {
			albumImageList = DbBizManager.getInstance().getAlbumImageList(
					getIntent().getIntExtra(EXTRA_ALBUMID, 0), null);
		}

		// With an empty list, no gallery or controls are built and the activity closes.
		if (albumImageList.size() == 0) {
			finish();
		} else {
			mediaSannerTool = new MediaSannerTool(this);
			initView();
			// Only landscape and portrait build a gallery. onPause makes the same orientation
			// check to pick which adapter to detach.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				initLandscapeUi();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				initPortraitUi();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.btnselector_imagedetail_sharewb);

		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btnselector_back02);
		leftBtn.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setTextColor(Color.WHITE);
		headerPart = findViewById(R.id.titlebar);
		headerPart.setBackgroundResource(R.drawable.bar_top_imagedetail);

		footerPart = findViewById(R.id.footerPart);

		imageDescTv = (TextView) findViewById(R.id.image_desc);
		sharePart = findViewById(R.id.share_part);
		downloadBtn = findViewById(R.id.download_btn);
		downloadBtn.setOnClickListener(this);
		sinaBtn = findViewById(R.id.sina_btn);
		sinaBtn.setOnClickListener(this);
		tencentBtn = findViewById(R.id.tencent_btn);
		tencentBtn.setOnClickListener(this);
	}

	private void initLandscapeUi() {
		imageLandscapeAdapter = new ImageLandscapeAdapter(this);
		imageLandscapeAdapter.setGroup(albumImageList);
		FlowGallery flowGallery = (FlowGallery) findViewById(R.id.flowGallery);
		flowGallery.setVisibility(View.VISIBLE);
		flowGallery.setAdapter(imageLandscapeAdapter);
		flowGallery.setOnItemClickListener(this);
		flowGallery.setOnItemSelectedListener(this);
		// The selection listener is attached before setSelection, so the opening image's
		// description, counter and button tags are filled through onItemSelected.
		flowGallery.setSelection(mPosition);
	}

	private void initPortraitUi() {
		imagePortraitAdapter = new ImagePortraitAdapter(this);
		imagePortraitAdapter.setGroup(albumImageList);
		ZoomGallery zoomGallery = (ZoomGallery) findViewById(R.id.zoomGallery);
		zoomGallery.setVisibility(View.VISIBLE);
		zoomGallery.setVerticalFadingEdgeEnabled(false);
		zoomGallery.setHorizontalFadingEdgeEnabled(false);
		zoomGallery.setAdapter(imagePortraitAdapter);
		zoomGallery.setOnItemClickListener(this);
		zoomGallery.setOnItemSelectedListener(this);
		zoomGallery.setSelection(mPosition);
	}

	/**
	 * Written by the download thread just before it posts to messageHandler, and read when that
	 * message is handled.
	 */
	private String message = null;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can show a
	 * toast.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showToast(message);
		}

	};

	private void downloadSaveImage(final AlbumImage albumImage) {
		new Thread() {
			public void run() {
				String imgUrl=albumImage.getUrl();
				String name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
				try {
					FileTool.saveFile(BaseApplication.getRemoteResourceManager().getInputStream(
							Uri.parse(imgUrl)), name, null);
					// The media scan runs only after a successful save, so the saved image shows
					// up in media listings.
					mediaSannerTool.startScan(name);
					message = "图片保存成功！";
				} catch (IOException e) {
					e.printStackTrace();
					message = "图片保存失败！";
				}
				// Posted after both success and failure, so a toast always reports the outcome.
				messageHandler.sendMessage(messageHandler.obtainMessage());
			}
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Toggles the share panel. isShown() is also false when an ancestor view is hidden.
			sharePart.setVisibility(sharePart.isShown() ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.download_btn:
			// The tag was set in onItemSelected, so the action applies to the image currently on
			// screen.
			downloadSaveImage((AlbumImage) view.getTag());
			break;
		case R.id.sina_btn:
			// Type 1 comes from the Sina button and type 2 from the Tencent button.
			// WbShareActivity receives the number as EXTRA_TYPE.
			shareWeibo(1, (AlbumImage) view.getTag());
			break;
		case R.id.tencent_btn:
			shareWeibo(2, (AlbumImage) view.getTag());
			break;
		}
	}

	private void shareWeibo(int weiboType, AlbumImage imageItem) {
		String content = imageItem.getDescriptions();
		if (ACTION_PREFECTURE.equals(getIntent().getAction())) {
			content = getIntent().getStringExtra(
					PrefectureDetailActivity.EXTRA_PREFECTURENAME);
		}
		sharePart.setVisibility(View.GONE);
		Intent intent = new Intent(this, WbShareActivity.class);
		intent.putExtra(WbShareActivity.EXTRA_TYPE, weiboType);
		intent.putExtra(WbShareActivity.EXTRA_SOURCEURL, imageItem.getUrl());
		intent.putExtra(WbShareActivity.EXTRA_CONTENT, content);
		intent.putExtra(WbShareActivity.EXTRA_FILENAME, getFilePath()
				+ Uri.encode(imageItem.getUrl())
		);
		startActivity(intent);
	}

	/**
	 * Returns "<external storage>/velronor_news/cache/" with a trailing separator, so a file name can
	 * be appended directly.
	 */
	private static String getFilePath() {
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		pathBuilder.append(File.separator);
		pathBuilder.append("velronor_news");
		pathBuilder.append(File.separator);
		pathBuilder.append("cache");
		pathBuilder.append(File.separator);
		return pathBuilder.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the viewer comes back, it starts with the share panel closed.
		sharePart.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adapters are detached only when the activity is finishing, not on every pause. The
		// adapter is chosen by the same orientation test used in onCreate.
		if (isFinishing()){
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				imageLandscapeAdapter.removeObserver();
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				imagePortraitAdapter.removeObserver();
			}
		}
			
		 
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both adapters are given albumImageList, so a gallery position indexes it directly.
		AlbumImage albumImage = albumImageList.get(position);
		imageDescTv.setText(albumImage.getDescriptions());
		downloadBtn.setTag(albumImage);
		sinaBtn.setTag(albumImage);
		tencentBtn.setTag(albumImage);
		if (parent.getId() == R.id.flowGallery) {
			// The counter is one-based. For example, position 2 in a 12-image album shows "3/12".
			titleTv.setText(new StringBuilder().append(position + 1)
					.append("/").append(imageLandscapeAdapter.getCount())
					.toString());
		} else {
			titleTv.setText(new StringBuilder().append(position + 1)
					.append("/").append(imagePortraitAdapter.getCount())
					.toString());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header's visibility decides the toggle. Hiding the bars also closes the share panel,
		// but showing them does not reopen it.
		if (headerPart.isShown()) {
			headerPart.setVisibility(View.GONE);
			footerPart.setVisibility(View.GONE);
			sharePart.setVisibility(View.GONE);
		} else {
			headerPart.setVisibility(View.VISIBLE);
			footerPart.setVisibility(View.VISIBLE);
		}
	}

}
