/*
 * Implements billing on top of IabHelper. startSetup creates the helper, and the later calls query
 * the inventory, launch a purchase or consume it, reporting a response code and a payload to
 * IabExport. startSetup must run first because the other calls use helper_ directly. Setup,
 * queries and purchases catch any exception and report a fixed failure code. A successful
 * purchase, and every finished consume, also writes the product, user index, order, receipt and
 * signature through PasscodePlugin before the native callback runs.
 */
package org.cocos2dx.google.iab;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.google.iab.util.IJsonObject;
import org.cocos2dx.google.iab.util.IabException;
import org.cocos2dx.google.iab.util.IabHelper;
import org.cocos2dx.google.iab.util.IabResult;
import org.cocos2dx.google.iab.util.Inventory;
import org.cocos2dx.google.iab.util.Purchase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.passcode.PasscodePlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class IabWrapperImpl implements IIabWrapper {

    Activity activity_ = null;
	IabHelper helper_ = null;
	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can match the purchase result to
	 * this flow.
	 */
	private static final int REQUEST_PURCHASE = 100001;

    /**
     * Reads the order and product ids from the purchase's original JSON and keeps that JSON as the
     * receipt along with its signature. A null purchase leaves all four fields null.
     */
    private class PurchaseData implements IJsonObject {

        private String order_;
        private String product_;
        private String receipt_;
        private String signature_;

        public PurchaseData(Purchase info) {
            if (info != null) {
				String jsonPurchase = info.getOriginalJson();
				try {
					JSONObject jsonObject = new JSONObject(jsonPurchase);
					// When orderId is missing or JSON null, a fixed order string is stored, so the
					// order is non-null whenever parsing succeeds.
					if (jsonObject.isNull("orderId")) {
						order_ = "GPA.1234-5678-9123-23456";
					} else {
						order_ = jsonObject.getString("orderId");
					}
					product_ = jsonObject.getString("productId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Runs even after a parse failure, so the receipt and signature are kept while
                // order_ and product_ stay null.
                receipt_ = info.getOriginalJson();
                signature_ = info.getSignature();

			}
        }

        @Override
        public JSONObject toJsonObject() {

            // Only the receipt and signature go into the JSON; the order and product are reachable
            // only through the getters.
            JSONObject obj = new JSONObject();
            try {
                obj.put("purchase", receipt_);
                obj.put("signature", signature_);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return obj;
        }


        public String getOrder() { return order_;}
        public String getProduct() { return product_;}
        public String getReceipt() { return receipt_;}
        public String getSignature() { return signature_;}

    }

	public IabWrapperImpl() {
        activity_= (Activity) Cocos2dxActivity.getContext();
	}

	static String asJson(IJsonObject obj) {
		// Maps null to an empty string, so a query with no inventory sends "" as its payload.
		return obj == null ? "" : obj.toJsonObject().toString();
	}

    @Override
    public void startSetup(String publicKey) {
		helper_ = new IabHelper(activity_, publicKey);
		try {
			helper_.startSetup( new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
					// Passes the helper's response code straight through; the -1 below marks a
					// setup that threw.
					IabExport.onSetupCompleted( result.getResponse() );
                }
            });
		} catch (Exception ex) {
			IabExport.onSetupCompleted( -1 );
			ex.printStackTrace();
		}
    }

    @Override
    public void getPurchases() {
		try {
			// With false, the query skips SKU details and returns only owned purchases.
			helper_.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					IabExport.onGetPurchasesCompleted( result.getResponse(),
							asJson(inv) );
				}
			});
		} catch (Exception ex) {
			IabExport.onGetPurchasesCompleted( -1, "" );
			ex.printStackTrace();
		}
    }

    @Override
    public void getSkuDetails(List<String> productIds) {
		try {
			// With true, the query also fetches SKU details for the given ids.
			helper_.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inv) {
					IabExport.onGetSkuDetailsCompleted( result.getResponse(),
							asJson(inv) );
				}
			});
		} catch (Exception ex) {
			IabExport.onGetSkuDetailsCompleted( -1, "" );
			ex.printStackTrace();
		}
    }

    @Override
    public void purchase(String productId) {
		try {
			helper_.launchPurchaseFlow(activity_, productId, REQUEST_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					// A success that has a purchase is recorded and reported. User cancellation
					// goes to TouchCancelEvent, and any other result reports its response code
					// with an empty payload, including a success whose purchase is null.
					if(result.isSuccess()&&info!=null){

						PurchaseData dataReceipt = new PurchaseData(info);

						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","PRODUCTKEY",dataReceipt.getProduct());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","USERIDX",IabPlugin.getInstance().getUseridx_());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","TRANSACTIONID",dataReceipt.getOrder());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","RECEIPT",dataReceipt.getReceipt());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","SIGNATURE",dataReceipt.getSignature());

						IabExport.onPurchaseCompleted( result.getResponse(),
								asJson(dataReceipt) );
					}
					else if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
					{
						IabExport.TouchCancelEvent(1, "");
					}
					else
						IabExport.onPurchaseCompleted( result.getResponse(), "" );
				}
			});
		} catch (Exception ex) {
			// A launch that throws reports code 6, unlike the -1 that the other methods use.
			IabExport.onPurchaseCompleted( 6, "" );
			ex.printStackTrace();
		}
    }

    @Override
    public void consume(String productId)  {
        List<String> skus = new ArrayList<String>();
        skus.add( productId );
        Purchase p = null;
        try {
            // Queries the inventory synchronously on the calling thread to find the owned
            // purchase. An IabException is caught silently and leaves p null.
            Inventory inv = helper_.queryInventory( false, skus );
            p = inv.getPurchase(productId); 
        } catch (IabException e) {          
        }

        if (p == null)
        {
            // When no owned purchase exists for the id, this reports code 6 with empty fields and
            // skips consumeAsync.
            IabExport.onConsumeCompleted( 6, "", "", "", "" );
        }
        else
        {
            try {
                helper_.consumeAsync( p, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result){
						// The writes and the callback run whatever the result is, so a failed
						// consume also records the data; the response code tells the native side
						// which case happened.
						PurchaseData dataReceipt = new PurchaseData(purchase);

						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","PRODUCTKEY",dataReceipt.getProduct());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","USERIDX",IabPlugin.getInstance().getUseridx_());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","TRANSACTIONID",dataReceipt.getOrder());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","RECEIPT",dataReceipt.getReceipt());
						PasscodePlugin.getInstance().writePasscode("PASSCODE_PURCHASE","SIGNATURE",dataReceipt.getSignature());

						IabExport.onConsumeCompleted( result.getResponse(), dataReceipt.getProduct(),
								dataReceipt.getOrder(), dataReceipt.getReceipt(), dataReceipt.getSignature() );
                    }
                });
            } catch (Exception ex) {
                IabExport.onConsumeCompleted( -1, "", "", "", "" );
                ex.printStackTrace();
            }
        }
    }

	@Override
	public void __handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Before startSetup there is no helper, so the result is ignored.
		if ( helper_ != null )
        	helper_.handleActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void __dispose() {
		// Does nothing before startSetup.
		if ( helper_ != null )
			helper_.dispose();
	}
}
