package com.payUMoney.entity;

/**
 * Enums for Issuer name.
 *
 */


public enum Issuer {

    /*
    * Visa
    * */
    VISA,

    /*
    * Master card
    * */
    MASTERCARD,

    /*
    * Maestro card.
    * */
    MAESTRO,

    /*
    * Discover card.
    * */
    DISCOVER,

    /*
    * American express.
    * */
    AMEX,

    /*
    * Diner club card
    * */
    DINER,

    /*
    * Unknown card.
    * */
    UNKNOWN,

    /*
    * JCB card.
    * */
    JCB,

    /*
     * Laser Debit Card
     * */
    LASER;

    /*
    * Parse the issuer enum.
    *
    * @param issuer Issuer.
    * @return enum.
    * */
    public static Issuer getIssuer(String issuer) {
        // Match is exact and case-sensitive on the constant name, so "visa" and null both give
        // UNKNOWN.
        for (Issuer node : values()) {
            if (node.name().equals(issuer))
                return node;
        }
        return UNKNOWN;
    }
}
