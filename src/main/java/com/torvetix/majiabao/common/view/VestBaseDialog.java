/*
 * Dialog that shows one tappable text line at the bottom of the window. The tap does not close it,
 * so the listener must call dismissDialog itself.
 */
package com.torvetix.majiabao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VestBaseDialog extends Dialog {

    public VestBaseDialog(Context context) {
        super(context);
    }

    public void showBottomDialog(String text, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // Padding is in pixels, not density-independent units.
        item.setPadding(48, 48, 48, 48);
        item.setOnClickListener(listener);
        // Replaces any earlier content, so a second call on the same dialog swaps in the new line.
        setContentView(item);
        getWindow().setGravity(Gravity.BOTTOM);
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
