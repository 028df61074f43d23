/*
 * A Serializable holder for one payment option and the transaction id tied to it. Being
 * Serializable lets it be put into a Bundle or Intent extra. Every field is text with a plain
 * getter and setter, and stays null until set.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * A payment option: a card type or a net-banking bank, with the transaction id the order got.
 */
public class BankModel implements Serializable {

    public String bankName;
    public String bankCode;
    /**
     * transactionType and cardType are free text; no values are checked or limited here.
     */
    public String transactionType;
    public String cardType;
    /**
     * This is set on its own setter; nothing in the class ties it to the bank or card fields.
     */
    public String transactionID;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
