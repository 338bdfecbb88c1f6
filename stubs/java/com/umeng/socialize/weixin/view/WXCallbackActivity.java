// Stand-in for Umeng's WXCallbackActivity (WeChat share/sign-in callback screen; not served by any
// registry). Not rebuilt: a plain Activity, so that uploads.WXEntryActivity compiles and opens.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
