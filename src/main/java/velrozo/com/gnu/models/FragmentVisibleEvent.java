package velrozo.com.gnu.models;

/**
 * FragmentVisibleEvent- carries the class of the fragment that became visible
 */

public class FragmentVisibleEvent {
    /**
     * The raw Class type accepts any class, not only fragment classes.
     */
    public Class fragmentClass;

    public FragmentVisibleEvent(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
