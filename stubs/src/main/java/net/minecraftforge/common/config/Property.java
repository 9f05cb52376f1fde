// Stand-in for Forge 1.12.2: only what the mod calls.
package net.minecraftforge.common.config;

public class Property {
    final char type;
    final boolean isList;
    String[] values;

    /**
     * Package-private here, unlike Forge's public constructors.
     */
    Property(char type, boolean isList, String[] values) {
        this.type = type;
        this.isList = isList;
        this.values = values;
    }

    public String[] getStringList() { return values.clone(); }

    public void set(String[] values) { this.values = values.clone(); }
}
