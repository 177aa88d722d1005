/*
 * Shows a bottom-anchored action sheet built from a map of button labels to click handlers, with
 * an optional title and a cancel control that dismisses it. One dialog is held in a static field,
 * so only one sheet exists at a time. startDialog dismisses any current sheet, creates a fresh
 * dialog, adds one button row per map entry, sizes the window from the entry count, sets the title
 * and shows it. stopDialog dismisses the sheet and clears the field, and setTitle and
 * addActionSheet work on whatever the field holds.
 */
package com.syvofen.mqmy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.IgnitedScreens;

import java.util.Map;

public class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by every static method; it is null whenever no sheet has been created or after
     * stopDialog.
     */
    private static ActionSheetDialog customDialog = null;

    /**
     * Builds the dialog with the sheet theme and layout, wires the cancel view to stopDialog, and
     * stores the dialog in the static field as well as returning it.
     */
    public static ActionSheetDialog createDialog(Context context) {
        customDialog = new ActionSheetDialog(context,
                R.style.ActionSheetDialogTheme);
        customDialog.setContentView(R.layout.custom_action_sheet_dialog);
        customDialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog.stopDialog();
                    }
                });
        return customDialog;
    }

    public static void startDialog(Context mContext, Map<String, View.OnClickListener> ActionSheetButton, String title) {
        // stopDialog always leaves the field null, so the check below always builds a new dialog.
        ActionSheetDialog.stopDialog();
        if (customDialog == null) {
            customDialog = createDialog(mContext);
        }

        // Rows are added in the map's iteration order, so the kind of map passed decides the
        // button order.
        for (Map.Entry<String, View.OnClickListener> m : ActionSheetButton.entrySet()) {
            customDialog.addActionSheet(mContext, m.getKey(), m.getValue());
        }
        int actionSheetHeight = IgnitedScreens.dipToPx(mContext, 44); // 每个actionsheet按钮的高度
        int actionSheetPadding = IgnitedScreens.dipToPx(mContext, 16); // 上下各预留8dp,因此actionsheet需要加上2*8
        WindowManager.LayoutParams p = ActionSheetDialog.customDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        if (!TextUtils.isEmpty(title)) {
            // Height counts one row more than the map holds; with a title and two entries it is
            // 3*16dp + 3*44dp + 32dp = 212dp, each part converted to pixels separately.
            p.height = (ActionSheetButton.size() + 1) * actionSheetPadding + (ActionSheetButton.size() + 1) * actionSheetHeight + IgnitedScreens.dipToPx(mContext, 32);
        } else {
            // Without a title, two entries give 3*44dp + 16dp = 148dp.
            p.height = (ActionSheetButton.size() + 1) * actionSheetHeight + actionSheetPadding;
        }
        // The window takes the full display width.
        p.width = customDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 1;
        customDialog.getWindow().setAttributes(p);

        ActionSheetDialog.setTitle(mContext, title);
        customDialog.getWindow().getAttributes().windowAnimations = R.style.ActionSheetAnimation;
        customDialog.show();
        // Gravity is applied only after show.
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * Requires the static dialog to exist; a null or empty title leaves the title view as the
     * layout defines it.
     */
    public static void setTitle(Context mContext, String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) customDialog.findViewById(R.id.title)).setText(title);
            customDialog.findViewById(R.id.title).setVisibility(View.VISIBLE);

            // The title row is 24dp tall with a 4dp bottom margin.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IgnitedScreens.dipToPx(mContext, 24));
            ((TextView) customDialog.findViewById(R.id.title)).setGravity(Gravity.CENTER);
            layoutParam.setMargins(0, 0, 0, IgnitedScreens.dipToPx(mContext, 4));

            customDialog.findViewById(R.id.title).setLayoutParams(layoutParam);
        }
    }

    /**
     * 添加条目：每个条目一行按钮，添加到外界的layout中
     */
    public void addActionSheet(Context mContext, String name,
                               View.OnClickListener listener) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.custom_action_sheet_button, null);   //该行的布局
        Button actionSheetButton = (Button) layout.findViewById(R.id.action_sheet_button);
        actionSheetButton.setText(name);
        actionSheetButton.setOnClickListener(listener);

        // Appends to the dialog in the static field, not necessarily to this instance; in
        // startDialog the two are the same object.
        LinearLayout more_layout = (LinearLayout) customDialog.findViewById(R.id.action_more);
        more_layout.addView(layout);            //把该行按钮添加到外界的layout中
    }
}
