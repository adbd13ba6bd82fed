package velrozo.com.gnu.views;

/**
 * Is called by picker dialogues
 */
public interface PickerCallBack {
    /**
     * valueString is the label shown to the user, and value is the numeric pick, e.g. 3.5 hours.
     */
    void didPickValue(String valueString, double value);
}
