/*
 * A ListView that ignores the height limit its parent passes and always measures itself under
 * AT_MOST with a very large size.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

public class ExpandedListView extends ListView{
		public ExpandedListView(Context context) {
		    super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		      heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);  
		      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 }
}
