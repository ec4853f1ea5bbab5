// Stand-in for RongCloud IMKit: the conversation screen's input bar (plugin buttons, text box, send button); not the vendor's library.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A vertical bar of a scrolling row of plugin buttons above a text box and a send button; IMKit's
 * own input bar also has emoji and voice input and keeps its plugins on a board opened from a plus
 * button, which this stub lacks.
 */
public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule activePlugin;

    public RongExtension(Context context) { this(context, null); }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public Fragment getFragment() { return fragment; }

    /** Builds the bar for one conversation: a button per plugin of every registered extension module. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        removeAllViews();
        Context context = getContext();
        int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        LinearLayout plugins = new LinearLayout(context);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                Button button = new Button(context);
                button.setText(plugin.obtainTitle(context));
                Drawable drawable = plugin.obtainDrawable(context);
                if (drawable != null) {
                    drawable.setBounds(0, 0, icon, icon);
                    button.setCompoundDrawables(null, drawable, null, null);
                }
                button.setOnClickListener(v -> {
                    activePlugin = plugin;
                    plugin.onClick(this.fragment, this);
                });
                plugins.addView(button);
            }
        }
        if (plugins.getChildCount() > 0) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(plugins);
            addView(scroll);
        }
        LinearLayout inputRow = new LinearLayout(context);
        final EditText input = new EditText(context);
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            input.setText("");
            Message message = Message.obtain(this.targetId, conversationType, TextMessage.obtain(text));
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(getContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
        inputRow.addView(send);
        addView(inputRow);
    }

    /** Hands an Activity result to the plugin whose button was pressed last. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the plugin whose button was clicked last, whatever the request
        // code; IMKit instead routes a result by the plugin index it packs into the request code
        // in startActivityForPluginResult, which this stub does not have.
        if (activePlugin != null) {
            activePlugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
