/*
 * View contract for one direction of a line: station list, title, time and fare text, refresh
 * spinner, and station navigation.
 */
package cn.lanveza.bus.ui.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanveza.bus.ui.base.IView;

public interface ILineView extends IView {
    String getLineId();

    void setAdapter(RecyclerView.Adapter adapter);

    void setTitle(String title);

    void hideRefreshing();

    void showRefreshing();

    void openStationActivity(Intent intent);

    void setTime(String time);

    void setTicket(String price);
}
