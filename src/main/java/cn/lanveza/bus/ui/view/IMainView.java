/*
 * View contract for the home screen: list adapter, loading indicator visibility, and opening a
 * station screen.
 */
package cn.lanveza.bus.ui.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanveza.bus.ui.base.IView;

public interface IMainView extends IView {
    void setAdapter(RecyclerView.Adapter adapter);

    void openStationActivity(Intent intent);

    void setLoadingVisible(boolean visible);
}
