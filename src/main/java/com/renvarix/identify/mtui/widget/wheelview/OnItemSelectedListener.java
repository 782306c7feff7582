/*
 * Receives the LoopView index after a touch settles on a different item.
 */
package com.renvarix.identify.mtui.widget.wheelview;

/**
 * LoopView 停在某一项时回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
