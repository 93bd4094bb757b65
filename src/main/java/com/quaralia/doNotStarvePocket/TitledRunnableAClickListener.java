package com.quaralia.doNotStarvePocket;

import android.content.DialogInterface;

/**
 * Has no fields of its own and reaches the activity, title and text only through parent.
 */
class TitledRunnableAClickListener implements DialogInterface.OnClickListener {
    final TitledRunnableA parent;
    TitledRunnableAClickListener(final TitledRunnableA parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.recreate();
    }
}
