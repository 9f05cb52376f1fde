/*
 * Armor material stats for core, plates and trim, held as strings that each start as "d".
 */
package com.evrilix.shiba.config;

public class ArmorMaterialStats {
    public String coreDurability = "d";
    public String coreDefense = "d";
    public String platesModifier = "d";
    public String platesDurability = "d";
    public String platesToughness = "d";
    public String trimExtraDurability = "d";
}
