/*
 * A compound row that inflates its own layout into itself and exposes three text views for date,
 * time and answers. The constructor inflates first and binds second, so the fields are filled
 * before any caller reaches the getters. The setters only swap the held reference and do not
 * change the displayed view tree.
 */
package velrozo.com.gnu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import velrozo.com.gnu.R;

/**
 * A view showing the date, time and answers of a choice
 */
public class ChoiceView extends LinearLayout {

    @Bind(R.id.choiceDateTV)
    TextView choiceDateTV;

    @Bind(R.id.choiceTimeTV)
    TextView choiceTimeTV;

    @Bind(R.id.choiceAnswersTV)
    TextView choiceAnswersTV;

    /**
     * Only the XML-style constructor exists, so the view is built from a layout file or with an
     * explicit attribute set.
     */
    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated children direct children of this layout, which is
        // why bind is then given this.
        inflater.inflate(R.layout.compound_creator_choice, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Callers set text through the returned views, because this view holds no data of its own.
     */
    public TextView getChoiceDateTV() {
        return choiceDateTV;
    }

    public void setChoiceDateTV(TextView choiceDateTV) {
        this.choiceDateTV = choiceDateTV;
    }

    public TextView getChoiceTimeTV() {
        return choiceTimeTV;
    }

    public void setChoiceTimeTV(TextView choiceTimeTV) {
        this.choiceTimeTV = choiceTimeTV;
    }

    public TextView getChoiceAnswersTV() {
        return choiceAnswersTV;
    }

    public void setChoiceAnswersTV(TextView choiceAnswersTV) {
        this.choiceAnswersTV = choiceAnswersTV;
    }
}
