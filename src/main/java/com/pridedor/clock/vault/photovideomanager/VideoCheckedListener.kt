/*
 * Matisse check listener for the video picker; each checked-state change is only logged at error
 * level.
 */
package com.pridedor.clock.vault.photovideomanager

import android.util.Log

import com.zhihu.matisse.listener.OnCheckedListener

internal object VideoCheckedListener : OnCheckedListener {
    override fun onCheck(isChecked: Boolean) {
        Log.e("isChecked", "onCheck: isChecked=$isChecked")
    }
}
