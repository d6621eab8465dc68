/*
 * Holds a consumer profile in public mutable fields. The constructor gives every String field
 * except providerName an empty string, so readers can compare or concatenate them without null
 * checks, and sets both int fields to -1.
 */
package com.dorbeza.paywall.network.response;

import java.util.HashMap;
import java.util.Map;

public class LATUser {

	/**
	 * The only String field the constructor leaves null.
	 */
	public String providerName;
	public String dateCreated;
	public String dateLastLoggedIn;
	public String dateLastModified;
	public String dateOfBirth;
	public boolean dbRecordCreatedByAuthHandler;
	public String displayName;
	public String fullName;
	public String gender;
	public boolean hasTos;
	public int id;
	public boolean isImported;
	public boolean isOptedOut;
	public String masterId;
	public String encryptedMasterId;
	public Map<String, Message> messages;
	public String originalProductCode;
	public String preferredEmail;
	public String preferredUserName;
	public String status;
	public int returnCode;
	public boolean tos;
	public String userName;
	public String zipCode;

	public String consumerId;
	public String country;
	public String email;
	public String firstName;
	public String lastName;
	public boolean optout;
	public String productCode;

	public LATUser() {
        dateCreated = "";
        dateLastLoggedIn = "";
        dateLastModified = "";
        dateOfBirth = "";
        dbRecordCreatedByAuthHandler = false;
        displayName = "";
        fullName = "";
        gender = "";
        hasTos = false;
        // -1 is the unset default here and for returnCode.
        id = -1;
        isImported = false;
        isOptedOut = false;
        masterId = "";
        encryptedMasterId = "";
        // Starts as an empty map so messages can be looked up or iterated before any are added.
        messages = new HashMap<String, Message>();
        originalProductCode = "";
        preferredEmail = "";
        preferredUserName = "";
        status = "";
        returnCode = -1;
        tos = false;
        userName = "";
        zipCode = "";

        this.consumerId = "";
		this.country = "";
		this.email = "";
		this.firstName = "";
		this.lastName = "";
		// optout starts true while isOptedOut starts false, so the two flags disagree until one is
		// assigned.
		this.optout = true;
		this.productCode = "";
	}
}
