/*
 * Inherits all behaviour from WXCallbackActivity and adds nothing.
 */
package com.special.uploads;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
