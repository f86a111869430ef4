/*
 * Callbacks for an operation's start, for its completion with a success flag, and for its
 * cancellation.
 */
package com.pridedor.clock.vault.adapter;

public interface OnEventListener {
    void onStart();

    void onComplete(boolean status);

    void onCancel();
}
