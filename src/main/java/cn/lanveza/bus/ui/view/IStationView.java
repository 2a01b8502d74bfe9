/*
 * View contract for the station screen: list adapter, title text, and opening another station
 * screen from it.
 */
package cn.lanveza.bus.ui.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.lanveza.bus.ui.base.IView;

public interface IStationView extends IView {
    void setAdapter(RecyclerView.Adapter adapter);

    void setTitle(String title);

    void openStationActivity(Intent intent);
}
