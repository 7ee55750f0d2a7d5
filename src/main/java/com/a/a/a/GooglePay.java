/*
 * Wraps an in-app billing helper behind static methods that share one activity, helper and SKU
 * list. init or initTestMode must come first, then setPublicKey builds the helper and, after a
 * delayed background setup, queries inventory so owned purchases get consumed. pay starts a
 * purchase flow whose result the host forwards through onActivityResult. A purchase is consumed
 * when its payload matches. Each successful consume is counted in shared preferences, reported to
 * the game listener, then counted off again and announced by dialog or UI callback. checkOrderForm
 * replays any counts still left stored.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.a.a.b.IabResult;
import com.a.a.b.Inventory;
import com.a.a.b.Purchase;
import com.a.a.b.Security;
import com.a.a.b.payHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePay
{
	static String TAG = "GooglePay"; 
	/**
	 * Product SKUs; a position in this list is the id that pay takes and that the single-purchase
	 * path reports to googlePayFinished.
	 */
	public static List<String> mIdList;
	/**
	 * Maps index strings such as "0" to price strings; while null, getPriceForSku returns the SKU
	 * unchanged.
	 */
	public static Map<String, String> mSkuPriceMap = null;
	private static String base64EncodedPublicKey;
	private static GooglePayListener mGooglePayListener = null;
	public static GooglePayUiListener mGooglePayUiListener = null;
	
	/**
	 * Null until setPublicKey, and each entry point checks it first.
	 */
	static payHelper mHelper = null;
	
    public  static Activity mActivity = null;
    private static boolean mIsTest = false;
    /**
     * Becomes true only after setup succeeds; pay and onActivityResult do nothing until then.
     */
    static boolean mIsInit = false;
    /**
     * Prefixes shown before dialog text to mark which path produced a result; init clears all four
     * to empty strings, initTestMode restores the labels.
     */
    public static String OrderType_Normal = "(A)";
    public static String OrderType_Inventory = "(B)";
    public static String OrderType_Native = "(C)";
    public static String OrderType_Server = "(D)";
    
    /**
     * Developer payload attached to every purchase and checked by verifyDeveloperPayload; init
     * sets it to the package name.
     */
    private static String payload;
    
    /**
     * Call before any other method that uses mActivity; resetting mIsInit lets a later
     * setPublicKey run setup again.
     */
    public static void init(Activity activity)
	{
		mActivity = activity;
		//设置应用包名为developer payload
		payload = mActivity.getPackageName();
		
        mIsTest = false;
        mIsInit = false;
        OrderType_Normal = "";
        OrderType_Inventory = "";
        OrderType_Native = "";
        OrderType_Server = "";
        Language.init(mActivity);
	}
    
    /**
     * Must precede setPublicKey for debug logging to be enabled on the helper, since that call
     * reads mIsTest.
     */
    public static void initTestMode(Activity activity)
    {
    	mActivity = activity;
		//设置应用包名为developer payload
		payload = mActivity.getPackageName();
		
        mIsTest = true;
        mIsInit = false;
        OrderType_Normal = "(A)";
        OrderType_Inventory = "(B)";
        OrderType_Native = "(C)";
        OrderType_Server = "(D)";
        Language.init(mActivity);
    }
    
    public static void setLogMode(boolean isLog)
    {
    	Tool.isLog = isLog;
    }
	
	/**
	 * id indexes mIdList, so it must lie in 0..size-1. While the helper is missing, not set up or
	 * busy with another async call, only a toast is shown. 10001 is the request code the helper
	 * later matches in onActivityResult.
	 */
	public static void pay(int id)
	{
		if(mHelper == null || mIsInit == false || mHelper.isAsyncInProgress())
		{
			mActivity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					Toast.makeText(mActivity, "billing system initing...", Toast.LENGTH_SHORT).show();
				}
			});
			Tool.log_v(TAG, "未设置publickey");
			return;
		}
		
		final String sku = mIdList.get(id);
		Tool.log_v(TAG, "pay:" + id + ",suk:" + sku);
		mHelper.launchPurchaseFlow(mActivity, sku, 10001, mPurchaseFinishedListener, payload);
	}
	
	/**
	 * Stores the key and SKU list and creates the helper, then setup runs on a new thread after a
	 * 15 second wait. On success the inventory is queried and init is marked done. checkOrderForm
	 * is called after startSetup returns, whatever the setup result.
	 */
	public static void setPublicKey(String publickey, List<String> idList)
	{
		base64EncodedPublicKey = publickey;
		mIdList = idList;
		Security.PubKey = base64EncodedPublicKey;
		mHelper = new payHelper(mActivity, "");
		mHelper.enableDebugLogging(mIsTest);
		
		new Thread(new Runnable() 
		{
			public void run() 
			{
				//加载延时
				Tool.log_v(TAG, "startSetup_wait");
				try 
				{
					// An interrupt is swallowed, so setup simply starts early.
					Thread.sleep(15000);
				} 
				catch (Exception e) 
				{	
				}
				
				Tool.log_v(TAG, "startSetup");
				
				// Stops a second setPublicKey from running setup once an earlier one has
				// succeeded.
				if(mIsInit)
				{
					Tool.log_e(TAG, "twice startSetup");
					return;
				}
				
				mHelper.startSetup(new payHelper.OnIabSetupFinishedListener() 
				{
					public void onIabSetupFinished(IabResult result) 
					{
						Tool.log_v(TAG,"startSetup,result:" + result);
						if (result.isSuccess()) 
						{
							// check order and give money
							if(mHelper != null)
							{
								mHelper.queryInventoryAsync(mGotInventoryListener);
								mIsInit = true;
							}
						} 
					}
				});
				
				checkOrderForm();
			}
        }).start();
	}
	
	public static boolean isPayer()
	{
		// True only when the stored flag written by setPayer equals 1.
		int isPayer = Tool.getIntForKey(mActivity, settingName, "isPayer");
		return isPayer == 1;
	}
	
	public static void setGooglePayListener(GooglePayListener listener)
	{
		mGooglePayListener = listener;
	}
	public static void setGooglePayUiListener(GooglePayUiListener listener)
	{
		mGooglePayUiListener = listener;
	}
	
	/**
	 * Keys are array indexes as strings and values are the doubles as strings, e.g. {0.99, 4.99}
	 * gives "0"->"0.99" and "1"->"4.99".
	 */
	public static void setSkuPriceMap(double[] skuPriceMap)
	{
		mSkuPriceMap = new HashMap<String, String>();
		for (int i=0;i<skuPriceMap.length;i++)
		{
			mSkuPriceMap.put(i+"", skuPriceMap[i]+"");
		}
	}
	
	/**
	 * Callers pass SKUs, so a price is found only when a SKU equals an index string; otherwise the
	 * SKU itself comes back.
	 */
	public static String getPriceForSku(String sku)
	{
		String price = sku;
		if( mSkuPriceMap != null)
		{
			price = mSkuPriceMap.get(sku);
			if(price == null)
				price = sku;
		}
		return price;
	}
	
	/**
	 * Returns true only when the helper accepted the result; the host activity forwards its
	 * results here so the helper can finish the purchase flow.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null || mIsInit == false)
        {
        	return false;
        }
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
        {
            return false;
        }
        else 
        {
            return true;
        }
    }
	
	/**
	 * A failed purchase or a payload mismatch ends here without any dialog; otherwise the purchase
	 * is consumed and mConsumeFinishedListener grants it.
	 */
	private static payHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new payHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
		    Log.d(TAG, "支付完成 result: " + result + ", purchase: " + purchase);
		    // if we were disposed of in the meantime, quit.
		    if (mHelper == null) 
		    	return;
		    if (result.isFailure()) 
		    {
		        Tool.log_v(TAG, "isFailure:"+result.toString());
		        return;
		    }
		    if (!verifyDeveloperPayload(purchase)) 
		    {
		        Tool.log_v(TAG, "verifyFailure:"+purchase.toString());
		        return;
		    }
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	/**
	 * Runs after setup: collects owned purchases of known SKUs whose payload matches and consumes
	 * them in one batch, skipped if another async call is running.
	 */
	static payHelper.QueryInventoryFinishedListener mGotInventoryListener = new payHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
		    Tool.log_v(TAG, "库存：result: " + result);
		    // Have we been disposed of in the meantime? If so, quit.
		    if (mHelper == null) 
		    	return;
		    if (result.isFailure()) 
		    {
		        Tool.log_v(TAG, "库存失败：result: " + result);
		        return;
		    }
		    else 
		    {
		    	List<Purchase> purchases = new ArrayList<Purchase>();
		    	for(int i=0;i<mIdList.size();i++)
		    	{
		    		Purchase purchase = inventory.getPurchase(mIdList.get(i));
		    		if (purchase != null && verifyDeveloperPayload(purchase))
		    		{
		    			purchases.add(purchase);
		            }
		    	}
		    	if(purchases.size() > 0 && !mHelper.isAsyncInProgress())
	            {
	            	mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
	            }
		    }
		}
	};
	
	/**
	 * purchases and results are paired by index. Successful consumes are counted and collected,
	 * failures show a fail dialog, and granting happens in a second loop.
	 */
	private static payHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new payHelper.OnConsumeMultiFinishedListener() 
	{
		public void onConsumeMultiFinished( List<Purchase> purchases,  List<IabResult> results) 
		{
			List<String> successList = new ArrayList<String>();
			for (int i=0;i<purchases.size();i++)
			{
				Tool.log_v(TAG, "消耗信息. Purchase: " + purchases.get(i) + ", result: " + results.get(i));
	            //消耗成功 
	            if (results.get(i).isSuccess()) 
	            {
			    	for(int j=0;j<mIdList.size();j++)
			    	{
			    		String sku = mIdList.get(j);
			            if (purchases.get(i).getSku().equals(sku)) 
			            {
			            	// Without a game listener the purchase is neither counted nor granted.
			            	if(mGooglePayListener == null)
			            	{
			            		break;
			            	}
							// 付款者
			            	if ( j >= 0)
			            	{
			            		setPayer();
			            	}
			            	
			            	//添加购买记录
			            	addOrderForm(purchases.get(i).getSku());
			            	
			            	//临时存储
			            	successList.add(purchases.get(i).getSku());
			            	
			            	break;
			            }
			    	}
	            }
	            else
	            {
	            	showDalogPayFail(getPriceForSku(purchases.get(i).getSku()), OrderType_Inventory);
	            }
			}
			
			//通知游戏充钱,并清除订单
			for (int i=0;i<successList.size();i++)
			{
				if(mGooglePayListener == null)
            	{
            		continue;
            	}
				String successSku = successList.get(i);
				// Here the reported id is the SKU parsed as an integer, so a SKU that is not a
				// decimal integer throws NumberFormatException.
				int id = Integer.parseInt(successSku);
				mGooglePayListener.googlePayFinished(id);
				spendOrderForm(successSku);
				showDalogPayWin(getPriceForSku(successSku), OrderType_Inventory);
				Tool.log_v(TAG, "消耗id:" + successSku + ",i:" + i);
			}
		}
	};
	/**
	 * Grants one consumed purchase, reporting its position in mIdList as the id.
	 */
	private static payHelper.OnConsumeFinishedListener mConsumeFinishedListener = new payHelper.OnConsumeFinishedListener() 
	{
	    public void onConsumeFinished(Purchase purchase, IabResult result) 
	    {
			Tool.log_v(TAG, "消耗信息. Purchase: " + purchase + ", result: " + result);
			if(purchase == null)
			{
				Tool.log_v(TAG, "消耗信息. Purchase: null");
				return;
			}
			
			//	消耗成功
            if (result.isSuccess()) 
            {
	    		for(int i=0;i<mIdList.size();i++)
	    		{
		            if (purchase.getSku().equals(mIdList.get(i))) 
		            {
		            	if(mGooglePayListener == null)
		            	{
		            		break;
		            	}
						// 付款者
		            	if ( i>= 0)
		            	{
		            		setPayer();
		            	}
		            	
		            	// The count is raised before the game is notified and lowered after, so if
		            	// googlePayFinished throws, the grant stays stored for checkOrderForm.
		            	addOrderForm(purchase.getSku());
		            	
		            	// 通知游戏充钱
		            	mGooglePayListener.googlePayFinished(i);
		            	
		            	spendOrderForm(purchase.getSku());
		            	
		            	showDalogPayWin(getPriceForSku(purchase.getSku()), OrderType_Normal);
		            	
	    				Tool.log_v(TAG, "消耗id:" + purchase.getSku() + ",i:" + i);
		            	break;
		            }
	    		}
            }
            else
            {
            	showDalogPayFail(getPriceForSku(purchase.getSku()), OrderType_Normal);
            	Tool.log_v("TAG", "消费失败: " + result);
            }
	    }
	};
	
	/**
	 * Preferences file holding the isPayer flag and one OrderForm:<sku> counter per SKU.
	 */
	private static String settingName = "Cocos2dxPrefsFiles";
	
	/**
	 * Replays stored grants: each SKU's index is reported once per stored count, and the count is
	 * decremented each time. A count of zero or below does nothing, and without a game listener
	 * nothing is replayed.
	 */
	static void checkOrderForm()
	{
		for( int i=0;i<mIdList.size();i++)
		{
			String id = mIdList.get(i);
			int num = Tool.getIntForKey(mActivity, settingName, "OrderForm:" + id);
			if(mGooglePayListener == null)
			{
				continue;
			}
        	for(int j=0;j<num;j++)
        	{
        		mGooglePayListener.googlePayFinished(i);
        		spendOrderForm(id);
        		
        		showDalogPayWin(getPriceForSku(id), OrderType_Native);
        	}
		}
	}
	/**
	 * Counts a consumed purchase that has not been granted yet.
	 */
	private static void addOrderForm(String id)
	{
		int num = Tool.getIntForKey(mActivity, settingName, "OrderForm:" + id);
		num ++;
		Tool.putIntForKey(mActivity, settingName, "OrderForm:" + id, num);
	}
	
	private static void spendOrderForm(String id)
	{
		int num = Tool.getIntForKey(mActivity, settingName, "OrderForm:" + id);
		num --;
		Tool.putIntForKey(mActivity, settingName, "OrderForm:" + id, num);
	}
	
	/**
	 * Case-insensitive match against the package name; a null payload on either side fails.
	 */
	private static boolean verifyDeveloperPayload(Purchase p)
	{
	    String developerPayload = p.getDeveloperPayload();
	    
	    /*
	     * 此处为普通的字符串比较
	     */
	    if (payload != null && payload.equalsIgnoreCase(developerPayload)) 
	    {
	    	Tool.log_v(TAG, "payload相同");
	    	return true;
	    }
	    else 
	    {
	    	Tool.log_v(TAG, "payload不相同");
	    	return false;
	    }
	}
	private static void setPayer()
	{
    	Tool.putIntForKey(mActivity, settingName, "isPayer", 1);
	}
	
	/**
	 * Returns true as soon as Tool.checkAPP reports any package from the fixed list as installed.
	 */
	private static boolean isBlackPackname() 
	{
		String[] blackPackageNames = { "cc.madkite.freedom" };
		
		for (int i = 0; i < blackPackageNames.length; i++) 
		{
			boolean flag_exist = Tool.checkAPP(mActivity, blackPackageNames[i]);
			Tool.log_v(TAG, String.format("checkApp: [%s] exist:[%b]",blackPackageNames[i],flag_exist));
			if(flag_exist)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefers the UI listener; otherwise a confirm dialog is built from the order-type prefix, the
	 * prompt text and the price, e.g. "(A)" + prompt + ":0.99" in test mode.
	 */
	public static void showDalogPayWin(String skuName, String orderType)
	{
		if(mGooglePayUiListener != null)
		{
			mGooglePayUiListener.googlePayBuyWin(skuName);
		}
		else
		{
			Tool.showDalog_confirm(mActivity, orderType+Language.prompt+":"+skuName, Language.buyWin, Language.confirm);
		}
	}
	/**
	 * Same choice as showDalogPayWin, but with the failure callback or failure text.
	 */
	public static void showDalogPayFail(String skuName, String orderType)
	{
		if(mGooglePayUiListener != null)
		{
			mGooglePayUiListener.googlePayVerifyFail(skuName);
		}
		else
		{
			Tool.showDalog_confirm(mActivity, orderType+Language.prompt+":"+skuName, Language.buyFail, Language.confirm);
		}
	}
}
