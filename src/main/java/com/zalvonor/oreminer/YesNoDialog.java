/*
 * Builds a yes/no dialog from the dialog_yesno layout on MainActivity.activity and applies the
 * shared font to its title, text and both buttons. Subclasses supply onYesPressed and onNoPressed,
 * and show wires the two buttons to them. dismiss closes the window that show created, so show
 * must be called first.
 */
package com.zalvonor.oreminer;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.Fonts;

public abstract class YesNoDialog {
    public Context context;
    public String title;
    public String content;
    /**
     * Assigned only in show and read by dismiss. Calling dismiss before any show dereferences
     * null.
     */
    private Dialog window;

    /**
     * Dialog constructor
     * @param title Dialog`s title
     * @param content Dialog`s text
     */
    public YesNoDialog(Context context, String title, String content) {
        this.content = content;
        this.title = title;
        this.context = context;
    }

    /**
     * Show dialog
     */
    public void show() {
        // Inflation and the Dialog use MainActivity.activity, not the context field set by the
        // constructor.
        final LayoutInflater inflater = MainActivity.activity.getLayoutInflater();

        final View dialogsView = inflater.inflate(R.layout.dialog_yesno, null);
        //Font setting
        Fonts.overrideFonts(dialogsView);

        window = new Dialog(MainActivity.activity, android.R.style.Theme_Translucent_NoTitleBar);
        // Passing the flag as both value and mask sets only that bit, so the dialog window does
        // not take input focus.
        window.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //Set header
        final TextView dialogs_title = (TextView) dialogsView.findViewById(R.id.dialog_yesno_header_text);
        dialogs_title.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(dialogs_title);
        //Set text
        final TextView dialogs_text = (TextView) dialogsView.findViewById(R.id.dialog_yesno_text_text);
        dialogs_text.setTypeface(Fonts.getTypeface());
        //Set header
        dialogs_title.setText(title);
        //Set text
        dialogs_text.setText(content);
        //Buttons
        Button yes_button = (Button) dialogsView.findViewById(R.id.dialog_yesno_yes_button);
        yes_button.setTypeface(Fonts.getTypeface());

        Button no_button = (Button) dialogsView.findViewById(R.id.dialog_yesno_no_button);
        no_button.setTypeface(Fonts.getTypeface());

        yes_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not close the dialog. The subclass closes it by calling dismiss.
                onYesPressed();
            }
        });

        no_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoPressed();
            }
        });
        //Creation
        window.setCanceledOnTouchOutside(false);

        BannerLayout.removeView();

        window.setContentView(dialogsView);

        window.show();
        // Runs after show so the decor view exists. It copies the activity's system UI visibility
        // flags, so the dialog shows the same bar state.
        window.getWindow().getDecorView()
                .setSystemUiVisibility(MainActivity.activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Function, which called when user taps on yes button
     */
    public abstract void onYesPressed();

    /**
     * Function, which called when user taps on no button
     */
    public abstract void onNoPressed();

    /**
     * Dismiss dialog
     */
    public void dismiss() {
        // Makes a repeated dismiss, or one after the window closed, do nothing.
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
