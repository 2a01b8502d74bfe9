/*
 * Drives the line detail screen. attachView reads the BusLineData passed in the host intent, sets
 * the title, adds one line fragment for each direction whose id is nonzero, and logs a line view
 * event. share maps the app's platform onto the share library's target and remembers it; doShare
 * then builds the image, title and station range and hands them to the UMShare helper.
 * shareListener answers success with a toast and a per-platform analytics event. The helper is
 * created in attachView, so share and handleActivityResult must run after it.
 */
package cn.lanveza.bus.ui.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.support.share.IShare;
import cn.lanveza.bus.support.share.ShareListener;
import cn.lanveza.bus.support.share.UMShare;
import cn.lanveza.bus.ui.base.Presenter;
import cn.lanveza.bus.ui.presenter.ILineInfoPresenter;
import cn.lanveza.bus.ui.view.ILineInfoView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 线路详情页Presenter
 */
public class LineInfoPresenter extends Presenter<ILineInfoView> implements ILineInfoPresenter<ILineInfoView> {

    private BusLineData lineData;
    /**
     * The last platform passed to share, which onComplete uses to choose its event id; each new
     * share overwrites it.
     */
    IShare.Platform platform;
    private IShare shareHelper;

    ShareListener shareListener = new ShareListener() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
            // showToast itself skips finishing activities; the check below guards only the
            // analytics event.
            view.showToast(view.getHostActivity().getString(R.string.tips_share_success));
            if (platform != null && !view.getHostActivity().isFinishing()) {
                String eventId = null;
                // The switch has no default, so a platform without a case leaves eventId null and
                // logs no event.
                switch (platform) {
                    case WEIXIN:
                    case PENGYOU:
                        eventId = "share_to_pyq";
                        break;
                    case QQ:
                        eventId = "share_to_qq";
                        break;
                    case QQ_ZONE:
                        eventId = "share_to_qqzone";
                        break;
                }
                if (eventId != null) {
                    MobclickAgent.onEvent(view.getHostActivity(), eventId);
                }
            }
        }

        @Override
        public void onError(String error) {

        }
    };

    @Override
    public void attachView(ILineInfoView view) {
        super.attachView(view);

        Intent intent = view.getHostActivity().getIntent();
        // The "lineData" extra must be present, since every line below dereferences it.
        lineData = (BusLineData) intent.getSerializableExtra("lineData");
        // 显示基本信息
        view.setTitle(lineData.getLineName());
        // An id of 0 means that direction does not exist. When both exist, the upstream fragment
        // is added first.
        if (lineData.getUpstreamId() != 0) {
            view.addLineFragment(String.valueOf(lineData.getUpstreamId()));
            view.setDownstreamStation(lineData.getUpstreamStation());
        }
        if (lineData.getDownstreamId() != 0) {
            view.addLineFragment(String.valueOf(lineData.getDownstreamId()));
            view.setUpstreamStation(lineData.getDownstreamStation());
        }

        // 友盟统计
        HashMap<String, String> lineCount = new HashMap<>();
        lineCount.put("line", lineData.getLineName());
        // Logs a "line_count" event with the line name under the "line" key, so views can be
        // counted per line.
        MobclickAgent.onEvent(view.getHostActivity(), "line_count", lineCount);

        shareHelper = new UMShare();
    }

    @Override
    public void share(IShare.Platform platform) {
        this.platform = platform;
        SHARE_MEDIA target;
        switch (platform) {
            case WEIXIN:
                target = SHARE_MEDIA.WEIXIN;
                break;
            case PENGYOU:
                target = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QQ:
                target = SHARE_MEDIA.QQ;
                break;
            case QQ_ZONE:
                target = SHARE_MEDIA.QZONE;
                break;
            default:
                // Any other platform returns without sharing, though the platform field above has
                // already been updated.
                return;
        }
        doShare(target);
    }

    private void doShare(SHARE_MEDIA to) {
        UMImage image = new UMImage(view.getHostActivity(), R.mipmap.ic_share);
        String lineName = lineData.getLineName();
        if (TextUtils.isEmpty(lineName)) {
            // The fallback keeps the formatted title from holding an empty name.
            lineName = "公交";
        }
        String title = String.format(view.getHostActivity().getString(R.string.share_title), lineName);
        // The content is "A - B" only when both end stations are known, for example upstream A and
        // downstream B; otherwise it is empty.
        String content = (TextUtils.isEmpty(lineData.getUpstreamStation()) || TextUtils.isEmpty(lineData.getDownstreamStation())) ? "" : lineData.getUpstreamStation() + " - " + lineData.getDownstreamStation();
        String url = "http://sj.qq.com/myapp/detail.htm?apkName=cn.lanveza.bus";
        shareHelper.share(view.getHostActivity(), to, title, content, url, image, shareListener);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on shareHelper, which attachView creates.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
