/*
 * Immutable store listing; price is display text such as "$0.99", not a number, and each field
 * reaches AS3 as JSON.
 */
package com.elsarix.extension.inappbilling.controller;

/**
 * A product as the store lists it.
 */
public class Product
{
	public final String id;
	public final String title;
	public final String description;
	public final String price;

	public Product( String id, String title, String description, String price )
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.price = price;
	}
}
