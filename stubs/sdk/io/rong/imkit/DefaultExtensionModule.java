// Stand-in for RongCloud IMKit: the module registered at start; the stand-in has no built-in plugins; not the vendor's library.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    /**
     * This stub returns no plugins, unlike IMKit, whose default module supplies built-in ones such
     * as the image plugin.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) { return new ArrayList<>(); }
}
