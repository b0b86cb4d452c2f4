/*
 * Holds one favourite pair: the symbol and the flag drawable name for each side. toString renders
 * "LEFT/RIGHT", and equals accepts either another container or a string built from both flags and
 * both symbols.
 */
package com.jalrotix.converter.wrappers;

public class FavoriteItemDataContainer {

	private String	leftFlag;
	private String	rightFlag;
	private String	leftSymbol;
	private String	rightSymbol;

	public FavoriteItemDataContainer() { }
	
	public FavoriteItemDataContainer(String leftFlag, String rightFlag, String leftSymbol, String rightSymbol) {
		this.leftFlag = leftFlag;
		this.rightFlag = rightFlag;
		this.leftSymbol = leftSymbol;
		this.rightSymbol = rightSymbol;
	}

	public String getLeftFlag() {
		return leftFlag;
	}

	public void setLeftFlag(String leftFlag) {
		this.leftFlag = leftFlag;
	}

	public String getRightFlag() {
		return rightFlag;
	}

	public void setRightFlag(String rightFlag) {
		this.rightFlag = rightFlag;
	}

	public String getLeftSymbol() {
		return leftSymbol;
	}

	public void setLeftSymbol(String leftSymbol) {
		this.leftSymbol = leftSymbol;
	}

	public String getRightSymbol() {
		return rightSymbol;
	}

	public void setRightSymbol(String rightSymbol) {
		this.rightSymbol = rightSymbol;
	}
	

	/**
	 * Containers match only when all four fields are equal. A String is compared with
	 * leftFlag/leftSymbol/rightSymbol/rightFlag, e.g. flags us and eu with USD and EUR give
	 * "us/USD/EUR/eu". Any other type is unequal.
	 */
	public boolean equals(Object other) {
		boolean rc = true;
		if (this == other) {
			rc = true;
		} else if (other instanceof FavoriteItemDataContainer) {
			FavoriteItemDataContainer that = (FavoriteItemDataContainer) other;
			rc = this.leftFlag.equals(that.leftFlag) && this.rightFlag.equals(that.rightFlag) && this.leftSymbol.equals(that.leftSymbol) && this.rightSymbol.equals(that.rightSymbol);
		} else if (other instanceof String) {
			// A null flag joins as "null".
			String tmp = this.getLeftFlag() + "/" + toString() + "/" + this.getRightFlag();
			rc = tmp.equals(other);
		} else {
			rc = false;
		}
		return rc;
	}
	
	public String toString() {
		return leftSymbol +"/"+rightSymbol;
	}
	
}
