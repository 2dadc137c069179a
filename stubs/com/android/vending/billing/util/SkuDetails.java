// Small replacement for the in-app billing helper classes (outside code that no registry serves):
// a product as the store lists it.
package com.android.vending.billing.util;

public class SkuDetails
{
	private final String _itemType, _title, _description, _price;

	public SkuDetails( String itemType, String title, String description, String price )
	{
		_itemType = itemType;
		_title = title;
		_description = description;
		_price = price;
	}

	public String getItemType() { return _itemType; }

	public String getTitle() { return _title; }

	public String getDescription() { return _description; }

	public String getPrice() { return _price; }
}
