/*
 * Renders CallMessage rows with the IM kit's information-notification layout and gives them a
 * fixed summary in conversation previews.
 */
package com.zalleren.appointment.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * No send progress or failure warning is drawn around these rows.
 */
@ProviderTag(messageContent = CallMessage.class, showProgress = false, showWarning = false)
public class CallMessageProvider extends IContainerItemProvider.MessageProvider<CallMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        // The TextView is stored as the row's tag, so bindView reuses it instead of searching the
        // layout on every bind.
        view.setTag(view.findViewById(R.id.rc_msg));
        return view;
    }

    @Override
    public void bindView(View view, int position, CallMessage callMessage, UIMessage message) {
        ((TextView) view.getTag()).setText(callMessage.msg);
    }

    @Override
    public Spannable getContentSummary(CallMessage callMessage) {
        // The summary ignores msg, so every call record reads the same in previews.
        return new SpannableString("[通话]");
    }
}
