package com.easy.evvovel.UserJni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static; Init must run first, since the other methods use the activity, context and
 * callback without checking them.
 */
public class Platform {

    private static Activity s_Activity;
    private static Context s_Context;
    private static MsgCallBack s_MsgCallBack;

    //billing
    private static IabHelper s_IabHelper;
    //define request code
    private static final int RC_REQUEST = 1001;
    // save all purchase success
    public static List<Purchase> s_allPurchase = new ArrayList<>();
    public static String s_purchaseId;
    public static String s_purchasePrice;
    public static String s_payload;
    /**
     * Fields of a message are joined with this, e.g. "VerifyPurChase | <purchase json> |
     * <signature>".
     */
    public static String PARAM_FLG = " | ";
    public static String MSG_TYPE_VERIFY_PURCHASE = "VerifyPurChase";
    public static String MSG_TYPE_TEST = "Test";
    private static final String BILLING_TAG = "InAppBilling";

    public static void Init(Activity activity, Context context, MsgCallBack callBack) {
        s_Activity = activity;
        s_Context = context;
        s_MsgCallBack = callBack;
    }

    //in app billing
    public static void InitBillingApi() {
        String base64EncodedPublicKey = "";
        Log.d(BILLING_TAG, "Creating IAB helper.");
        s_IabHelper = new IabHelper(s_Context, base64EncodedPublicKey);
        //enable log
        s_IabHelper.enableDebugLogging(true);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(BILLING_TAG, "Starting setup.");
        s_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(BILLING_TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    String msg = "Failed to init in app billing: " + result;
                    Log.e(BILLING_TAG, msg);
                    return;
                }

                // OnDestory may have cleared the helper while setup ran.
                if (s_IabHelper == null) return;

                Log.d(BILLING_TAG, "Setup successful. Querying inventory.");
                try {
                    // Purchases already owned at start are sent again for verification.
                    s_IabHelper.queryInventoryAsync(s_GotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    String msg = "exception when Querying inventory: " + e.toString();
                    Log.e(BILLING_TAG, msg);
                }
            }
        });
    }

    /**
     * The globals are overwritten on each call, so only one purchase can be in flight. If billing
     * was never set up, the null helper throws and is caught here, showing the toast.
     */
    public static void DoGooglePay(String purchaseId, String purchasePrice, String payload, String otherParam) {
        //do purchase
        s_purchaseId = purchaseId;
        s_purchasePrice = purchasePrice;
        s_payload = payload;
        Log.i(BILLING_TAG, "start to do in app billing");
        try {
            // The purchase listener fires only when the result with RC_REQUEST is passed to
            // onActivityResult.
            s_IabHelper.launchPurchaseFlow(s_Activity, purchaseId, RC_REQUEST, s_PurchaseFinishedListener, payload);
        } catch (Exception e) {
            Log.e(BILLING_TAG, "Failed to pay: " + e.toString());
            Toast.makeText(s_Activity, "pay failed!", Toast.LENGTH_SHORT).show();
        }
    }


    // Callback when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener s_PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(BILLING_TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (s_IabHelper == null) return;
            // Failures, user cancel included, are only logged; the callback is not told.
            if (result.isFailure()) {
                Log.e(BILLING_TAG, "Error purchasing: " + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Log.e(BILLING_TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            //conduct service side
            //need for payment and Verify
            Log.i(BILLING_TAG, "pay success");
            // The verify message goes out before OnPaySuccess, and the purchase stays in
            // s_allPurchase until the game asks to consume it.
            VerifyPurChase(purchase);
            // Price, id and payload are those of the last DoGooglePay call.
            s_MsgCallBack.OnPaySuccess(s_purchasePrice, s_purchaseId, s_payload, purchase.getOrderId());
        }
    };

    // send the purchase to the game side for verification
    public static void VerifyPurChase(Purchase purchase) {
        // save it
        s_allPurchase.add(purchase);
        //get data
        String purChaseData = purchase.getOriginalJson();
        // A purchase reported by both the purchase flow and an inventory query is kept twice; each
        // consume removes one entry.
        String signData = purchase.getSignature();

        //dispatch to DestinationId = "main"
        s_MsgCallBack.OnSendMsg(MSG_TYPE_VERIFY_PURCHASE + PARAM_FLG + purChaseData + PARAM_FLG + signData);
    }

    public static void TestMsg() {
        //dispath test msg
        //dispatch to DestinationId = "main"
        s_MsgCallBack.OnSendMsg(MSG_TYPE_TEST + PARAM_FLG + "Test Msg");
    }

    public static String s_consumePrice;
    public static String s_consumeCurrency;

    // the game confirms a verified purchase: consume it
    public static void CallConsunPurchase(String purchaseID, String result, String price, String currency, String errCode) {
        // result and errCode are only logged; the consume runs whatever they hold.
        Log.i(BILLING_TAG, "CallConsunPurchase " + purchaseID + " result: " + result + " errCode: " + errCode);
        // Kept for the consume listener; a second call before the first consume finishes replaces
        // them.
        s_consumePrice = price;
        s_consumeCurrency = currency;
        DoConsunPurchase(purchaseID);
    }

    // consume a saved purchase by its SKU
    static void DoConsunPurchase(String purchaseID) {
        Purchase purchase = null;
        // The first saved purchase with this SKU is taken; an unknown SKU consumes nothing.
        for (Purchase curPurChase : s_allPurchase) {
            if (curPurChase.getSku().equals(purchaseID)) {
                purchase = curPurChase;
                s_allPurchase.remove(purchase);
                // Breaking right after remove keeps the loop from touching the changed list.
                break;
            }
        }

        if (purchase != null) {
            try {
                s_IabHelper.consumeAsync(purchase, s_ConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(BILLING_TAG, "Error consuming gas. Another async operation in progress.");
            }
        }
    }

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener s_ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(BILLING_TAG, "Consume（Purchase）： " + purchase.getSku() + ", result: " + result);
            // if we were disposed of in the meantime, quit.
            if (s_IabHelper == null) return;

            if (result.isSuccess()) {
                Log.i(BILLING_TAG, "consume success Provisioning.");
                // Reports the price and currency stored by the last CallConsunPurchase, with the
                // store order id.
                s_MsgCallBack.OnConSumSuccess(s_consumePrice, s_consumeCurrency, purchase.getOrderId());
            } else {
                Log.e(BILLING_TAG, "Error while consuming: " + result);
            }
        }
    };


    // Listener that's called when we finish querying the items and subscriptions we are pay
    static IabHelper.QueryInventoryFinishedListener s_GotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(BILLING_TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (s_IabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(BILLING_TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(BILLING_TAG, "Query inventory was successful.");
            List<Purchase> allPurchase = inventory.getAllPurchases();
            for (Purchase curPurchase : allPurchase) {
                // Null entries are skipped.
                if (curPurchase == null)
                    continue;

                //verifyDeveloperPayload() to check
                if (!verifyDeveloperPayload(curPurchase))
                    continue;

                //conduct service side
                //need for payment and Verify
                VerifyPurChase(curPurchase);
            }

            Log.d(BILLING_TAG, "Initial inventory query finished;");
        }
    };

    /**
     * Verifies the developer payload of a pay.
     */
    public static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        /*
         * TODO: verify that the developer payload of the pay is correct. It will be
         * the same one that you sent when initiating the pay.
         *
         * WARNING: Locally generating a random string when starting a pay and
         * verifying it here might seem like a good approach, but this will fail in the
         * case where the user purchases an item on one device and then uses your app on
         * a different device, because on the other device you will not have access to the
         * random string you originally generated.
         *
         */
        return true;
    }

    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String APPFLYER_TAG = "AppFlyer";

    public static void InitAppFlyer() {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null);
        AppsFlyerLib.getInstance().startTracking(s_Activity.getApplication(),AF_DEV_KEY);
        Log.e("APPFLyer","end for  init AppFlyer");
    }

    // call when App resume from background
    public static void OnResume() {
    }

    // call when Application destroy
    public static void OnDestory() {
        Log.d(BILLING_TAG, "Destroying helper.");
        if (s_IabHelper != null) {
            try {
                // An operation in progress is ignored; the helper is cleared anyway, so pending
                // callbacks return early.
                s_IabHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                //nothing to do here.
            }
        }

        s_IabHelper = null;
    }

//google ads
    //google ads app id for automated usage reporting
    private static final String MY_APP_USAGE_STRING = "YOUR_CONVERSION_ID";
    //google ads track conversion data
    private static final String MY_APP_FIRST_OPEN_ID = "YOUR_CONVERSION_ID";
    private static final String MY_APP_FIRST_OPEN_LABEL = "YOUR_FIRST_OPEN_LABEL";
    private static final String MY_APP_FIRST_OPEN_VALUE = "0";
    private static final String MY_APP_LAUNCH_ID = "YOUR_CONVERSION_ID";
    private static final String MY_APP_LAUNCH_LABEL = "YOUR_LAUNCH_LABEL";
    private static final String MY_APP_LAUNCH_VALUE = "0";
    private static final String MY_APP_PURCHASE_ID = "YOUR_CONVERSION_ID";
    private static final String MY_APP_PURCHASE_LABEL = "YOUR_PURCHASE_LABEL";

    // call when Application init
    public static void InitGoogleAds() {
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(s_Activity, MY_APP_USAGE_STRING);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ////appsFlyer billing
        AppsFlyerLib.getInstance().registerValidatorListener(s_Activity, new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {
                Log.d(APPFLYER_TAG, "Purchase validated successfully");
            }
            public void onValidateInAppFailure(String error) {
                Log.d(APPFLYER_TAG, "onValidateInAppFailure called: " + error);
            }
        });

        if (s_IabHelper != null) {
            // Every result is passed on; handleActivityResult ignores request codes other than the
            // purchase's.
            s_IabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void OnLaunch(boolean isFirst) {
        Log.e("GoogleAds","try google ads launch~~~~~~");
        boolean isRepeat = true;
        // isRepeat is false only for the first launch, which uses the first-open label; later
        // launches use the launch label.
        if (isFirst) {
            isRepeat = false;
            AdWordsConversionReporter.reportWithConversionId(s_Activity, MY_APP_USAGE_STRING,
                    MY_APP_FIRST_OPEN_LABEL, MY_APP_FIRST_OPEN_VALUE, isRepeat);
        } else {
            isRepeat = true;
            AdWordsConversionReporter.reportWithConversionId(s_Activity, MY_APP_USAGE_STRING,
                    MY_APP_LAUNCH_LABEL, MY_APP_LAUNCH_VALUE, isRepeat);
        }
    }

    public static void OnPaySuccess(String price) {
        //google ads
        boolean isRepeat = true;
        // The price string is sent as the conversion value.
        AdWordsConversionReporter.reportWithConversionId(s_Activity, MY_APP_USAGE_STRING,
                MY_APP_PURCHASE_LABEL, price, isRepeat);
    }

    /**
     * app flyer campaign params
     * call when join the game;
     * s_registLoginArg = '1' register
     * any other value: login
     */
    public static String s_registLoginArg = "0";
    /**
     * s_registLoginArg starts as "0", so with no call it counts as a login; only "1", after trim,
     * counts as registration.
     */
    public static final String REGISTER = "1";
    public static void CallRegisterOrLogin(String arg) {
        // Stored before AppsFlyer starts; RecordRegisterOrLogin reads this stored value.
        s_registLoginArg = arg;
        Log.e("APPFLyer","ready to init AppFlyer");
        InitAppFlyer();
    }

    public static void CallRegisterOrLoginDelay(String arg) {
        // The event chosen depends on the value stored by the last CallRegisterOrLogin, not on
        // arg.
        RecordRegisterOrLogin(arg);
    }

    public static void RecordRegisterOrLogin(String arg) {
        // call AppFlyer
        if (s_registLoginArg.trim().equals(REGISTER))
            AppsFlyerLib.getInstance().trackEvent(s_Context, "af_complete_registration", null);
        else
            AppsFlyerLib.getInstance().trackEvent(s_Context, "af_login", null);
    }

}
