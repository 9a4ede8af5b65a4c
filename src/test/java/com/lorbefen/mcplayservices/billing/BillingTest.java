/*
 * Exercises in-app billing through the AIR context against a store bound by
 * MCExample.bindBillingStore. It covers setup with and without a key or store, the product query,
 * the purchase flow through MCInAppBillingActivity, consumption, and dispose. Each result arrives
 * as an event whose payload after the code is JSON with result and response fields, read by
 * lastBillingEvent. Purchases skip the base call helper and build the started activity by hand, so
 * its onCreate runs inside the test.
 */
package com.lorbefen.mcplayservices.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.lorbefen.nuttycat.AirHostTestCase;
import air.com.lorbefen.nuttycat.MCExample;

import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StandInBillingStore;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class BillingTest extends AirHostTestCase {

	// The app's key: a public key whose private half no test holds.
	private static final String APP_KEY = Base64.encodeToString(newKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

	/**
	 * Checked exceptions become RuntimeException so the static APP_KEY initialiser can call this.
	 * Each call makes a new, unrelated 1024-bit RSA pair.
	 */
	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example: for "MC_PLAYSERVICES_BILLING_SETUP_DONE {...}" the code is 34 characters, so the
	 * JSON starts at index 35. On a mismatch, the assert message shows the whole event.
	 */
	private JSONObject lastBillingEvent(String code) throws Exception {
		String event = lastEvent();
		assertTrue(event, event.startsWith(code + " "));
		return new JSONObject(event.substring(code.length() + 1));
	}

	@Test
	public void setupWithStoreSucceedsAndSupportsSubscriptions() throws Exception {
		// The store is bound before setup; without it, setup finds billing unavailable, as the
		// next test shows.
		MCExample.bindBillingStore();
		// Before setup, the subscription check answers false and logs.
		assertFalse(call("mcBillingIsSubscriptionSupported").getAsBool());
		assertEquals("MC_PLAYSERVICES_LOG The InApp Billing service has not been initialized. Call the setupService method first", lastEvent());

		call("mcBillingSetupService", APP_KEY);
		JSONObject setup = lastBillingEvent("MC_PLAYSERVICES_BILLING_SETUP_DONE");
		assertTrue(setup.getBoolean("result"));
		// Response 0 goes with a true result.
		assertEquals(0, setup.getInt("response"));
		assertTrue(call("mcBillingIsSetupServiceDone").getAsBool());
		assertTrue(call("mcBillingIsSubscriptionSupported").getAsBool());

		// Four static testing SKUs, in a fixed order.
		FREArray testSkus = (FREArray) call("mcBillingGetStaticTestingSkuProducts");
		assertEquals(4, testSkus.getLength());
		assertEquals("android.test.purchased", testSkus.getObjectAt(0).getAsString());
		assertEquals("android.test.item_unavailable", testSkus.getObjectAt(3).getAsString());
	}

	@Test
	public void setupFailsWithoutKeyOrStore() throws Exception {
		// Setup with no key fails with response -1.
		call("mcBillingSetupService");
		JSONObject setup = lastBillingEvent("MC_PLAYSERVICES_BILLING_SETUP_DONE");
		assertFalse(setup.getBoolean("result"));
		assertEquals(-1, setup.getInt("response"));

		// With a key but no store bound, setup fails with BILLING_UNAVAILABLE and stays not done.
		call("mcBillingSetupService", APP_KEY);
		setup = lastBillingEvent("MC_PLAYSERVICES_BILLING_SETUP_DONE");
		assertFalse(setup.getBoolean("result"));
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, setup.getInt("response"));
		assertFalse(call("mcBillingIsSetupServiceDone").getAsBool());

		// A purchase asked for anyway ends its activity at once.
		playServices.getFunctions().get("mcBillingPurchase").call(playServices, new FREObject[] { FREObject.newObject("a") });
		// The purchase was called straight on the context, not through call, so its started intent
		// is still waiting. Building it runs onCreate, which ends the activity because setup never
		// completed.
		MCInAppBillingActivity activity = Robolectric.buildActivity(MCInAppBillingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void productsComeFromTheCatalogueUnpurchased() throws Exception {
		StandInBillingStore store = MCExample.bindBillingStore();
		// Only a and s are added to the catalogue; b is not.
		store.addProduct("{\"productId\":\"a\",\"type\":\"inapp\",\"title\":\"A\",\"description\":\"An a\",\"price\":\"1.00\"}");
		store.addProduct("{\"productId\":\"s\",\"type\":\"subs\",\"title\":\"S\",\"description\":\"An s\",\"price\":\"2.00\"}");
		call("mcBillingSetupService", APP_KEY);

		// Five SKUs are asked for and three come back: a, android.test.refunded, then the subs
		// product s. The answer is not in request order. An unowned a shows purchased false.
		call("mcBillingGetProducts", "[a,b,s,android.test.item_unavailable,android.test.refunded]", "true");
		JSONObject products = lastBillingEvent("MC_PLAYSERVICES_BILLING_GET_PRODUCTS");
		assertTrue(products.getBoolean("result"));
		// Of the static test products, the store has all but android.test.item_unavailable.
		assertEquals(3, products.getJSONArray("products").length());
		assertEquals("android.test.refunded", products.getJSONArray("products").getJSONObject(1).getString("sku"));
		JSONObject a = products.getJSONArray("products").getJSONObject(0);
		assertEquals("a", a.getString("sku"));
		assertEquals("A", a.getString("title"));
		assertEquals("1.00", a.getString("price"));
		assertFalse(a.getBoolean("purchased"));
		assertEquals("subs", products.getJSONArray("products").getJSONObject(2).getString("type"));

		// An empty list answers response -1.
		call("mcBillingGetProducts", "[]", "true");
		assertEquals(-1, lastBillingEvent("MC_PLAYSERVICES_BILLING_GET_PRODUCTS").getInt("response"));
	}

	@Test
	public void purchaseFlowEndsUnpaidAndFinishesItsActivity() throws Exception {
		MCExample.bindBillingStore();
		call("mcBillingSetupService", APP_KEY);

		// The intent this purchase started is built into the activity. Idling the main looper then
		// lets the flow end and print its event.
		playServices.getFunctions().get("mcBillingPurchase").call(playServices, new FREObject[] { FREObject.newObject("a") });
		MCInAppBillingActivity activity = Robolectric.buildActivity(MCInAppBillingActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject purchase = lastBillingEvent("MC_PLAYSERVICES_BILLING_PURCHASE_FINISHED");
		assertFalse(purchase.getBoolean("result"));
		// The flow ends as canceled by the user, so the result is false and the activity finishes.
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, purchase.getInt("response"));
		assertTrue(activity.isFinishing());

		// With no SKU word, the purchase answers -1 at once.
		call("mcBillingPurchase");
		assertEquals(-1, lastBillingEvent("MC_PLAYSERVICES_BILLING_PURCHASE_FINISHED").getInt("response"));
	}

	@Test
	public void consumeOfAPurchaseNotOwnedOrBadlySignedFails() throws Exception {
		// The store owns a purchase whose signature is not the app key's: it is not taken as owned.
		StandInBillingStore store = MCExample.bindBillingStore();
		String data = "{\"productId\":\"android.test.purchased\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}";
		// It is signed by a fresh key pair rather than APP_KEY's, so the signature check rejects
		// it.
		store.addOwnedPurchase("inapp", data, signWithOtherKey(data));
		call("mcBillingSetupService", APP_KEY);

		// Consuming it fails with -1, because the purchase did not pass as owned.
		call("mcBillingConsumePurchase", "android.test.purchased");
		JSONObject consume = lastBillingEvent("MC_PLAYSERVICES_BILLING_CONSUME_PRODUCT");
		assertFalse(consume.getBoolean("result"));
		assertEquals(-1, consume.getInt("response"));

		// For a SKU with no purchase at all, the call only logs.
		call("mcBillingConsumePurchase", "a");
		assertEquals("MC_PLAYSERVICES_LOG There is no purchase for this user. Call the getProducts method first", lastEvent());
	}

	@Test
	public void disposeUnbindsTheStoreAndSetupRunsAgain() throws Exception {
		MCExample.bindBillingStore();
		call("mcBillingSetupService", APP_KEY);
		// Dispose unbinds exactly one service connection and marks setup as not done.
		call("mcBillingDisposeService");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertFalse(call("mcBillingIsSetupServiceDone").getAsBool());

		// A second setup binds again and succeeds.
		call("mcBillingSetupService", APP_KEY);
		assertTrue(lastBillingEvent("MC_PLAYSERVICES_BILLING_SETUP_DONE").getBoolean("result"));
		assertTrue(call("mcBillingIsSetupServiceDone").getAsBool());
	}

	/**
	 * Signs the UTF-8 bytes with SHA1withRSA and encodes with Base64 NO_WRAP, the same form as
	 * APP_KEY. Each call uses a new key pair, so the signature never matches APP_KEY.
	 */
	private static String signWithOtherKey(String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(newKeyPair().getPrivate());
		signer.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}
}
