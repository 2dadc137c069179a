package com.elsarix.extension.inappbilling.controller;

/**
 * A request to change a purchase, which this platform does not support.
 */
public class PurchaseChangeRequest
{
}
