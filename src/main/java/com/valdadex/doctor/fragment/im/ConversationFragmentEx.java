package com.valdadex.doctor.fragment.im;

import java.util.ArrayList;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;

/** The consult's chat; once the consult has ended its "+" panel loses the doctor's plugins. */
public class ConversationFragmentEx extends ConversationFragment {

    /** Takes every plugin off the input bar. */
    public void removePlugins() {
        RongExtension extension = getRongExtension();
        if (extension == null) {
            return;
        }
        for (IPluginModule plugin : new ArrayList<>(extension.getPluginModules())) {
            extension.removePlugin(plugin);
        }
    }
}
