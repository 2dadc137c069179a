/*
 * Runs the billing functions under Robolectric with StoreBillingService listing one product and
 * one subscription before each test, and checks both each function's return and the events the
 * context records. Events are indexed in dispatch order: after ready(), event 0 is setup's, 1 is
 * product:invalid for gone and 2 is products:loaded, so later events start at index 3. Purchases
 * are signed with an RSA pair whose public half is the setup key.
 */
package com.elsarix.extension.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.vending.billing.util.StoreBillingService;
import com.elsarix.extension.inappbilling.activities.ProductViewActivity;
import com.elsarix.extension.inappbilling.controller.iab.IABController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest
{
	/**
	 * Generated once and shared by all tests; the private half signs paid purchases through
	 * StoreBillingService.pay.
	 */
	private static KeyPair keys;
	private FREContext context;
	private Activity activity;

	@Before
	public void start() throws Exception
	{
		if (keys == null)
			keys = KeyPairGenerator.getInstance( "RSA" ).generateKeyPair();
		// Clears listings from earlier tests so that each test starts with only coins and pass.
		StoreBillingService.clear();
		StoreBillingService.list( "coins", "inapp", "Coins", "A bag of coins", "$0.99" );
		StoreBillingService.list( "pass", "subs", "Pass", "The season", "$4.99" );
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		context = new InAppBillingExtension().createContext( null );
		context.setActivity( activity );
	}

	/**
	 * A function that threw returns null, so getAsBool throws and the test fails instead of
	 * reading false.
	 */
	private boolean call( String name, FREObject... args )
	{
		return context.getFunctions().get( name ).call( context, args ).getAsBool();
	}

	/**
	 * Joins code and info with a space, so an empty info leaves a trailing space, as in
	 * "setup:success "; throws when no event exists.
	 */
	private String lastEvent()
	{
		String[] event = context.events.get( context.events.size() - 1 );
		return event[0] + " " + event[1];
	}

	/** The store on the device, setup done and the products loaded. */
	private void ready() throws Exception
	{
		InAppBillingExample.putStoreOnDevice( activity, true );
		// The setup key is the X.509-encoded public key in Base64, matching the private key that
		// pay signs with.
		call( "setup", FREObject.newObject( Base64.getEncoder().encodeToString( keys.getPublic().getEncoded() ) ) );
		// gone is not listed, so it yields product:invalid; true clears earlier products first.
		call( "getProducts", new FREArray( FREObject.newObject( "coins" ), FREObject.newObject( "gone" ) ),
				new FREArray( FREObject.newObject( "pass" ) ), FREObject.newObject( true ) );
	}

	private IntentForResult purchase( String productId )
	{
		// makePurchase must return true, and the buy screen it opens is kept for the later
		// hand-on.
		assertTrue( call( "makePurchase", FREObject.newObject( productId ), FREObject.newObject( "payload" ) ) );
		return shadowOf( activity ).getNextStartedActivityForResult();
	}

	private void handOn( IntentForResult buyScreen, ActivityResult result )
	{
		((InAppBillingContext) context).controller().onActivityResult( buyScreen.requestCode, result.getResultCode(), result.getResultData() );
	}

	@Test
	public void supportQueriesAndPlainAnswers()
	{
		assertTrue( call( "isSupported" ) );
		assertTrue( call( "canMakePayments" ) );
		assertTrue( call( "areSubscriptionsSupported" ) );
		// Change queries and calls return false, while finishPurchase returns true with no
		// purchase made.
		assertFalse( call( "isChangePurchaseSupported" ) );
		assertFalse( call( "changePurchase" ) );
		assertTrue( call( "finishPurchase" ) );
	}

	@Test
	public void setupFailsWithoutKeyOrBillingServiceAndIsTriedAgain() throws Exception
	{
		// An empty key fails at once, with a false return and the Invalid Key failure event.
		assertFalse( call( "setup", FREObject.newObject( "" ) ) );
		assertEquals( "setup:failure Invalid Key", lastEvent() );
		InAppBillingExample.putStoreOnDevice( activity, false );
		// With the store app but no billing service, setup still returns true; the failure shows
		// only as response code 3 in event 1.
		assertTrue( call( "setup", FREObject.newObject( "key" ) ) );
		assertEquals( 3, new JSONObject( context.events.get( 1 )[1] ).getInt( "responseCode" ) );
		InAppBillingExample.putStoreOnDevice( activity, true );
		call( "setup", FREObject.newObject( "key" ) );
		// Setup can be tried again on the same context, and success carries an empty info.
		assertEquals( "setup:success ", lastEvent() );
	}

	@Test
	public void callsBeforeSetupReturnFalse()
	{
		FREArray none = new FREArray();
		assertFalse( call( "getProducts", none, none, FREObject.newObject( true ) ) );
		assertFalse( call( "restorePurchases" ) );
		assertFalse( call( "getPurchases", FREObject.newObject( true ) ) );
		assertFalse( call( "makePurchase", FREObject.newObject( "coins" ), FREObject.newObject( "" ) ) );
		assertFalse( call( "consumePurchase", FREObject.newObject( "coins" ) ) );
		// Before setup, every store call returns false and dispatches nothing.
		assertEquals( 0, context.events.size() );
	}

	@Test
	public void getProductsMarksUnknownIdsThenLoadsTheRest() throws Exception
	{
		ready();
		assertEquals( "product:invalid gone", context.events.get( 1 )[0] + " " + context.events.get( 1 )[1] );
		assertEquals( "products:loaded", context.events.get( 2 )[0] );
		assertTrue( context.events.get( 2 )[1].contains( "\"title\":\"Pass\"" ) );
		IABController controller = ((InAppBillingContext) context).controller();
		// Only coins and pass are loaded, but the active ids keep gone too, in request order.
		assertEquals( 2, controller.activeProducts().size() );
		assertEquals( "$0.99", controller.activeProducts().get( "coins" ).price );
		assertEquals( "[coins, gone, pass]", controller.activeProductIds().toString() );
		// With clear false the earlier ids stay, so gone is reported invalid again and the product
		// count stays 2.
		call( "getProducts", new FREArray(), new FREArray( FREObject.newObject( "pass" ) ), FREObject.newObject( false ) );
		assertEquals( "product:invalid gone", context.events.get( 3 )[0] + " " + context.events.get( 3 )[1] );
		assertEquals( "products:loaded", context.events.get( 4 )[0] );
		assertEquals( 2, controller.activeProducts().size() );
	}

	@Test
	public void restoreAndGetPurchasesWithNothingOwned() throws Exception
	{
		ready();
		assertTrue( call( "restorePurchases" ) );
		// A restore with nothing owned still sends purchases:updated with an empty array as event
		// 3, and ends with restore:success.
		assertEquals( "purchases:updated", context.events.get( 3 )[0] );
		assertEquals( 0, new JSONObject( context.events.get( 3 )[1] ).getJSONArray( "purchases" ).length() );
		assertEquals( "restore:success ", lastEvent() );
		assertTrue( call( "getPurchases", FREObject.newObject( false ) ) );
		// getPurchases answers with get:purchases:complete, here with an empty purchases array.
		assertTrue( lastEvent().startsWith( "get:purchases:complete {\"purchases\":[]" ) );
	}

	@Test
	public void productViewOpensTheStorePage() throws Exception
	{
		assertFalse( call( "isProductViewSupported" ) );
		assertFalse( call( "showProductView", FREObject.newObject( "coins" ) ) );
		// The store app alone, without the billing service, is enough to show a product page.
		InAppBillingExample.putStoreOnDevice( activity, false );
		assertTrue( call( "showProductView", FREObject.newObject( "coins" ) ) );
		Intent started = shadowOf( activity ).getNextStartedActivity();
		assertEquals( ProductViewActivity.class.getName(), started.getComponent().getClassName() );
		// Building the started activity runs its onCreate, which opens the market page for the
		// product id and finishes.
		Activity view = Robolectric.buildActivity( ProductViewActivity.class, started ).setup().get();
		assertEquals( "market://details?id=coins", shadowOf( view ).getNextStartedActivity().getDataString() );
		assertTrue( view.isFinishing() );
	}

	@Test
	public void anUnpaidPurchaseEndsCancelledAndBlocksOtherCallsUntilThen() throws Exception
	{
		ready();
		IntentForResult buyScreen = purchase( "coins" );
		assertEquals( IABController.PURCHASE_REQUEST_CODE, buyScreen.requestCode );
		// While the buy screen is open, getPurchases returns false.
		assertFalse( call( "getPurchases", FREObject.newObject( false ) ) );
		// answer() gives an unpaid screen's result, which ends the purchase with purchase:failed
		// and response code -1005; after that, getPurchases works again.
		handOn( buyScreen, StoreBillingService.answer() );
		assertTrue( lastEvent().startsWith( "purchase:failed" ) );
		assertEquals( -1005, new JSONObject( context.events.get( 3 )[1] ).getInt( "responseCode" ) );
		assertTrue( call( "getPurchases", FREObject.newObject( false ) ) );
		assertTrue( lastEvent().startsWith( "get:purchases:complete {\"purchases\":[]" ) );
	}

	@Test
	public void aPaidPurchaseIsOwnedUntilConsumed() throws Exception
	{
		ready();
		IntentForResult buyScreen = purchase( "coins" );
		// pay signs the purchase with the private key matching the setup key, and event 3 then
		// reports coins with the request's payload.
		handOn( buyScreen, StoreBillingService.pay( buyScreen.intent, keys.getPrivate() ) );
		JSONObject bought = new JSONObject( context.events.get( 3 )[1] ).getJSONArray( "purchases" ).getJSONObject( 0 );
		assertEquals( "purchases:updated coins payload", context.events.get( 3 )[0] + " " + bought.getString( "productId" ) + " " + bought.getString( "developerPayload" ) );
		call( "restorePurchases" );
		// The same purchase comes back as "restored" from a restore and as "purchased" from
		// getPurchases.
		assertEquals( "restored", new JSONObject( context.events.get( 4 )[1] ).getJSONArray( "purchases" ).getJSONObject( 0 ).getString( "state" ) );
		call( "getPurchases", FREObject.newObject( false ) );
		assertTrue( lastEvent().contains( "\"state\":\"purchased\"" ) );
		assertTrue( call( "consumePurchase", FREObject.newObject( "coins" ) ) );
		assertTrue( lastEvent().startsWith( "consume:success" ) );
		// A second consume is still accepted, but since the purchase is gone it ends with
		// consume:failed.
		assertTrue( call( "consumePurchase", FREObject.newObject( "coins" ) ) );
		assertTrue( lastEvent().startsWith( "consume:failed" ) );
	}

	@Test
	public void disposeUnregistersTheReceiverWhichHandsOnBroadcastsUntilThen() throws Exception
	{
		ready();
		ShadowLog.clear();
		// Once the looper delivers the broadcast, the controller's receiver logs
		// receivedBroadcast() under IABController.TAG.
		activity.sendBroadcast( new Intent( "com.android.vending.billing.PURCHASES_UPDATED" ) );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "receivedBroadcast()", ShadowLog.getLogsForTag( IABController.TAG ).get( 0 ).msg );
		context.dispose();
		// After dispose no receiver is registered, and the controller returns false for
		// restorePurchases.
		assertEquals( 0, shadowOf( activity.getApplication() ).getRegisteredReceivers().size() );
		assertFalse( call( "restorePurchases" ) );
	}
}
