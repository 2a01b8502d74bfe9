/*
 * Debug screen that fetches bus line data once when created. On a success with error code 0 it
 * sorts the lines by upstream id and logs them as CSV text under the tag tester. Nothing is shown
 * on screen.
 */
package cn.lanveza.bus.ui.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.lanveza.bus.model.BusLine;
import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.request.BusLineRequestBuilder;
import cn.lanveza.data.request.RequestCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new BusLineRequestBuilder().build().request(BusLine.class, new RequestCallback<BusLine>() {
            @Override public void onSuccess(BusLine model, String jsonData, String errorMessage,
                    boolean fromCache) {
                if (model.getErrorCode() == 0) {
                    List<BusLineData> datas = model.getData();
                    // Sorting happens in place, so the list held by the model is reordered; for
                    // upstream ids 30 and 12 the order becomes 12, 30.
                    Collections.sort(datas, new LineComparator());

                    StringBuffer sb = new StringBuffer();
                    sb.append("id,lineName,upstreamId,upstreamStation,downstreamId,downstreamStation");
                    sb.append("\n");
                    // Row numbers start at 1 and follow the sorted order, not the ids in the data.
                    int i = 1;

                    for (BusLineData data : datas) {
                        sb.append(i);
                        sb.append(",");
                        sb.append(data.getLineName());
                        sb.append(",");
                        sb.append(data.getUpstreamId());
                        sb.append(",");
                        // Station names are wrapped in double quotes, which keeps commas inside a
                        // name within one CSV column; the line name is written unquoted.
                        sb.append("\"" + data.getUpstreamStation() + "\"");
                        sb.append(",");
                        sb.append(data.getDownstreamId());
                        sb.append(",");
                        sb.append("\"" + data.getDownstreamStation() + "\"");
                        sb.append("\n");
                        i++;
                    }

                    Log.e("tester", sb.toString());
                }
            }

            @Override public void onError(Exception e, String jsonData, boolean fromCache) {

            }
        });
    }

    class LineComparator implements Comparator {
        @Override public int compare(Object o1, Object o2) {
            return compareUpstream((BusLineData) o1, (BusLineData) o2);
        }

        /**
         * Returns the difference of the upstream ids: negative when l1 comes first, zero when they
         * are equal, positive otherwise, which gives ascending order.
         */
        public int compareUpstream(BusLineData l1, BusLineData l2) {
            return l1.getUpstreamId() - l2.getUpstreamId();
        }
    }
}
