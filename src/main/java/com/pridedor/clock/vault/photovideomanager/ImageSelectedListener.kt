/*
 * Matisse selection listener for the image picker; when Matisse reports a selection, it only logs
 * the selected file paths at error level.
 */
package com.pridedor.clock.vault.photovideomanager

import android.net.Uri
import android.util.Log

import com.zhihu.matisse.listener.OnSelectedListener

internal object ImageSelectedListener : OnSelectedListener {
    override fun onSelected(uriList: MutableList<Uri>, pathList: MutableList<String>) {
        Log.e("onSelected", "onSelected: pathList=$pathList")
    }
}
