package unnamed;

/**
 * One member card offered in the member page shop (name, pay amount, description).
 * Setters only. Values are stored as given, with no checks.
 */
public class GiftCard {
    private String cardName;
    private String payAmount;
    private String cardDesc;

    public GiftCard(){
        super();
    }


    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }
}
