/*
 * Section header row: it inflates its layout once and finds the name view by id, and each
 * bindSection call sets the text and a background drawable taken from the page.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

public class SectionItemView implements ViewHolder {

    private View rootView;
    private TextView nameText;
    private ActionBarPage page;
    public SectionItemView(ActionBarPage page) {
        this.page = page;
        rootView = this.page.inflate(R.layout.section_item_layout);
        nameText = (TextView) rootView.findViewById(R.id.section_name);
    }

    @Override
    public void onAttach() {
    }

    /**
     * drawable is a resource id passed straight to page.getDrawable.
     */
    public void bindSection(String sectionName, int oldSectionType, int drawable) {
        nameText.setText(sectionName);
        nameText.setBackgroundDrawable(page.getDrawable(drawable));
    }

    @Override
    public void onDetach() {

    }

    @Override
    public View getView() {
        return rootView;
    }
}
