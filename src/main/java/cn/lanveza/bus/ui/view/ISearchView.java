/*
 * View contract for search: shows a result list and opens a station screen.
 */
package cn.lanveza.bus.ui.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanveza.bus.ui.base.IView;

public interface ISearchView extends IView {
    void setAdapter(RecyclerView.Adapter adapter);

    void openStationActivity(Intent intent);
}
