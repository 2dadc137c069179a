package com.elsarix.extension.inappbilling.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store's page for the product in the "productId" extra, then finishes.
 */
public class ProductViewActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getIntent().getStringExtra( "productId" ) ) ) );
		// Finishing right away leaves only the store page on screen.
		finish();
	}
}
