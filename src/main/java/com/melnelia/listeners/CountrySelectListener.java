package com.melnelia.listeners;

/**
 * Marks a country picker dialog that the country adapters are handed. The adapters do not call it:
 * a pick goes straight to BuyPlanActivity.
 */
public interface CountrySelectListener {
}
