package com.pridedor.clock.vault.browser;

/**
 * The private browser.
 */
public class BrowserActivity extends BrowserBaseActivity {
}
