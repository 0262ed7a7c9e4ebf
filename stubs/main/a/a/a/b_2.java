/*
 * Stand-in for the styled toast library that no registry here serves: a short Toast showing the
 * message on a coloured background, red for errors, green for success, amber for warnings.
 */
package a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public final class b_2 {

    private b_2() {
    }

    public static Toast warning(Context context, String message) {
        return styled(context, message, Color.rgb(255, 160, 0));
    }

    public static Toast success(Context context, String message) {
        return styled(context, message, Color.rgb(56, 142, 60));
    }

    public static Toast error(Context context, String message) {
        return styled(context, message, Color.rgb(211, 47, 47));
    }

    private static Toast styled(Context context, String message, int color) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
