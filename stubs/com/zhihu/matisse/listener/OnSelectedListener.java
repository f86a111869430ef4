// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: told of the picks.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
