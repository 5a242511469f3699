/*
 * Application subclass that, at process start, stores itself as a static instance and hands itself
 * to the shared ComponentManager as its context. The steps run in a fixed order: the context is
 * set, then ComponentManager.initialize() is called, then the environment is set to DEFAULT.
 */
package in.rendario;

import android.app.Application;
import android.content.Context;

import com.wowlabz.component.ComponentManager;
import com.wowlabz.component.Environment;

public class ZuppApplication extends Application {
    private static ZuppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ComponentManager componentManager = ComponentManager.getInstance();
        componentManager.context = this;
        // Checks that the context given to the manager is an Application; it throws otherwise.
        if (!(componentManager.context instanceof Application)) {
            throw new RuntimeException("Use Application context to initialize the app");
        }
        ComponentManager.initialize();
        ComponentManager.getInstance().environment = Environment.DEFAULT;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns the instance stored in onCreate, or null if the framework has not yet called
     * onCreate.
     */
    public static ZuppApplication getInstance() {
        return instance;
    }
}
