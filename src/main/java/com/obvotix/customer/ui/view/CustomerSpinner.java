package com.obvotix.customer.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Spinner that opens its own titled list dialog, sized from the screen metrics. Picking a row sets
 * the selection, so OnItemSelectedListener gets the row's index.
 */
public class CustomerSpinner extends Spinner {

    private String title;
    private int screenHeight, screenWidth;
    private ArrayList<String> list = new ArrayList<String>();

    public CustomerSpinner(Context context) {
        super(context);
    }

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMetics(int screenHeight, int screenWidth) {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public boolean performClick() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setSingleChoiceItems(list.toArray(new String[list.size()]), getSelectedItemPosition(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setSelection(which);
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
        // Half the screen height and 80% of its width, like the app's other list dialogs.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = (int) (screenHeight * 0.5D);
        lp.width = (int) (screenWidth * 0.8D);
        dialog.getWindow().setAttributes(lp);
        return true;
    }
}
