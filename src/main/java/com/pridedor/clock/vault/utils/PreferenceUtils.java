/*
 * Wraps one private SharedPreferences file and looks up keys from string resource ids. Writes go
 * through a single lazily created editor shared by putString, putStringResource and putValue, so
 * several changes can be staged and then saved together by saveAndReset. That method applies them
 * and drops the editor, so the next write starts a fresh one. Reads go straight to the stored
 * preferences and do not see staged changes that have not been saved. The lock type setting
 * decides which stored secret getCurrentPassword returns.
 */
package com.pridedor.clock.vault.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pridedor.clock.vault.R;

public class PreferenceUtils {

  private Context context;
  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;

  public PreferenceUtils(Context context) {
    this.context = context;
    this.preferences = context.getSharedPreferences("pref_file_default", Context.MODE_PRIVATE);
  }

  @SuppressLint("NewApi")
  public static final void commitEditor(SharedPreferences.Editor editor){
    if (Build.VERSION.SDK_INT < 9){
      editor.commit();
    }else{
      editor.apply();
    }
  }


  private int getIntPref(int resId){
    int intVal = 0;
    String key = context.getString(resId);
    // Checking contains first guards against a missing key, but a stored 0 and a missing key both
    // still give 0.
    if (preferences.contains(key))
      intVal = preferences.getInt(key, 0);
    return intVal;
  }

    public SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = preferences.edit();
        }
        return editor;
    }

    public int getCurrentLockTypeInt() {
    // A missing lock type counts as password, so a fresh install yields 1; a value that matches
    // neither resource string yields 0.
    String type = getStringOrDefault(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);
    int result = 0;
    if (type.equals(context.getString(R.string.pref_val_lock_type_password))){
      result = 1;
    }else if (type.equals(context.getString(R.string.pref_val_lock_type_pattern))){
      result = 2;
    }
    return result;
  }

  public String getCurrentPassword(){
    int pref = getCurrentLockTypeInt();
    // Type 0 falls through to null, which isCurrentPasswordEmpty treats as empty.
    switch (pref) {
      case 1: return getStringPref(R.string.pref_key_password);
      case 2: return getStringPref(R.string.pref_key_pattern);
    }
    return null;
  }

    public boolean isCurrentPasswordEmpty() {
      String pass = getCurrentPassword();
      return pass == null || pass.isEmpty();
    }

    public String getStringPref(int resId){
      String key = context.getString(resId);
      String val = preferences.getString(key, null);
      return val;
    }

    /**
     * An existing key wins over defResId. A non-string value stored there makes getString throw
     * ClassCastException.
     */
    public String getStringOrDefault(int resId, int defResId){
      String key = context.getString(resId);
      String val = (preferences.contains(key)) ?
          preferences.getString(key, null) :
          context.getString(defResId);
      return val;
    }

    public SharedPreferences.Editor putString(String key, String value){
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        return editor;
    }

  private Boolean getBooleanPref(int resId){
    Boolean val = null;
    String key = context.getString(resId);
    // Null rather than false marks a missing key, so getBooleanOrDefault can tell an unset value
    // from false.
    if (preferences.contains(key))
      val = preferences.getBoolean(key, false);
    return val;
  }

    public SharedPreferences.Editor putStringResource(int resKey, String value){
        SharedPreferences.Editor editor = getEditor();
        String key = context.getString(resKey);
        editor.putString(key, value);
        return editor;
    }

    public SharedPreferences.Editor putValue(int resId, Object value){
        String key = context.getString(resId);
        if (key != null) {
            SharedPreferences.Editor editor = getEditor();
            // Only these five boxed types are accepted; null or any other type throws
            // IllegalArgumentException before anything is staged.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                throw new IllegalArgumentException("Unknown data type");
            }

            // The editor is returned without saving; call saveAndReset to persist.
            return editor;
        }else{
            throw new IllegalArgumentException("No resource matched key resource id");
        }
    }

    public String getStringPrefByKey(String key){
      String val = preferences.getString(key, null);
      return val;
    }

    public boolean getBooleanOrDefault(int resId, Boolean defVal){
      Boolean val = getBooleanPref(resId);
      return val != null ? val : defVal;
    }

    public int getIntOrDefault(int resId, int defInt){
      int val = getIntPref(resId);
      // Zero is treated as unset: with a stored 0 and a defInt of 5 the result is 5, so 0 can
      // never be kept as a real value.
      return val != 0 ? val : defInt;
    }

    public void saveAndReset(){
      commitEditor(getEditor());
      // Dropping the reference makes getEditor create a new editor on the next write.
      editor = null;
    }

}
