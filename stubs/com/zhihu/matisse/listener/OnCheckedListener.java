// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: told of the picks.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
