/*
 * Hosts the two code-list screens of the i游发号 section inside one activity group, embedding an
 * ImpluseListActivity in a frame container and swapping it when the radio selection changes.
 * initView sets up the title, the tab labels and the listener, then loads the TYPE_GET list.
 * onCheckedChanged maps the first button to TYPE_GET and any other button to TYPE_SCHEDULE.
 * onTabChanged replaces the container's content with the embedded activity's window. The radio
 * group is then hidden, and the container takes its place below the title bar.
 */
package com.velronor.new_v4.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronor.new_v4.common.tools.DisplayTool;
import com.velronor.new_v4.product.base.BaseActivityGroup;
import com.velronor.new_v4.product.widget.XListView;
import com.velronor.news.module.R;

/**
 * 
 * class name：ImpluseActivity <BR>
 * class description：I游发号 <BR>
 * PS： <BR>
 */
public class ImpluseActivity extends BaseActivityGroup implements RadioGroup.OnCheckedChangeListener {
    /**
     * Passed to ImpluseListActivity as EXTRA_TYPE, where it sets the list type; String.valueOf of
     * the value also becomes the embedded activity's id.
     */
    public static final int TYPE_SCHEDULE = 1;
    public static final int TYPE_GET = 2;
    private FrameLayout mContainer;
    private RadioGroup mRadioGroup;
    
    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tab_layout);
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("i游发号");
        // Tapping the title scrolls the currently embedded list back to its first row; this needs
        // the embedded layout to have a view with id listview.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((XListView) getCurrentActivity().findViewById(R.id.listview)).setSelection(0);
            }
        });
        
        mContainer = (FrameLayout) findViewById(R.id.container);
        
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        ((RadioButton) mRadioGroup.getChildAt(0)).setText("现领");
        ((RadioButton) mRadioGroup.getChildAt(1)).setText("预定");
        findViewById(R.id.btn_three).setVisibility(View.GONE);
        
        mRadioGroup.setOnCheckedChangeListener(this);
        // check fires the listener only when the selection actually changes, so the explicit
        // onTabChanged below loads the TYPE_GET list either way.
        mRadioGroup.check(R.id.btn_one);
        
        onTabChanged(TYPE_GET);
        
        // The container takes the radio group's layout params with a 44 dp top margin, so it fills
        // the space the hidden tabs would have used and starts below the title bar.
        mRadioGroup.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mRadioGroup.getLayoutParams();
        rlp.setMargins(0, DisplayTool.dip2px(this, 44), 0, 0);
        mContainer.setLayoutParams(rlp);
    }

    private void onTabChanged(int type) {
        // The old content is removed first; otherwise the previous tab's window would stay stacked
        // under the new one in the FrameLayout.
        mContainer.removeAllViews();
        Intent intent = new Intent(this, ImpluseListActivity.class);
        intent.putExtra(ImpluseListActivity.EXTRA_TYPE, type);
        // The local activity manager keys each embedded activity by the type number, "1" or "2",
        // so going back to a tab reuses the same id.
        mContainer.addView(getLocalActivityManager().startActivity(String.valueOf(type), intent)
                .getDecorView());
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup,
     *      int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btn_one) {
            onTabChanged(TYPE_GET);
        } else {
            onTabChanged(TYPE_SCHEDULE);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the enclosing parent activity, which decides how keys such as back are
        // handled.
        return getParent()
                .onKeyDown(keyCode, event);
    }
    
}
