/*
 * Stand-in for the payment SDK's payment details: the card brand and the bank of the payment,
 * as the payment session holds them.
 */
package in.dortarix.godel.core;

import in.dortarix.godel.util.SessionInfo;

/**
 * The card and bank that a payment goes through.
 */
public class PaymentDetails {

    private final String cardBrand;
    private final String bank;

    private PaymentDetails(String cardBrand, String bank) {
        this.cardBrand = cardBrand;
        this.bank = bank;
    }

    /**
     * @return the details of the current payment session (SessionInfo's cardBrand and bank).
     */
    public static PaymentDetails fromSession(SessionInfo session) {
        return new PaymentDetails(session.get(SessionInfo.CARD_BRAND), session.get(SessionInfo.BANK));
    }

    /**
     * @return the card's brand (VISA, MAESTRO, AMEX, MASTERCARD), or null.
     */
    public String getCardBrand() {
        return cardBrand;
    }

    /**
     * @return the name of the card's bank, or null.
     */
    public String getBank() {
        return bank;
    }
}
