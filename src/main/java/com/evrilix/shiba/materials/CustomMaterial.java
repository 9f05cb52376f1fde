package com.evrilix.shiba.materials;

import com.evrilix.shiba.util.MaterialLanguageManager;

import slimeknights.tconstruct.library.materials.Material;

/**
 * Custom material that supports runtime name change
 */
public class CustomMaterial extends Material {

    private String customName;

    public CustomMaterial(String identifier, int color) {
        super(identifier, color);
    }

    public void setCustomName(String name) {
        this.customName = name;
        // A null or empty name is kept in memory only and is not written to the language manager.
        if (name != null && !name.isEmpty()) {
            MaterialLanguageManager.saveEntry(this.identifier, name);
        }
    }

    @Override
    public String getLocalizedName() {
        // First try to get from language manager
        String langName = MaterialLanguageManager.getLocalizedName(this.identifier);
        // The manager is expected to return the identifier itself when it has no entry, so only a
        // different string counts as a translation.
        if (!langName.equals(this.identifier)) {
            // If we got a translation from the language manager, use it
            return langName;
        }
        // Otherwise use custom name or default
        if (customName != null && !customName.isEmpty()) {
            return customName;
        }
        return super.getLocalizedName();
    }
}
