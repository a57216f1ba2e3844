/*
 * Builds a horizontal row of five star images and paints them full, half or empty to match an
 * integer rating. The constructor creates the stars and attaches them once, and setRating only
 * swaps their drawables after that. Each star assignment asks the page for its drawable again, so
 * the page must stay usable for as long as setRating may be called.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

/**
 * Row of five star images that shows a 0 to 10 rating in half-star steps.
 */
public final class RatingStarsView extends LinearLayout {
    /**
     * Context for the five star views; it is the same activity handed to the LinearLayout
     * superclass.
     */
    private Activity activity;
    /**
     * Index order matches on-screen order, left to right, because the constructor adds the stars
     * in index order.
     */
    private ImageView[] starViews;
    /**
     * Every branch of setRating gets its drawables from the page, so the page must be non-null
     * before any rating is set.
     */
    private PluginPage page;

    public RatingStarsView(PluginPage page) {
        // The page is dereferenced here, before any field is set, so a null page throws straight
        // away.
        super(page.getActivity());
        this.activity = page.getActivity();
        this.page = page;


        this.setOrientation(HORIZONTAL);
        // When the row is taller than the stars, they stay centred on one horizontal line.
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Cases 1 to 9 of setRating index these five slots directly, so the array must keep
        // exactly five non-null stars.
        this.starViews = new ImageView[5];
        // The stars are created with no drawable, so the row shows nothing until setRating is
        // first called with a value from 0 to 10.
        this.starViews[0] = new ImageView(this.activity);
        this.starViews[1] = new ImageView(this.activity);
        this.starViews[2] = new ImageView(this.activity);
        this.starViews[3] = new ImageView(this.activity);
        this.starViews[4] = new ImageView(this.activity);

        // One LayoutParams instance is shared by all five stars, giving each the same 2 dp
        // right-hand margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the right margin is set, so the last star also keeps a trailing 2 dp gap: five
        // stars give four gaps between them plus one at the end.
        params.setMargins(0, 0, SystemInfo.dipToPx(this.getContext(), 2.0F), 0);
        // Index 0 is added first, which makes it the leftmost star, and setRating fills stars from
        // index 0 onward.
        this.addView(this.starViews[0], params);
        this.addView(this.starViews[1], params);
        this.addView(this.starViews[2], params);
        this.addView(this.starViews[3], params);
        this.addView(this.starViews[4], params);
    }

    /**
     * Each level is half a star. For example, 7 gives three full stars, then a half star, then one
     * empty star. Odd levels always end in a half star. A value outside 0 to 10 matches no case
     * and leaves the current images unchanged.
     */
    public final void setRating(int ratingLevel) {
        // Level n gives n / 2 full stars, then one half star if n is odd, and empty stars for the
        // rest. For example, 5 gives 5 / 2 = 2 full stars at indexes 0 and 1, a half star at index
        // 2, and empty stars at 3 and 4.
        switch(ratingLevel) {
            // Levels 0 and 10 loop over whatever stars exist, with null checks. The other levels
            // have no such checks.
            case 0:
                // Every star present gets the empty drawable, so level 0 clears the row whatever
                // the previous rating was.
                if(this.starViews != null && this.starViews.length != 0) {
                    ImageView[] stars = this.starViews;
                    int count = stars.length;
                    for(int index = 0; index < count; ++index) {
                        ImageView star = stars[index];
                        if(star != null) {
                            star.setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                        }
                    }
                }
                // Without this break, control would fall into case 1, which would put a half star
                // back in slot 0.
                break;
            // This is the lowest visible rating, a single half star on the left.
            case 1:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_half_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            // Even levels from 2 to 8 set all five slots and use no half star.
            case 2:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            case 3:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_half_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            case 4:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            // This is the middle level, two and a half stars.
            case 5:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_half_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            case 6:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            case 7:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_half_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            case 8:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_off_little));
                break;
            // This is the only level where the rightmost star is a half star.
            case 9:
                this.starViews[0].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[1].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[2].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[3].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                this.starViews[4].setImageDrawable(this.page.getDrawable(R.drawable.ic_star_half_little));
                // Without this break, level 9 would fall into case 10 and turn the half star at
                // index 4 into a full one.
                break;
            // This is the last case, so it needs no break.
            case 10:
                // As in case 0, this loop covers an array of any length, so level 10 fills every
                // star present, not just five fixed slots.
                if(this.starViews != null && this.starViews.length != 0) {
                    ImageView[] stars = this.starViews;
                    int count = stars.length;
                    for(int index = 0; index < count; ++index) {
                        ImageView star = stars[index];
                        if(star != null) {
                            // A fresh drawable is requested from the page for each star rather
                            // than one being shared across the loop.
                            star.setImageDrawable(this.page.getDrawable(R.drawable.ic_star_on_little));
                        }
                    }
                }
        }

    }
}
