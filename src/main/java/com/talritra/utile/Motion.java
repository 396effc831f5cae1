/*
 * Holds constants and a few mutable static values shared app-wide. sw, sh and the two flags are
 * plain public statics that any code may change. The rest are final codes: room indices 0 to 3,
 * on/off and lighting command codes, broadcast function codes between 0xa0 and 0xe7, and a fixed
 * host MAC.
 */
package com.talritra.utile;

public class Motion {
	
	//分辨率
	public static int sw;
	/**
	 * Both stay 0 until some code assigns them.
	 */
	public static int sh;
	
	
	//双击物联，找不到主机  双击第二次找不到主机依然直接进主机列表
	public static boolean ISCheckLAN = true;
	
	//手机所连接wifi 是否是主机的  lan/wan口 
	public static boolean ISLAN = true;
	
	//房间设置
	public static final int  LIVINGROOM = 0;
	public static final int  BEDROOM = 1;
	public static final int  COOKINGROMM = 2;
	public static final int  TOILETROMM = 3;
	
	//主机首页发送开/关
	public static final int ON = 32;
	public static final int OFF = 33;
	
	//自动开/关
	public static final int AUTO_ON = 34;
	public static final int AUTO_OFF = 35;
	
	//调光调色发送标志
	public static final int LIGHT_MODE = 66;
	/**
	 * The lighting codes are decimal, unlike the hex function codes below.
	 */
	public static final int LIGHT_TEMPERATURE = 72;
	public static final int LIGHT_RGB = 73;
	public static final int LIGHT_SUP = 74;
	public static final int LIGHT_SDOWN = 75;
	
	public static final int LIGHT_LIGHT = 69;//用于亮度百分比的广播
	
	//发送广播命令的功能码
	public static final int ADDMAC = 0x00a0;
	public static final int BINDHOST = 0x00a1;
/*******************************************网络**********************************************************/	
	//解除绑定
	public static final int UNBINDHOST = 0x00a2;
	
	//搜索或者更新
	public static final int SEARCHMAC = 0x00a4;
	
	//获得主机  mac码 附带控制码 
	public static final int GETHOSTMAC = 0x00af;
	//获取局域网 wan口连接状态 广播
	public static final int CHECKLAN = 0x00d0;
	//wan连上 设置转到联网界面 广播
	public static final int LANSET = 0x00d1;
	//自定义
	public static final int ISRECEIVE = 0x00e7;
	//wan口无结果
	public static final int NULLDEVICE = 0x00e2;
	//wan口设置
	public static final int UPDATA = 0x00d2;
	//设备上传数据
	public static final int LOADDATA = 0x00d3;
	
	//socket定时连接
	public static final int SOCKETIMED = 0x00d4;
	//wan口获取所连接的wifi列表 和wan口连接进度百分比约定 服务器发送全部主机数据 
	public static final int LANLIST = 0x00d5;
	
	public static final int WAN_RESEND = 0x00d6;
	
	
	/**
	 * These eight hex digits decode to the four bytes a MAC slot holds in JSONHelper's frames.
	 */
	public static final String HOSTMAC = "01FFFFFF";
	
	
}
