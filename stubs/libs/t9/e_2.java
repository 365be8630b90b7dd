/*
 * Stand-in for the alert-dialog library, which no registry here serves, under the names
 * AnalyticsHelper calls: a builder that shows a platform AlertDialog with the given title,
 * message, colours and button.
 */
package t9;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class e_2 {
    private e_2() {
    }

    /** The action a dialog's button runs. */
    public interface b_2 {
        void run();
    }

    public static final class a_2 {
        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private CharSequence buttonText;
        private boolean cancelable = true;
        private int textColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private b_2 listener;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        /** Title. */
        public a_2 w(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Whether back or a touch outside closes the dialog. */
        public a_2 j(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Message. */
        public a_2 p(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Colour of the title, message and button text. */
        public a_2 o(int color) {
            this.textColor = color;
            return this;
        }

        /** Background colour, as a colour string such as "#E65100". */
        public a_2 u(String color) {
            this.backgroundColor = Color.parseColor(color);
            return this;
        }

        /** Button text. */
        public a_2 v(CharSequence text) {
            this.buttonText = text;
            return this;
        }

        /** What the button runs after it closes the dialog. */
        public a_2 g(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Builds and shows the dialog. */
        public AlertDialog i() {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(colored(title))
                    .setMessage(colored(message))
                    .setCancelable(cancelable)
                    .setPositiveButton(colored(buttonText), (d, which) -> {
                        if (listener != null)
                            listener.run();
                    })
                    .create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            dialog.show();
            return dialog;
        }

        private CharSequence colored(CharSequence text) {
            if (text == null)
                return null;
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(textColor), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }
}
