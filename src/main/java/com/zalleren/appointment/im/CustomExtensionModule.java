/*
 * Extends the default input-bar plugins for private chats only.
 */
package com.zalleren.appointment.im;

import com.belnonor.ciyuanbi.im.RedPacketPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 私聊输入栏在默认插件后加入视频和红包插件
 */
public class CustomExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The defaults come first, so for PRIVATE the video plugin follows them and red packet
        // comes last. Every other conversation type gets super's list as is.
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            pluginModules.add(new VideoPluginModule());
            pluginModules.add(new RedPacketPlugin());
        }
        return pluginModules;
    }
}
