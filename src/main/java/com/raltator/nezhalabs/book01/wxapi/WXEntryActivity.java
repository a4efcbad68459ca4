/*
 * Empty activity whose behaviour all comes from its library callback base class.
 */
package com.raltator.nezhalabs.book01.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
