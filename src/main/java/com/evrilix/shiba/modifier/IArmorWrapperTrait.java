package com.evrilix.shiba.modifier;

/**
 * Interface to identify Shiba-created wrapper traits for armor modifiers
 */
public interface IArmorWrapperTrait {
    /**
     * The modifier ID as configured, before any "_armor" suffix is stripped.
     */
    String getWrappedModifierId();
}
