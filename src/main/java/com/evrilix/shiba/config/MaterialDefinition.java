/*
 * Per-material flags and fluid properties; fluidColor is a hex string, the rest are plain ints.
 */
package com.evrilix.shiba.config;

public class MaterialDefinition {
    public boolean craftable = true;
    public boolean castable = false;
    public int temperature = 500;
    public int luminosity = 12;
    public int density = 2000;
    public int viscosity = 4000;
    public String fluidColor = "FFAA00";
}
