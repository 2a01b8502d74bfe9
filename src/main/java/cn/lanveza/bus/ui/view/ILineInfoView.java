/*
 * View contract for a line's detail screen: direction pages, terminus labels and title.
 */
package cn.lanveza.bus.ui.view;

import cn.lanveza.bus.ui.base.IView;

public interface ILineInfoView extends IView {

    void addLineFragment(String lineId);

    void setDownstreamStation(String station);

    void setUpstreamStation(String station);

    void setTitle(String lineName);
}
