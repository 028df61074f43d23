/*
 * Holds every field of a payment gateway reply as text, each with a plain getter and setter. Being
 * Serializable, the whole reply can be passed between screens in a Bundle. No serialVersionUID is
 * declared, so the JVM computes one from the class shape, and adding or removing a field changes
 * it. Several transaction references are kept side by side: transactionID, mmp_txn, mer_txn,
 * ipgTxnID and bank_txn. Nothing here links or checks them.
 */
package com.evdavia.main.models;

import java.io.Serializable;

/**
 * The payment gateway's reply, as read back from its result.
 */
public class PaymentResponse implements Serializable {

    /**
     * The status is text, so callers compare it as a string.
     */
    public String transactionStatus;
    public String fCode;
    public String transactionID;
    public String transactionType;
    public String cardType;
    public String bankCode;
    /**
     * surcharge and amt are text. For example, "1500.00" keeps its formatting and must be parsed
     * before any arithmetic.
     */
    public String surcharge;
    public String prod;
    public String phone;
    public String optionalData;
    public String name;
    public String mmp_txn;
    public String merchant_id;
    public String mer_txn;
    public String ipgTxnID;
    public String email;
    public String discriminator;
    /**
     * The date is text exactly as received; no format is applied.
     */
    public String date;
    /**
     * The card number is stored as received; this class does not change it.
     */
    public String cardNumber;
    public String bank_txn;
    public String bank_name;
    public String amt;
    /**
     * The address is a single text value, unlike the separate address fields of
     * BillingAddressModel.
     */
    public String address;

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getfCode() {
        return fCode;
    }

    public void setfCode(String fCode) {
        this.fCode = fCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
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

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(String prod) {
        this.prod = prod;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(String optionalData) {
        this.optionalData = optionalData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMmp_txn() {
        return mmp_txn;
    }

    public void setMmp_txn(String mmp_txn) {
        this.mmp_txn = mmp_txn;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMer_txn() {
        return mer_txn;
    }

    public void setMer_txn(String mer_txn) {
        this.mer_txn = mer_txn;
    }

    public String getIpgTxnID() {
        return ipgTxnID;
    }

    public void setIpgTxnID(String ipgTxnID) {
        this.ipgTxnID = ipgTxnID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBank_txn() {
        return bank_txn;
    }

    public void setBank_txn(String bank_txn) {
        this.bank_txn = bank_txn;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
