/*
 * Each call looks a function up by its AS3 name, runs it with the context and prints its return,
 * where null means the function threw. The order matters: setup comes before getProducts and the
 * purchase, and the buy screen's result is handed to the controller before finishPurchase and
 * consumePurchase. The broadcast is sent before dispose, while the receiver still exists. After
 * dispose, the recorded events are printed in dispatch order.
 */
package com.elsarix.extension.inappbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.vending.billing.util.StoreBillingService;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.extension.inappbilling.activities.ProductViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Host example (README): plays the AIR runtime under Robolectric over a store with two products and
 * one subscription, calls the billing functions by their AS3 names and prints the results and events.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingExample
{
	/** Puts the store app and, unless left out, its billing service on the device. */
	static void putStoreOnDevice( Activity activity, boolean billingService ) throws Exception
	{
		ShadowPackageManager pm = shadowOf( activity.getPackageManager() );
		ComponentName store = new ComponentName( StoreBillingService.PACKAGE, "StoreActivity" );
		// The market-scheme VIEW filter makes the store page intent resolvable, which
		// showProductView needs.
		IntentFilter view = new IntentFilter( Intent.ACTION_VIEW );
		view.addDataScheme( "market" );
		// IfNotPresent lets a test call this twice, first without and then with the billing
		// service.
		pm.addActivityIfNotPresent( store );
		pm.addIntentFilterForActivity( store, view );
		if (billingService)
		{
			// Without this bindable service, setup's event carries response code 3, as
			// InAppBillingTest checks.
			ComponentName billing = new ComponentName( StoreBillingService.PACKAGE, "BillingService" );
			pm.addServiceIfNotPresent( billing );
			pm.addIntentFilterForService( billing, new IntentFilter( "com.android.vending.billing.InAppBillingService.BIND" ) );
		}
	}

	private FREContext context;

	private void call( String name, FREObject... args )
	{
		// An unknown name makes get return null, so this line throws.
		System.out.println( name + " -> " + context.getFunctions().get( name ).call( context, args ) );
	}

	/**
	 * Builds the AS3 array of strings that BillingFunction.strings reads back.
	 */
	private static FREArray ids( String... ids )
	{
		FREObject[] objects = new FREObject[ids.length];
		for (int i = 0; i < ids.length; ++i)
			objects[i] = FREObject.newObject( ids[i] );
		return new FREArray( objects );
	}

	@Test
	public void run() throws Exception
	{
		// Store listings: two one-time products and one subscription, with the second argument
		// choosing the kind.
		StoreBillingService.list( "coins_100", "inapp", "100 Coins", "A bag of coins", "$0.99" );
		StoreBillingService.list( "remove_ads", "inapp", "Remove Ads", "No more ads", "$2.99" );
		StoreBillingService.list( "season_pass", "subs", "Season Pass", "Every game of the season", "$4.99" );
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		putStoreOnDevice( activity, true );
		context = new InAppBillingExtension().createContext( null );
		context.setActivity( activity );

		call( "isSupported" );
		call( "canMakePayments" );
		call( "areSubscriptionsSupported" );
		call( "isChangePurchaseSupported" );
		// The empty key fails with a setup:failure event before the second call sets up with a
		// key.
		call( "setup", FREObject.newObject( "" ) );
		call( "setup", FREObject.newObject( "example-public-key" ) );
		// missing_item is not listed, so it is reported as product:invalid; true asks to clear any
		// earlier products.
		call( "getProducts", ids( "coins_100", "remove_ads", "missing_item" ), ids( "season_pass" ), FREObject.newObject( true ) );
		call( "restorePurchases" );
		call( "getPurchases", FREObject.newObject( false ) );

		call( "isProductViewSupported" );
		call( "showProductView", FREObject.newObject( "coins_100" ) );
		// showProductView only starts ProductViewActivity; building that activity runs its
		// onCreate, which starts the market page intent and finishes.
		Intent productView = shadowOf( activity ).getNextStartedActivity();
		System.out.println( "started " + productView.getComponent().getClassName() + " for " + productView.getStringExtra( "productId" ) );
		Activity view = Robolectric.buildActivity( ProductViewActivity.class, productView ).setup().get();
		System.out.println( "it opened " + shadowOf( view ).getNextStartedActivity().getData() );

		call( "makePurchase", FREObject.newObject( "coins_100" ), FREObject.newObject( "payload-1" ) );
		// The buy screen was started for result; answer() returns the store's result for an unpaid
		// screen, and handing it to the controller as the host activity would ends the purchase
		// with purchase:failed.
		IntentForResult buyScreen = shadowOf( activity ).getNextStartedActivityForResult();
		ActivityResult unpaid = StoreBillingService.answer();
		// The controller is the ActivityStateListener that the host's activity forwards results
		// to.
		ActivityStateListener activityWrapper = ((InAppBillingContext) context).controller();
		activityWrapper.onActivityResult( buyScreen.requestCode, unpaid.getResultCode(), unpaid.getResultData() );
		call( "finishPurchase" );
		call( "consumePurchase", FREObject.newObject( "coins_100" ) );
		call( "changePurchase" );

		// Logs go to stdout while the main looper delivers the broadcast to the controller's
		// receiver, and are silenced again afterwards.
		ShadowLog.stream = System.out;
		activity.sendBroadcast( new Intent( "com.android.vending.billing.PURCHASES_UPDATED" ) );
		shadowOf( Looper.getMainLooper() ).idle();
		ShadowLog.stream = null;
		context.dispose();
		// Prints 0, since dispose unregisters the receiver.
		System.out.println( "receivers after dispose: " + shadowOf( activity.getApplication() ).getRegisteredReceivers().size() );

		for (String[] event : context.events)
			System.out.println( "event " + event[0] + " " + event[1] );
	}
}
