package velbelio;

import android.app.Application;

/** What ApplicationFactory builds: the application it was made for. Nothing starts it. */
public final class ApplicationComponent {
    public final Application application;

    public ApplicationComponent(Application application) {
        this.application = application;
    }
}
