/*
 * Contract for a platform SDK adapter used by the game. It covers login and account state, order
 * generation, charging and pay checks, the SDK's own UI, exit, app update, init and teardown.
 * Structured inputs arrive as JSON strings rather than typed objects, and simple queries return
 * strings, booleans or an int channel id.
 */
package com.valrolix.platformsdk;

public interface IGameSdk
{
	/**
	 * These are copies of the OrientationEnum codes: -1 for unknown and 0 to 3 for the four
	 * orientations.
	 */
	public static final int kOrientation_Unkown = OrientationEnum.kOrientation_Unkown;
    public static final int kOrientation_Portrait = OrientationEnum.kOrientation_Portrait;
    public static final int kOrientation_LandscapeLeft = OrientationEnum.kOrientation_LandscapeLeft;
    public static final int kOrientation_PortraitUpsideDown = OrientationEnum.kOrientation_PortraitUpsideDown;
    public static final int kOrientation_LandscapeRight = OrientationEnum.kOrientation_LandscapeRight;
    
    /**
     * The inline note lists 0 to 3; the unknown code -1 is also a declared value.
     */
    public void UpdateScreenOrientation(int iOrientation /*0,1,2,3*/);
	
	public boolean HasSdkCenterApi();
	
	public void OpenSdkCenter();
	
	public void SetAuthToken(String sAuthToken);
	
	public boolean HasLoginAPI();
	
	public void DoLogin();
	
	public void DoLogout();
	
	public void SwitchAccount();
	
	public boolean HasExitApi();
	
	public void DoExit();
	
	public void GenerateOrder(String sOrderJsonString);
	
	public void Charge(String sPayJsonString);
	
	public void CheckPayResult(String sParamJsonString);
	
	public void SetToolBallVisible(String sParamJsonString);
	
	public void SubmitRoleData(String sParamJsonString);
	
	public String GetNickName();
	
	public boolean IsLogined();
   
    public int ChannelId();
   
    public void DoUpdateApp(String sVersionInfoJsonString, String sAuthToken, String sExtraJsonString);
   
    public void Init(String s);
   
    public void ClearLogin();
   
    public void OnDestroy();
   
    public String GetUserId();
   
    public String GetLastLocalOrderId();
   
    public String GetLastProductRegisterId();
   
    public String GetAuthToken();
}
