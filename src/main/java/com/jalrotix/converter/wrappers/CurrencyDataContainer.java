/*
 * Plain mutable record filled by setters. name, code, country and countryCode start null, so code
 * reading them must allow for a line that never set them. The other strings start empty and
 * multiplier starts at 1.
 */
package com.jalrotix.converter.wrappers;

/**
 * One currency of res/raw/curr, as TextParser reads it. Keys a line leaves out keep these
 * defaults, so the filter and the conversion table still work.
 */
public class CurrencyDataContainer {

	private String	name;
	private String	code;
	private String	symbol = "";
	private String	country;
	private String	countryCode;
	/**
	 * ConverterTest's JPY table starts its amounts at 100 where EUR's starts at 1. A default of 1
	 * leaves amounts unscaled for a currency without the key.
	 */
	private int		multiplier = 1;
	private String	additionalText = "";
	private String	additionalCountries = "";
	/**
	 * Empty by default, so a text search over it finds nothing rather than reaching a null.
	 */
	private String	aliases = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public String getAdditionalText() {
		return additionalText;
	}

	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}

	public String getAdditionalCountries() {
		return additionalCountries;
	}

	public void setAdditionalCountries(String additionalCountries) {
		this.additionalCountries = additionalCountries;
	}

	public String getAliases() {
		return aliases;
	}

	public void setAliases(String aliases) {
		this.aliases = aliases;
	}
}
