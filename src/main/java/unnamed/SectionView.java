/*
 * A section header view: the constructor inflates section_item_layout through the page and keeps
 * its section_name TextView. setSectionName fills in the text and background, and getView returns
 * the inflated root to whatever uses the ViewHolder. onAttach and onDetach do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;

public class SectionView implements ViewHolder
{
    private TextView titleView;
    public View view;
    private ActionBarPage page;

    public SectionView(ActionBarPage context)
    {
    	page = context;
        view = page.inflate(R.layout.section_item_layout);
        titleView = (TextView) view.findViewById(R.id.section_name);
    }
    
    /**
     * paramInt is passed to page.getDrawable, and the result becomes the title background.
     */
    public final void setSectionName(String paramString, int paramInt)
    {
        titleView.setText(paramString);
        titleView.setBackgroundDrawable(page.getDrawable(paramInt));
    }

    @Override
    public final View getView()
    {
        return view;
    }

    @Override
    public final void onAttach()
    {
    
    }

    @Override
    public final void onDetach()
    {
    
    }
}
