/*
 * Shows one direction of a bus line as a refreshable list with title, time and fare labels, and
 * forwards user actions to a LinePresenter. The presenter is created and attached in
 * onViewCreated, then drives the screen through the ILineView setters. Pull-to-refresh and the
 * floating button both call presenter.loadData. The line id comes from the fragment arguments
 * under the key "id".
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanveza.bus.R;
import cn.lanveza.bus.ui.base.BaseFragment;
import cn.lanveza.bus.ui.presenter.ILinePresenter;
import cn.lanveza.bus.ui.presenter.impl.LinePresenter;
import cn.lanveza.bus.ui.view.ILineView;

public class LineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ILineView {
    ILinePresenter presenter;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lineInfoListView)
    RecyclerView lineInfoListView;
    @BindView(R.id.lineInfoTitleView)
    TextView lineInfoTitleView;
    @BindView(R.id.lineInfoTimeView)
    TextView lineInfoTimeView;
    @BindView(R.id.lineInfoTicketView)
    TextView lineInfoTicketView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_line, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bound view fields are used right after this call, so they must be set by the time it
        // returns.
        super.onViewCreated(view, savedInstanceState);
        lineInfoListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tap, unlike a swipe, does not start the spinner, so it is shown by hand
                // before loading.
                showRefreshing();
                presenter.loadData();
            }
        });
        // Both the refresh and the button callbacks use presenter, and they can only fire after
        // this assignment.
        presenter = new LinePresenter();
        presenter.attachView(this);
    }

    @Override
    public String getLineId() {
        // Reads the id that LineInfoActivity.addLineFragment stores in the arguments bundle.
        return getArguments().getString("id");
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        lineInfoListView.setAdapter(adapter);
    }

    @Override
    public void setTitle(String title) {
        lineInfoTitleView.setText(title);
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setTime(String time) {
        lineInfoTimeView.setText(time);
    }


    @Override
    public void setTicket(String price) {
        lineInfoTicketView.setText(price);
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void openStationActivity(Intent intent) {
        // Keeps whatever extras the presenter put on the intent and only sets the target to
        // StationActivity.
        intent.setClass(getActivity(), StationActivity.class);
        getActivity().startActivity(intent);
    }
}
