package me.teldaren.atlasclient.account;

/**
 * How a saved account signs in: offline name, Microsoft device code, TheAltening token or a raw
 * session token.
 */
public enum AccountType {
    Cracked, Microsoft, TheAltening, Session
}
