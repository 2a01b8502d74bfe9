/*
 * Activity adding nothing of its own; all behaviour comes from WXCallbackActivity.
 */
package cn.lanveza.bus.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
