/*
 * Captures the generic type ArrayList<Theme> so Gson can deserialize theme lists.
 */
package com.pridedor.clock.vault

import com.pridedor.clock.vault.data.Theme
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class LockThemesTypeToken : TypeToken<ArrayList<Theme>>()
