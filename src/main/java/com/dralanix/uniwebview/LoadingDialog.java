package com.dralanix.uniwebview;

import android.app.Activity;
import android.app.ProgressDialog;

public final class LoadingDialog extends ProgressDialog {


    /**
     * The activity becomes the dialog's context and the owner of its window.
     */
    public LoadingDialog(Activity owner) {
        super(owner);
    }

    // The back key does not dismiss the dialog.
    @Override
    public final void onBackPressed() {

    }
}
