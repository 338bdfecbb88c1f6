/*
 * Static holders for one video view and five control buttons, shared by every class in the
 * process.
 */
package com.special.uploads;

import android.widget.Button;
import android.widget.VideoView;

public class ViewHolder {
    // View入口
    public static VideoView videoWindow = null;
    // 控制按键 start，pause，stop
    public static Button start = null;
    public static Button pause = null;
    public static Button stop = null;
    public static Button next = null;
    public static Button last = null;

}
