/*
 * A DialogFragment whose full-screen transparent window holds a root FrameLayout with an input bar
 * pinned to its bottom; the window resizes for the keyboard, so the bar rides above it. The
 * listener and the draft are static, so they outlive any one instance: textChanges copies each
 * edit into the draft, and the next instance's EditText starts from it. onStart sets up the window
 * and schedules the keyboard 200 ms later; onDismiss hides the keyboard, ends the Rx subscriptions
 * and tells the listener. The static handle methods take the instance as an argument and act on
 * its fields.
 */
package com.zalleren.appointment.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

/**
 * Comment box at the bottom of the screen with the keyboard up. Send (the button or the keyboard's
 * send key) hands the text to the listener, which resets and closes the box once it is posted; a
 * tap above the box closes it and keeps the text as a draft for the next opening.
 */
public class InputDialog extends DialogFragment {

    public interface OnInputListener {
        void onSend(String inputText);

        void onDismiss();

        void onKeyboardToggle(boolean shown);
    }

    /** Static so the send result reaches the screen that set it; screens clear it when done. */
    public static OnInputListener listener;
    /**
     * Survives dismissal, so a closed box reopens with the unsent text; only reset clears it.
     */
    private static CharSequence draft;

    private String hint;
    private EditText editText;
    private View rootView;
    /**
     * The last keyboard state reported, so handleLayout calls back only on a change.
     */
    private boolean keyboardShown;
    private CompositeSubscription subscriptions;

    public void setHint(String hint) {
        // Stored for views created later, and applied now if the view already exists.
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setListener(OnInputListener inputListener) {
        // Writes the static field, so the last call from any screen holds for every instance.
        listener = inputListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // No title, so the window holds only the content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // The root fills the window, so it receives any tap that misses the bar.
        root.setOnClickListener(InputDialogClickListener.create(this));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setSingleLine(true);
        // Restores the draft left by an earlier instance; the selection goes to its end so that
        // typing continues after it.
        editText.setText(draft);
        editText.setSelection(editText.length());
        editText.setOnEditorActionListener(InputDialogEditorActionListener.create(this));
        editText.setOnClickListener(InputDialogViewClickListener.create(this));
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView sendView = new TextView(context);
        sendView.setText("发送");
        sendView.setPadding(padding, padding, padding, padding);
        bar.addView(sendView);
        // The bar takes its own taps, so only a tap above it reaches the root and closes.
        bar.setClickable(true);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        subscriptions = new CompositeSubscription();
        // throttleFirst keeps the first tap and drops any others within 500 ms, so a double tap
        // sends once.
        subscriptions.add(RxView.clicks(sendView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(InputDialogVoidAction.create(this)));
        subscriptions.add(RxTextView.textChanges(editText).subscribe(InputDialogTextAction.getInstance()));
        // Watches every layout pass to notice the keyboard coming up or going down.
        root.getViewTreeObserver().addOnGlobalLayoutListener(InputDialogLayoutListener.create(this));
        rootView = root;
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background with a match-parent layout lets the screen behind show
            // above the bar, while the root still catches taps there.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Resize mode shrinks the window to the space above the keyboard, so the
            // bottom-aligned bar sits just above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Delayed so that the window is attached and laid out before the keyboard is requested.
        rootView.postDelayed(InputDialogRunnable.create(this), 200);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden through the EditText's window token, which belongs to this
        // dialog's window.
        if (editText != null) {
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (subscriptions != null) {
            // Stops the click and text streams, so this instance sends nothing more and writes no
            // more drafts.
            subscriptions.unsubscribe();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void send() {
        if (listener != null) {
            // The trimmed text goes out even when it is empty; the listener decides what to do
            // with it and calls reset once the text is posted.
            listener.onSend(editText.getText().toString().trim());
        }
    }

    /** Clears the text and the draft, once the screen has posted it. */
    public void reset() {
        draft = null;
        if (editText != null) {
            editText.setText("");
        }
    }

    /** A tap outside the input bar. */
    static void handleClick(InputDialog dialog, View v) {
        // Allows state loss, so a tap that arrives after the host saved its state still closes the
        // box instead of throwing.
        dialog.dismissAllowingStateLoss();
    }

    /** A tap on the input brings the keyboard back. */
    static void handleViewClick(InputDialog dialog, View view) {
        runAction(dialog);
    }

    static boolean handleEditorAction(InputDialog dialog, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            dialog.send();
            return true;
        }
        return false;
    }

    /** Reports the keyboard coming up or going down (the visible frame shrinking by over a quarter). */
    static void handleLayout(InputDialog dialog) {
        View root = dialog.rootView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: the root is 2000 px tall and the visible frame 1200 px; 800 > 500, so the
        // keyboard counts as shown. With the keyboard down the frame is near 2000 px and the gap
        // stays under 500.
        boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
        if (shown != dialog.keyboardShown) {
            dialog.keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardToggle(shown);
            }
        }
    }

    /** Focuses the input and shows the keyboard. */
    static void runAction(InputDialog dialog) {
        // isAdded guards against a delayed call that arrives after the dialog was dismissed.
        if (dialog.editText != null && dialog.isAdded()) {
            dialog.editText.requestFocus();
            ((InputMethodManager) dialog.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(dialog.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void updateText(CharSequence text) {
        // Called on each text change, so the draft holds the latest content.
        draft = text;
    }

    /**
     * The Void click value carries nothing; only the dialog matters.
     */
    static void handleResult(InputDialog dialog, Void click) {
        dialog.send();
    }
}
