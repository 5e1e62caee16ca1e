package com.mukesh.countrypicker;

/* Part of the country picker stand-in (see CountryPicker). */
public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
