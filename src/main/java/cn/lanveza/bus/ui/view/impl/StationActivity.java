/*
 * Screen showing a RecyclerView list with an empty placeholder and a banner ad. onCreate sets up
 * the ad, list layout, dividers and empty-state observer, then creates the presenter and attaches
 * itself to it. Each onResume asks the presenter to reload, and the presenter answers through
 * setAdapter, setTitle and openStationActivity. onDestroy releases the ad and detaches the
 * empty-state observer from the current adapter.
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lanveza.bus.R;
import cn.lanveza.bus.ui.base.BaseActivity;
import cn.lanveza.bus.ui.presenter.IStationPresenter;
import cn.lanveza.bus.ui.presenter.impl.StationPresenter;
import cn.lanveza.bus.ui.view.IStationView;
import cn.lanveza.bus.ui.widget.DividerDecoration;
import cn.lanveza.bus.ui.widget.EmptyDataObserver;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StationActivity extends BaseActivity implements IStationView {
    @BindView(R.id.lineListView) RecyclerView lineListView;
    @BindView(R.id.emptyView) View emptyView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.adView) AdView adView;

    RecyclerView.Adapter adapter;
    EmptyDataObserver emptyDataObserver;

    private IStationPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);

        // Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                // Both callbacks only log, under the tag ads, whether a banner loaded or the error
                // code it failed with.
                Log.e("ads", "onADLoaded");
            }

            @Override public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("ads", "onAdFailedToLoad:" + i);
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lineListView.setLayoutManager(lm);
        lineListView.addItemDecoration(
                new DividerDecoration(getResources().getColor(R.color.common_divider_color),
                        getResources().getDimensionPixelSize(R.dimen.common_line_size)));

        // The shared empty layout gets this screen's own message before the observer starts
        // toggling it.
        TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyText);
        emptyText.setText(R.string.empty_history);
        // The observer is created here but has no effect until setAdapter registers it on an
        // adapter.
        emptyDataObserver = new EmptyDataObserver(lineListView, emptyView);

        // The presenter must be attached before onResume, which calls loadData on it.
        presenter = new StationPresenter();
        presenter.attachView(this);
    }

    @OnClick(R.id.backBtn) public void onBackClick() {
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        presenter.loadData();
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        lineListView.setAdapter(adapter);
        // Registering the observer lets later data-set changes on this adapter switch between the
        // list and the empty view.
        this.adapter.registerAdapterDataObserver(emptyDataObserver);
    }

    @Override public void openStationActivity(Intent intent) {
        // The caller's intent keeps its extras; only the target class is replaced, so the screen
        // opened is always LineInfoActivity.
        intent.setClass(this, LineInfoActivity.class);
        startActivity(intent);
    }

    @Override protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        // Both null checks are needed because the adapter exists only once the presenter has
        // called setAdapter.
        if (adapter != null && emptyDataObserver != null) {
            adapter.unregisterAdapterDataObserver(emptyDataObserver);
        }
    }

    @Override public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
