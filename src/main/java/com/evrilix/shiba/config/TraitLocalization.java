/*
 * Display name and description for one trait id; both null unless set.
 */
package com.evrilix.shiba.config;

public class TraitLocalization {
    public String name;
    public String description;
}
