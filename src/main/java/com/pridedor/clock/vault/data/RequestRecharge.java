/*
 * Holds a mobile number and an amount as public strings; @Keep keeps the class through code
 * shrinking.
 */
package com.pridedor.clock.vault.data;

import androidx.annotation.Keep;

@Keep
public class RequestRecharge {
    public String mobilenumber;
    public String amount;

    public RequestRecharge() {
    }

    public RequestRecharge(String mobilenumber, String amount) {
        this.mobilenumber = mobilenumber;
        this.amount = amount;
    }
}
