/*
 * Hosts the two directions of a bus line as ViewPager pages, with radio buttons that switch pages,
 * a title, and back and share controls. A LineInfoPresenter attached in onCreate calls back
 * through ILineInfoView. addLineFragment appends a LineFragment to the list the pager adapter was
 * built with, and the station setters label the direction buttons and show them. Button clicks
 * select pages and page changes check the matching button, so the two stay in step. Sharing and
 * activity results go to the presenter.
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.share.IShare;
import cn.lanveza.bus.support.utils.DialogUtils;
import cn.lanveza.bus.ui.adapter.LineInfoViewPagerAdapter;
import cn.lanveza.bus.ui.base.BaseActivity;
import cn.lanveza.bus.ui.presenter.ILineInfoPresenter;
import cn.lanveza.bus.ui.presenter.impl.LineInfoPresenter;
import cn.lanveza.bus.ui.view.ILineInfoView;
import cn.lanveza.bus.ui.widget.ShareDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LineInfoActivity extends BaseActivity implements ILineInfoView {
    @BindView(R.id.lineInfoViewPager)
    ViewPager lineInfoViewPager;
    @BindView(R.id.upstreamBtn)
    RadioButton upstreamBtn;
    @BindView(R.id.downstreamBtn)
    RadioButton downstreamBtn;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    ILineInfoPresenter presenter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    LineInfoViewPagerAdapter pagerAdapter;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_info);
        presenter = new LineInfoPresenter();
        // The presenter is attached before the adapter exists; fragments it adds land in the list
        // handed to the adapter just below.
        presenter.attachView(this);
        // With a limit of 2, the other direction's page stays created, so switching direction does
        // not rebuild its LineFragment.
        lineInfoViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new LineInfoViewPagerAdapter(getSupportFragmentManager(), fragments);
        lineInfoViewPager.setAdapter(pagerAdapter);
        // pageChangeListener is a field initializer, so it is already set when onCreate runs
        // despite being declared further down.
        lineInfoViewPager.setOnPageChangeListener(pageChangeListener);
    }


    /**
     * 返回按钮，作为监听回调
     */
    @OnClick(R.id.backBtn)
    public void onBackClick() {
        finish();
    }


    /**
     * 分享按钮，作为监听回调
     */
    @OnClick(R.id.shareBtn)
    public void onShareClick() {
        // A click that arrives while the activity is finishing does nothing, not even the
        // analytics event.
        if (isFinishing()) {
            return;
        }
        MobclickAgent.onEvent(this, "share_click");
        // Dismissing the old dialog before the field is replaced keeps a repeated tap from leaving
        // an unreachable dialog open.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = DialogUtils.showShareDialog(this, new ShareDialog.OnShareClickListener() {
            @Override
            public void onShare(IShare.Platform platform) {
                presenter.share(platform);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 上行按钮，作为监听回调
     */
    @OnClick(R.id.upstreamBtn)
    public void onUpstreamClick() {
        // Page 0 is upstream and page 1 downstream; onPageSelected uses the same mapping.
        lineInfoViewPager.setCurrentItem(0);
    }

    /**
     * 下行按钮，作为监听回调
     */
    @OnClick(R.id.downstreamBtn)
    public void onDownstreamClick() {
        lineInfoViewPager.setCurrentItem(1);
    }

    /**
     * 添加一份路线的Fragment
     */
    @Override
    public void addLineFragment(String lineId) {
        LineFragment lineFragment = new LineFragment();
        Bundle bundle = new Bundle();
        // LineFragment.getLineId reads this same "id" key, so the two must match.
        bundle.putString("id", lineId);
        lineFragment.setArguments(bundle);
        fragments.add(lineFragment);
    }

    @Override
    public void setDownstreamStation(String station) {
        // The station name fills the arrive_station format, and the button is made visible only
        // when a station is set.
        downstreamBtn.setText(String.format(getString(R.string.arrive_station), station));
        downstreamBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpstreamStation(String station) {
        upstreamBtn.setText(String.format(getString(R.string.arrive_station), station));
        upstreamBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String lineName) {
        titleTextView.setText(lineName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the presenter unfiltered, so the presenter must check
        // requestCode itself.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * ViewPager的page change 监听器，用于处理上下行按钮的切换
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 change no button.
            switch (position) {
                case 0:
                    upstreamBtn.setChecked(true);
                    break;
                case 1:
                    downstreamBtn.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
