/*
 * Runs SugarApp's own startup first, then sets up Stetho with default settings when the
 * application starts.
 */
package velrozo.com.gnu.activities;

import com.facebook.stetho.Stetho;
import com.orm.SugarApp;

public class MyApplication  extends SugarApp{

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
    }
}
