/*
 * The delegate is named by a string, so renaming or moving AppApplication means updating this
 * constructor. TINKER_ENABLE_ALL enables every patch type, and the named TinkerLoader loads them.
 */
package com.zalleren.appointment.bootstrap;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names: Tinker's wrapper, which creates {@link AppApplication} as its delegate.
 */
public class AppTinkerApplication extends TinkerApplication {
    public AppTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.zalleren.appointment.bootstrap.AppApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
