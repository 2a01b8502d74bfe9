/*
 * Home screen showing a history list supplied by a presenter, a version label, a banner ad and a
 * red-dot indicator. onCreate prepares the list and its empty-state observer, loads the ad,
 * attaches a MainPresenter to this view and registers a connectivity receiver. From then on the
 * presenter drives the screen through setAdapter, setLoadingVisible and openStationActivity, and
 * each network change is passed to presenter.setLoading. onResume asks for fresh data on every
 * return to the foreground, and onDestroy releases the ad, observer and receiver. Two back presses
 * within two seconds end the process.
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.location.LocationService;
import cn.lanveza.bus.support.utils.PackageUtils;
import cn.lanveza.bus.ui.base.BaseActivity;
import cn.lanveza.bus.ui.presenter.IMainPresenter;
import cn.lanveza.bus.ui.presenter.impl.MainPresenter;
import cn.lanveza.bus.ui.view.IMainView;
import cn.lanveza.bus.ui.widget.DividerDecoration;
import cn.lanveza.bus.ui.widget.EmptyDataObserver;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements IMainView {

    @BindView(R.id.historyListView)
    RecyclerView historyListView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.versionTextView)
    TextView versionTextView;
    @BindView(R.id.redPoint)
    View redPoint;
    @BindView(R.id.adView)
    AdView adView;

    RecyclerView.Adapter historyAdapter;
    EmptyDataObserver historyEmptyObserver;

    private IMainPresenter presenter;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every bound field read below comes from this layout and is null until its view has been
        // bound.
        setContentView(R.layout.activity_main);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // Both callbacks only log. A failure code is written out, and nothing else reacts to it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("ads","onADLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("ads","onAdFailedToLoad:" + i);
            }
        });


        historyListView.setLayoutManager(new LinearLayoutManager(this));
        historyListView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.common_divider_color),
                getResources().getDimensionPixelSize(R.dimen.common_line_size)));

        ((TextView)emptyView.findViewById(R.id.emptyText)).setText(R.string.empty_history);
        // Built here, but it watches nothing until setAdapter registers it on the presenter's
        // adapter.
        historyEmptyObserver = new EmptyDataObserver(historyListView, emptyView);

        versionTextView.setText("- " + PackageUtils.getVersionName(this) + " -");
        presenter = new MainPresenter();
        // The presenter is attached before the receiver is registered. The connectivity broadcast
        // is sticky and can arrive right after registration, and onReceive dereferences presenter.
        presenter.attachView(this);
        registerNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so the list reloads when the user comes
        // back from the search or station screen.
        presenter.loadData();
    }

    @OnClick(R.id.feedBackBtn)
    public void feedbackClick() {
        FeedbackAPI.openFeedbackActivity();
        MobclickAgent.onEvent(this,"feedback_click");
    }

    @OnClick(R.id.searchBtn)
    public void searchClick() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Kept so onDestroy can unregister the observer from the same adapter it was registered
        // on.
        historyAdapter = adapter;
        historyListView.setAdapter(adapter);
        historyAdapter.registerAdapterDataObserver(historyEmptyObserver);
    }

    @Override
    public void openStationActivity(Intent intent) {
        intent.setClass(this, LineInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        // setAdapter may never have been called, leaving historyAdapter null.
        if (historyAdapter != null && historyEmptyObserver != null) {
            historyAdapter.unregisterAdapterDataObserver(historyEmptyObserver);
        }
        unregisterNetworkReceiver();
        presenter.refresh();
    }

    /**
     * 按两次返回键退出程序
     */
    boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
        }
        return false;
    }

    private void handleBackKey() {
        // For example, a first press at 0 s sets the flag and shows the toast. A press at 1.5 s
        // finds it set and exits. A press at 2.5 s finds it reset by the timer and starts over.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the UI thread, which ends with this task.
                    exitPending = false;
                    timer.cancel();
                }
            }, 2 * 1000);

        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Held so that the exact registered instance can be unregistered. It stays null if onCreate
     * never reached registration.
     */
    NetworkChangedReceiver networkReceiver;

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // The null check avoids unregistering a receiver that was never registered, which Android
        // rejects.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // GONE removes the dot from the layout entirely instead of leaving an empty gap.
        if (visible) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // A missing active network counts as disconnected, and so does any state other than
            // CONNECTED, such as CONNECTING.
            boolean isConnected = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
            // Registered without a handler, so this runs on the main thread and the presenter is
            // called there.
            presenter.setLoading(isConnected);
        }
    }
}
