/*
 * Holds the server's status and transaction id as text; the id's getter is getTransactionID,
 * spelled differently from the field transactionid.
 */
package com.evdavia.main.models;

/**
 * The reply of getTransaction: the transaction (order) id the server gives a new payment attempt.
 */
public class TransactionRecord {

    public String status;
    public String transactionid;

    public String getStatus() {
        return status;
    }

    public String getTransactionID() {
        return transactionid;
    }
}
