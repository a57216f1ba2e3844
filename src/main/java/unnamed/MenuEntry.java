package unnamed;

import android.widget.RelativeLayout;

/**
 * One member-card offer of the member pay page, as the server lists it (card type and name, price,
 * the coupons that come with it and an offer text), with the row that shows it and whether that
 * row is the chosen one.
 */
public class MenuEntry {
    private int cardType;
    private String cardName;
    private String cardAmount;
    private String couponAmount;
    private String couponPercent;
    private String discountsMessage;
    private RelativeLayout itemView;
    private boolean checked;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /** The card's price. */
    public String getPrice() {
        return cardAmount;
    }

    public void setCardAmount(String cardAmount) {
        this.cardAmount = cardAmount;
    }

    /** The value of the coupons given with the card. */
    public String getCouponPrice() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponPercent(String couponPercent) {
        this.couponPercent = couponPercent;
    }

    public String getDiscountsMessage() {
        return discountsMessage;
    }

    public void setDiscountsMessage(String discountsMessage) {
        this.discountsMessage = discountsMessage;
    }

    public RelativeLayout getItemView() {
        return itemView;
    }

    public void setItemView(RelativeLayout itemView) {
        this.itemView = itemView;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
