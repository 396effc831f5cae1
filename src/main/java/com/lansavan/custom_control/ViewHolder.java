/*
 * Plain holder with a single public TextView field for one list row.
 */
package com.lansavan.custom_control;

import android.widget.TextView;

public class ViewHolder {
    public TextView textView;
}
