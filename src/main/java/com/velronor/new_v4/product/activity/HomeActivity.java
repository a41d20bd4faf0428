/*
 * Shows five content activities as tabs, checks for an app update, opens the new-user guide once,
 * and makes Back exit the app only on a second press. The tabs are built in onCreate through
 * setTabIndicator, which adds each tab to mTabHost, so their order fixes their indexes. exitCount
 * is shared by the tab-change listener and onKeyDown. The first Back press sets it to 1 and shows
 * a hint. Switching tabs puts it back to 0, so after a tab change the next Back press shows the
 * hint again instead of exiting.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.new_v4.common.preference.PreferenceTool;
import com.velronor.new_v4.common.tools.ActivityIntentTool;
import com.velronor.new_v4.product.base.BaseTabActivity;
import com.velronor.news.module.R;
import com.umeng.update.UmengUpdateAgent;

/**
 * 说明:主Activity
 */
public class HomeActivity extends BaseTabActivity {

	/**
	 * Message code that mHandler turns into a toast of msg.obj's text.
	 */
	private static final int MSG_WHAT_UPDATE_FAIL = 1;

	private TabHost mTabHost;

	/**
	 * Number of Back presses since the exit hint was shown. onKeyDown only raises it while it is
	 * below 1, and the tab listener only lowers it while it is above 0, so it stays at 0 or 1.
	 */
	private int exitCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		// 检查版本更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// The update check is allowed on any network, not only Wi-Fi, because of the
		// setUpdateOnlyWifi(false) call just above.
		UmengUpdateAgent.update(this);

		// This must be set before the setTabIndicator calls, because each call adds its tab to
		// mTabHost.
		mTabHost = this.getTabHost();

		// 专区
		setTabIndicator(R.string.home_prefecture,
				R.drawable.btnselector_homeprefecture, "prefecture", new Intent(
						this, PrefectureActivity.class));
		// 脉冲
		setTabIndicator(R.string.home_impluse,
				R.drawable.btnselector_homeimpluse, "impluse", new Intent(this,
						ImpluseActivity.class));
		// 内容
		setTabIndicator(R.string.home_content,
				R.drawable.btnselector_homenews, "news", new Intent(this,
						ContentActivity.class));
		// 视频
		setTabIndicator(R.string.home_vedio,
				R.drawable.btnselector_homevedio, "vedio", new Intent(this,
						VedioActivity.class));
		// 图片
		setTabIndicator(R.string.home_image,
				R.drawable.btnselector_homeimage, "image", new Intent(this,
						ImageActivity.class));
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// A tab switch cancels a pending first Back press, so leaving the app again takes
				// two presses.
				if (exitCount > 0) {
					exitCount--;
				}

			}
		});
		// 初始化为内容Tab
		mTabHost.setCurrentTab(2);
		
		//是否为新用户
		if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("newguide", false)){
			// The guide opens on top without finishing this activity, so closing the guide returns
			// to the tabs. The preference editor is then handed to PreferenceTool so the guide is
			// recorded as shown.
			ActivityIntentTool.gotoActivityNotFinish(this, NewGuideActivity.class);
			PreferenceTool.setNewGuide(PreferenceManager.getDefaultSharedPreferences(this).edit());
		}
			
	}

	/**
	 * Builds a tab button: a TextView with the icon above the text, padding taken from dimension
	 * resources, and a text colour from a selector so the colour follows the tab's state. The
	 * intent is launched as the tab's content. Tabs get indexes in call order (prefecture 0,
	 * impluse 1, news 2, vedio 3, image 4), which is why setCurrentTab(2) opens the content tab.
	 */
	@SuppressWarnings("deprecation")
	private void setTabIndicator(int titleRid, int imageRid, String tag,
			Intent intent) {
		TextView tabBtn = new TextView(this);
		tabBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(imageRid), null, null);
		tabBtn.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
				R.dimen.home_tabbtn_drawablepadding));
		tabBtn.setPadding(getResources().getDimensionPixelSize(
				R.dimen.home_tabbtn_paddingleft), getResources()
				.getDimensionPixelSize(R.dimen.home_tabbtn_paddingtop), 0, 0);
		tabBtn.setText(getString(titleRid));
		// setTextSize(float) uses scaled pixels, so this is 12sp.
		tabBtn.setTextSize(12);
		tabBtn.setGravity(Gravity.CENTER);
		tabBtn.setTextColor(getResources().getColorStateList(
				R.color.selector_hometab));
		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(tag).setIndicator(tabBtn)
				.setContent(intent);
		mTabHost.addTab(localTabSpec);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_WHAT_UPDATE_FAIL:
				// msg.obj must not be null, because its toString() is the toast text.
				Toast.makeText(HomeActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
   /**
    * Back with exitCount 0 shows the "press again to exit" toast and sets the count to 1. Back
    * with exitCount 1 finishes the activity and ends the process. Back is always consumed. Every
    * other key returns false so normal handling goes on. Child tabs such as ImageActivity pass
    * their key events here through getParent().
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toReturn = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (exitCount < 1) {
                exitCount += 1;
                Toast.makeText(HomeActivity.this, "再按一次即可退出...", Toast.LENGTH_SHORT).show();
            } else {
                finish();
                // Ends the whole process after finish(), so nothing else in it keeps running.
                System.exit(0);
            }
            break;
        default:
            toReturn = false;
        }
        return toReturn;
    }
}
