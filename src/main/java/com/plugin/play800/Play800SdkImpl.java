/*
 * Adapts the Play800 channel SDK to the IGameSdk interface the game calls, keeping session and
 * purchase state in the shared Play800Context. Login and logout hand off to the channel's own
 * screens. Purchase takes two steps: GenerateOrder parses and stores the order and reports its
 * product id through GameSdkCallback, then Charge stores the payment, checks that it names the
 * same product and opens the channel payment. Several optional hooks are empty or return fixed
 * flags.
 */
package com.plugin.play800;

import com.valrolix.platformsdk.GameSdkCallback;
import com.valrolix.platformsdk.IGameSdk;
import com.valrolix.platformsdk.IapOrder;
import com.valrolix.platformsdk.IapPay;
import com.renlenor.Play800;
import com.plugin.updateapp.UpdateAppSdk;

import org.json.JSONException;
import org.json.JSONObject;

//渠道sdk接口实现
public class Play800SdkImpl  implements IGameSdk {
	public static Play800SdkImpl i=new Play800SdkImpl();

	
	private Play800SdkImpl() {
		
	}

	
    // 渠道唯一ID
    @Override
    public int ChannelId() { return Play800Context.ChannelId; }
    
    // 初始化渠道
	@Override
	public void Init(String json) {
		// Clears both login and purchase state; the json argument is not read.
		Play800Context.i.init();
	}

	@Override
	public void OnDestroy() {
		
	}

	
	
    // 是否登录了渠道
    @Override
    public boolean IsLogined() {
    	return Play800Context.i.isLogined();
    }

    // 登录渠道
    @Override
    public void DoLogin() {

	
    	//登录/注册
    	Play800.getInstance().setSid("3").QuickReg(Play800Context.i.getContext());
    }

    // 注销渠道
    @Override
    public void DoLogout() {
    	// The local session is dropped before the channel is asked, so IsLogined is false while
    	// the channel screen is open.
    	Play800Context.i.clearLogin();
    	
    	//取消登录 / 游客界面或渠道
    	
  		//定义标记"YES" / "NO"
    	String istemp = Play800.getInstance().IsTempAccount(Play800Context.i.getContext());
  		// The channel reports a guest account as the string "YES"; any other value, including
  		// "NO", takes the registered-user branch that reopens the login screen.
  		if(istemp.equals("YES"))
  		{
  			//游客登出处理
  			Play800.getInstance().BuildAccountFull(Play800Context.i.getContext());
  		}
  		else
  		{
  			//注册用户登出处理
  			Play800.getInstance().setSid("3").Login(Play800Context.i.getContext());
  		}
    }
    

    @Override
    public void ClearLogin() {
    	Play800Context.i.clearLogin();
    }
    

    // 屏幕翻转通知渠道
    @Override
    public void UpdateScreenOrientation(int angle) {
    	
    }
    
    
    // 获取渠道登录用户的唯一id
    @Override
    public String GetUserId() {
    	return Play800Context.i.getPaltUserId();
    }

	// 设置渠道登录后的authToken
    @Override
    public void SetAuthToken(String jsonData) {
    	
    }

	// 获取渠道登录后的authToken
    @Override
    public String GetAuthToken() {
    	return Play800Context.i.getAuthToken();
    }
    
	// 获取渠道登录后昵称
    @Override
    public String GetNickName() {
    	return Play800Context.i.getNickName();
    }
    
    

    
    // 设置显示工具按钮
    @Override
    public void SetToolBallVisible(String jsonData) {
    }

    // 生成订单
    @Override
    public void GenerateOrder(String jsonData) {
    	SdkLog.info("Play800SdkImpl GenerateOrder:%s",jsonData);
    	
        // Without a login nothing is stored or reported, so a later Charge finds no order and is
        // rejected.
        if(!Play800Context.i.isLogined())
        {
        	SdkLog.info("Play800SdkImpl GenerateOrder: not logined");
        	return;
        }
        
        try {
			// Every key is read with getString, so one missing key throws JSONException, which is
			// logged and leaves the previous order in place.
			JSONObject json = new JSONObject(jsonData);
			
			String product_registerid = json.getString("product_registerid");
			
			IapOrder order = new IapOrder();
			order.appid = json.getString("appid");
			order.appname = json.getString("appname");
			order.serverid = json.getString("serverid");
			order.servername = json.getString("servername");
			order.product_registerid = json.getString("product_registerid");
			order.productname = json.getString("productname");
			order.productnumber = json.getString("productnumber");
			order.productprice = json.getString("productprice");
			order.userId = json.getString("userId");
			order.callbackurl = json.getString("callbackurl");
			
			//order透传到CallBack
			Play800Context.i.clearIap();
		    // The clearIap call just above drops any payment from an earlier purchase, so
		    // GetLastLocalOrderId returns "" until Charge runs for this order.
		    Play800Context.i.setOrder(order);
		    
		    //注意回调函数的第二个参数
			GameSdkCallback.Callback_Order("", product_registerid);
			
		} catch (JSONException e) {
			SdkLog.error(e,"invalid jsonData: %s",jsonData);
		}

    }

    // 充值
    @Override
    public void Charge(String jsonData) {
	   	 try {
	   		SdkLog.info("DjoySdkImpl Charge:" + jsonData);
			JSONObject json = new JSONObject(jsonData);
			
			IapPay pay = new IapPay();
			pay.local_order = json.getString("local_order");
			pay.platform_order = json.getString("platform_order");
			pay.product_id = json.getString("product_id");
			pay.product_registerid = json.getString("product_registerid");
			pay.product_platformdata = json.getString("product_platformdata");
			pay.cyAppKey = json.getString("cyAppKey");
			
			IapPay _pay = pay;
			Play800Context.i.setPay(_pay);
			
			IapOrder _order = Play800Context.i.getOrder();
			
			// Order and payment must name the same product, compared ignoring case; e.g. order
			// "1001" with payment "1001" proceeds, while a payment for "1002" or a missing order
			// clears both and no payment screen opens.
			if(_order==null || _pay==null || !_order.product_registerid.equalsIgnoreCase(_pay.product_registerid))
			{
				SdkLog.info("iap context is invalid, check order and pay");
				Play800Context.i.clearIap();
			}
			else
			{
				// After trimming, product_registerid must be a decimal integer; " 1001 " becomes
				// 1001, while a non-numeric id throws NumberFormatException, which the general
				// handler below logs as a charge failure.
				int payId = Integer.parseInt(_order.product_registerid.trim());
				String productname = _order.productname;
				String product_platformdata= pay.product_platformdata;
				
		    	// These messages use {} placeholders, which SdkLog turns into %s before
		    	// formatting.
		    	SdkLog.info("before Play800.getInstance().PaymentSDK serverid={}, payId={}, local_order={}",
		    			_order.serverid, payId, pay.local_order);
		    	Play800.getInstance().init(Play800Context.i.getContext());
				Play800.getInstance().PaymentSDK(_order.serverid, payId, pay.local_order);
		    	
				SdkLog.info("Play800.getInstance().PaymentSDK serverid={}, payId={}, local_order={}",
		    			_order.serverid, payId, pay.local_order);
			}
		} catch (JSONException e) {
			SdkLog.error(e,"invalid jsonData: %s",jsonData);
		} catch (Exception e) {
			SdkLog.error(e,"charge call fail");
		}
    }



    // 验证商品信息，用于补发未成功的单(必须实现，空接口)
    @Override
    public void CheckPayResult(String jsonData){
    }

    

    // 获取最后调用充值接口的本地订单号
    @Override
    public String GetLastLocalOrderId(){
        IapPay pay = Play800Context.i.getPay();
        // Returns an empty string rather than null when no payment has been recorded since the
        // last clear.
        return pay == null ? "" : pay.local_order;
    }

    //获取最后调用充值接口的商品id
    @Override
    public String GetLastProductRegisterId(){
    	IapPay pay = Play800Context.i.getPay();
    	return pay == null ? "" : pay.product_registerid;
    }
    
    
    //登录接口是否有效（登录后，切换账号接口是否有效）
    @Override
    public boolean HasLoginAPI() {
    	return true;
    }
    
    
    //提供切换账号
    @Override
    public void SwitchAccount() {
    	// Switching account takes the same path as logout, including the guest-account branch.
    	DoLogout();
    }

    //--------------------------------------------可选组件
    //存在退出接口
    @Override
    public boolean HasExitApi() {
    	return false;
    }
    
    //提供退出接口
    @Override
    public void DoExit()
    {
    	
    }    
    
    @Override
    public void SubmitRoleData(String jsonData) {
    	
    }

	//渠道有专用工具箱
	@Override
	public boolean HasSdkCenterApi() {
		return false;
	}

	//显示渠道专用工具箱
	@Override
	public void OpenSdkCenter() {
		
	}


	//--------------------------------------------
	//Update App
	//version, update url, desc
	@Override
	public void DoUpdateApp(String version, String url, String desc)
	{
		// The channel id becomes the update platform string, e.g. 6001 gives "6001", which
		// UpdateAppSdk uses to name its download directory.
		String platform = ""+ChannelId();
		UpdateAppSdk.DoUpateApp(platform, version, url, desc);
	}
}
