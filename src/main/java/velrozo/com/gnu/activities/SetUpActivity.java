package velrozo.com.gnu.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import velrozo.com.gnu.R;
import velrozo.com.gnu.fragments.PermissionsFragment;
import velrozo.com.gnu.fragments.RegistrationFragment;
import velrozo.com.gnu.fragments.TutorialFragment;

/**
 * Set-up screen: registration, permissions and the tutorial, one after the other. The tutorial
 * opens MainActivity and finishes this screen.
 */
public class SetUpActivity extends AppCompatActivity implements RegistrationFragment.RegistrationFragmentListener,
        PermissionsFragment.PermissionsFragmentListener, TutorialFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.screen_setup_title));

        if (savedInstanceState == null) {
            showFragment(RegistrationFragment.newInstance());
        }
    }

    /**
     * Replaces the shown step. RegistrationFragment calls registrationComplete from onAttach,
     * while its own transaction runs, so the replacement is only queued here.
     */
    private void showFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.setUpContainer, f)
                .commitAllowingStateLoss();
    }

    /**
     * After registering, the permissions step, or the tutorial straight away when calendar and
     * contacts access are both granted already (e.g. set-up again after a reset).
     */
    @Override
    public void registrationComplete() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            showFragment(TutorialFragment.newInstance());
        else
            showFragment(PermissionsFragment.newInstance());
    }

    @Override
    public void permissionsCompleted() {
        showFragment(TutorialFragment.newInstance());
    }

    @Override
    public void moveToPermissions() {
        showFragment(PermissionsFragment.newInstance());
    }

    @Override
    public void moveToRegistration() {
        showFragment(RegistrationFragment.newInstance());
    }
}
