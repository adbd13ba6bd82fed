package velrozo.com.gnu.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.host.Phone;
import velrozo.com.gnu.activities.DispatchActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the phone does, with Robolectric as the host: the backend stand-in on a
 * free local port, the phone's calendar, contacts and key store stand-ins, then the launcher
 * activity. Prints what the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer backend = new BackendServer().start(0);
        System.setProperty("gnu.base_url", backend.baseUrl());
        Phone.install();
        long calendar = Phone.addCalendar("Personal", true);
        long now = System.currentTimeMillis();
        Phone.addEvent(calendar, "Dentist", now + 3600000, now + 7200000);
        Phone.addContact("Ann Example", "+41 79 555 01 01");

        Activity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Backend stand-in: " + backend.baseUrl());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            TextInputLayout field = (TextInputLayout) view;
            System.out.println("  [" + field.getHint() + ": " + field.getEditText().getText() + "]");
            return;
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [" + field.getHint() + ": " + field.getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
