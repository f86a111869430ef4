/*
 * Entry point for PIN handling through EasyLock. Its "ACTION" extra selects the mode. The create
 * key sets a new PIN and continues to SetupSecurityQuestionActivity. The verify key, or no extra
 * at all, checks the PIN. Any other value calls neither. The lock background colour is set first,
 * so it applies in both modes.
 */
package com.pridedor.clock.vault;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.pridedor.clock.vault.pinlock.EasyLock;
import com.pridedor.clock.vault.utils.Utility;

public class PinCodeActivity extends AppCompatActivity {

    public static String logTag = PinCodeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_pincode_check);

        EasyLock.setBackgroundColor(Color.parseColor("#1A1830"));
        // The extra is compared ignoring case. A non-null value matching neither key leaves only
        // the layout shown.
        if(getIntent().getStringExtra("ACTION")!=null){
            String pinAction= getIntent().getStringExtra("ACTION");

            if(pinAction.equalsIgnoreCase(Utility.ACTION_CREATE_KEY)){
                EasyLock.setPassword(this, SetupSecurityQuestionActivity.class);
            }else if(pinAction.equalsIgnoreCase(Utility.ACTION_VERIFY_PIN_KEY)){
                EasyLock.checkPassword(this);
            }
        }else {
            EasyLock.checkPassword(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the parent activity name declared for this activity, which may be null.
        Log.e(logTag, "onResume: ===>" +NavUtils.getParentActivityName(this) );
    }
}
