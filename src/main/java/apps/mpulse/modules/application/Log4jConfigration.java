/*
 * Installs MultiDex as soon as the application's base context is attached, so classes in secondary
 * dex files can load.
 */
package apps.mpulse.modules.application;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class Log4jConfigration extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
