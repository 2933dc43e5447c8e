// Stand-in for the iOS-style dialog library: an action sheet at the bottom of the screen, a
// vertical list of TextView items followed by "取消".
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheetDialog {
    public enum SheetItemColor {
        Blue(0xFF037BFF), Red(0xFFFD4A2E);
        final int color;
        SheetItemColor(int color) { this.color = color; }
    }

    public interface OnSheetItemClickListener { void onClick(int which); }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private int count;

    public ActionSheetDialog(Context context) { this.context = context; }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(item("取消", Color.BLACK, v -> dialog.dismiss()));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView item(String text, int color, TextView.OnClickListener onClick) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        tv.setOnClickListener(onClick);
        return tv;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
            OnSheetItemClickListener listener) {
        final int which = ++count;
        // Inserted above the "取消" item, which stays last.
        content.addView(item(text, color.color, v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(which);
        }), content.getChildCount() - 1);
        return this;
    }

    public void show() { dialog.show(); }
}
