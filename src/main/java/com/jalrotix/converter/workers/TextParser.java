/*
 * Builds the currency list from a bundled raw text resource. parseCurrencies decodes the resource
 * as UTF-8 and turns each line of ';'-separated key:value pairs into one CurrencyDataContainer.
 * The name, country, text, additionalCountries and aliases values are string-resource names, which
 * the helpers resolve to text. The helpers read the static fields that parseCurrencies sets first,
 * so they work only during or after that call.
 */
package com.jalrotix.converter.workers;

import android.content.Context;
import android.content.res.Resources;

import com.jalrotix.converter.R;
import com.jalrotix.converter.comparators.AdditonalCountriesComparator;
import com.jalrotix.converter.wrappers.CurrencyDataContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

public class TextParser {

	/**
	 * Overwritten on every parseCurrencies call.
	 */
	private static String		packageName;
	private static Context		mContext;
	private static Resources	resources;

	private TextParser() {
	}

	public static ArrayList<CurrencyDataContainer> parseCurrencies(Context context) {
		TextParser.mContext = context;
		TextParser.packageName = context.getPackageName();
		TextParser.resources = context.getResources();

		ArrayList<CurrencyDataContainer> rc = new ArrayList<CurrencyDataContainer>();

		InputStream is = context.getResources().openRawResource(R.raw.curr);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            // Copies one byte at a time; if an IOException occurs, the bytes already copied are
            // still parsed below.
            for (int readNextByte=is.read(); readNextByte!=-1; readNextByte=is.read()) {
                byteArrayOutputStream.write(readNextByte);
            }
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        try {
			String s = byteArrayOutputStream.toString("UTF-8");
			
			// Lines must end in CRLF. With LF-only endings, the whole resource stays one line and
			// yields one record.
			String [] lines = s.split("\r\n");
			for (String line : lines) {
				// Every line yields a record, even a blank one, and unknown keys are skipped. A
				// known key with no ':' value throws ArrayIndexOutOfBoundsException.
				CurrencyDataContainer tmp = new CurrencyDataContainer();
				String [] splittedLine = line.split(";");
				
				for (String l : splittedLine) {
					String [] singleItem = l.split(":");
					if (singleItem[0].equals("name")) {
						tmp.setName(getStringByName(singleItem[1]));
					} else if (singleItem[0].equals("code")) {
						tmp.setCode(singleItem[1]);
					} else if (singleItem[0].equals("symbol")) {
						tmp.setSymbol(singleItem[1]);
					} else if (singleItem[0].equals("country")) {
						tmp.setCountry(getStringByName(singleItem[1]));
					} else if (singleItem[0].equals("countryCode")) {
						tmp.setCountryCode(singleItem[1]);
					} else if (singleItem[0].equals("multi")) {
						// A non-numeric value throws NumberFormatException, which is not caught
						// here.
						tmp.setMultiplier(Integer.parseInt(singleItem[1]));
					} else if (singleItem[0].equals("text")) {
						tmp.setAdditionalText(getStringByName(singleItem[1]));
					} else if (singleItem[0].equals("additionalCountries")) {
						tmp.setAdditionalCountries(parseAdditionalCountries(singleItem[1]));
					} else if (singleItem[0].equals("aliases")) {
						tmp.setAliases(parseAliases(singleItem[1]));
					}
				}
				rc.add(tmp);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return rc;
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	private static String getStringByName(String name) {
		int dnid = resources.getIdentifier(name, "string", packageName);
		return mContext.getString(dnid);
	}
	
	/**
	 * Resolves each comma-separated name, sorts the texts and joins them with ", ". Deleting the
	 * char at length-2 drops only the last comma, so names resolving to A and B give "A, B ".
	 */
	private static String parseAliases(String in) {
		String [] splitted = in.split(",");
		StringBuilder out = new StringBuilder();
		
		ArrayList<String> tmpList = new ArrayList<String>();
		
		if (splitted.length > 0) {
			for (String s : splitted) {
				int dnid = resources.getIdentifier(s, "string", packageName);
				tmpList.add(mContext.getString(dnid));
			}
			//sorting
			Collections.sort(tmpList, new AdditonalCountriesComparator());
			
			for (String s : tmpList) {
				out.append(s+", ");
			}
			out.deleteCharAt(out.length() - 2);
		}
		
		return out.toString();
	}

	/**
	 * Same resolve, sort and join steps as parseAliases.
	 */
	private static String parseAdditionalCountries(String in) {
		String [] splitted = in.split(",");
		StringBuilder out = new StringBuilder();
		ArrayList<String> tmpList = new ArrayList<String>();
		
		if (splitted.length > 0) {
			for (String s : splitted) {
				int dnid = resources.getIdentifier(s, "string", packageName);
				tmpList.add(mContext.getString(dnid));
			}
			//sorting
			Collections.sort(tmpList, new AdditonalCountriesComparator());
			
			for (String s : tmpList) {
				out.append(s+", ");
			}
			out.deleteCharAt(out.length() - 2);
		}
		
		return out.toString();
	}
}
