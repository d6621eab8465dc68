/*
 * Holds one purchase record. The constructor takes what the purchase gives, while verification,
 * linking, expiry and the subscription id are set afterwards. receiptInfo has no setter.
 */
package com.main.paywall.database.model;

/**
 * The app-store subscription bought on this device, as stored on the device: whether the server
 * has verified it and whether it is linked (synced) to the signed-in account. Dates are in epoch
 * milliseconds.
 */
public class Subscription {

    private String purchaseToken;
    private String storeSKU;
    private String receiptNumber;
    private String receiptInfo;
    private String subUUID;
    private long startDate;
    private long transactionDate;
    /**
     * Stays 0 until it is set, and BillingHelper treats 0 as not yet expired.
     */
    private long expirationDate;
    private boolean verified;
    /**
     * False until the subscription is linked to an account, which hasNotSynced reports.
     */
    private boolean synced;

    /**
     * PaywallHelper passes the purchase's order id as receiptNumber and its purchase time as
     * startDate.
     */
    public Subscription(String purchaseToken, String storeSKU, String receiptNumber, long startDate) {
        this.purchaseToken = purchaseToken;
        this.storeSKU = storeSKU;
        this.receiptNumber = receiptNumber;
        this.startDate = startDate;
        // The transaction date starts out equal to the start date.
        this.transactionDate = startDate;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getStoreSKU() {
        return storeSKU;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getReceiptInfo() {
        return receiptInfo;
    }

    public String getSubUUID() {
        return subUUID;
    }

    public void setSubUUID(String subUUID) {
        this.subUUID = subUUID;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getTransactionDate() {
        return transactionDate;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
