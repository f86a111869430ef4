package com.pridedor.clock.vault.browser.bookmarks;

import com.pridedor.clock.vault.browser.BaseBottomSheetDialog;

/**
 * The bookmarks sheet.
 */
public class BookmarksDialog extends BaseBottomSheetDialog {
}
