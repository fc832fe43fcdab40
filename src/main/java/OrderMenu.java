/*
 * Draws the activation, about and exit screens of a paid game and runs its online activation. run
 * sends an HTTP GET and passes the reply to parseResponse, which reads hRet and status values and
 * sets the shared static state and message. drawMenu picks its text block from message_String by
 * state (0 intro, 1 connecting, 2 success, 3 failure, 4 cancelled), so state has to stay within 0
 * to 4. As a Runnable, run can execute on its own thread while the draw methods read state on each
 * repaint.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OrderMenu implements Runnable  {
	private static Font font;
	public static boolean ready;
	public static Image logo;
	private static String message,status;
	public static byte state = 0;
	/**
	 * resultCode and status are static and persist across calls, so a reply without one of the
	 * keys reuses the earlier value.
	 */
	private static String resultCode;

	public static final void drawAbout(Graphics g, int w, int h){
		Font temp = g.getFont();
		g.setFont(font);
		
		try{
			// Loaded on first use; an IOException is ignored and leaves logo null.
			if(logo == null)
			 logo = Image.createImage("/logo/last.png");
		}
		catch (IOException e) {
		}
		
		g.setColor(0x0);
		g.fillRect(0, 0, 208, 208);
		
		g.drawImage(logo, 104, 104, Graphics.HCENTER | Graphics.VCENTER);
		
		g.setColor(0x808080);
		// drawRect covers width plus one pixel, so 207 outlines the full 208-pixel area.
		g.drawRect(0, 0, 207, 207);
		
		g.setColor(0xFFFFFF);
		for (int i = 0; i < menuItems.length; i++) {
			// Lines start at y 69 and step down by the font height plus 4.
			g.drawString(menuItems[i],104,69+ i * (font.getHeight() + 4),Graphics.HCENTER|Graphics.TOP);
		}

		g.setColor(0xFFFFFF);
		g.drawString("确定", 3, 206, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("退出", 205, 206, Graphics.RIGHT | Graphics.BOTTOM);
		g.setFont(temp);
	}

    public static void drawMenu(Graphics g, int w, int h) {
	Font temp = g.getFont();
	g.setFont(font);
	
	g.setColor(0x0);
	g.fillRect(0, 0, 208, 208);
	
	g.setColor(0xFFFFFF);
	for (int i = 0; i < message_String[state].length; i++) {
	    g.drawString(message_String[state][i],104,1+i*(font.getHeight()+1),Graphics.HCENTER|Graphics.TOP);
    	}
    	g.setColor(0xFF0000);
    	switch(state){
	    case 0:
	    	g.drawString("确定", 2, 206, Graphics.LEFT | Graphics.BOTTOM);
	    	g.drawString("返回", 206, 206, Graphics.RIGHT | Graphics.BOTTOM);
		break;
	    case 2:
	    case 3:
	    case 4:
	    	 // States 2 and 3 add the message set by parseResponse; state 4 has no server reply,
	    	 // so only its fixed text and the prompt appear. State 1 matches no case and shows no
	    	 // prompt.
	    	 if(message!=null&&state !=4){
	    	    g.setColor(0x808080);
	    	    g.drawString(message, 104, 104, Graphics.HCENTER | Graphics.TOP);
	    	}
                    		g.setColor(0xFFFFFF);
                    		g.drawString("按任意键继续", 104, 207, Graphics.HCENTER | Graphics.BOTTOM);
                    		break;
	}
	g.setFont(temp);
    }
	public static final void drawExitConfirm(Graphics g, int w, int h) {
		try{
		if(logo == null)
		 logo = Image.createImage("/logo/last.png");
		}
		catch (IOException e) {
		}
		
		g.setColor(0x0);
		g.fillRect(0, 0, 208, 208);
		
		g.drawImage(logo, 104, 104, Graphics.HCENTER | Graphics.VCENTER);
		
		
		g.setColor(0x808080);
		g.drawRect(0, 0, 207, 207);
		
        g.setColor(0xFFFFFF);
		g.drawString("确认退出？", 104, 104, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("否", 3, 206, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("是", 205, 206, Graphics.RIGHT | Graphics.BOTTOM);
	}

    


    	public void run(){
		DataInputStream in = null;
		HttpConnection connection = null;

		String url = new StringBuffer()
			.append("http://gmp.i139.cn/bizcontrol/OrderSingleGame?sender=202&cpId=YOUR_CP_ID&cpServiceId=")
			.append("YOUR_CP_SERVICE_ID").append("&channelId=1008")
				.toString();
                                
		StringBuffer buff = new StringBuffer();
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);

			// Moves the screen to the connecting text before the reply is read.
			state = 1;
			Thread.sleep(200);
			in = connection.openDataInputStream();
			int ch;
			while ((ch = in.read()) != -1) {
				// Each byte becomes one char, so the parser sees only single-byte content intact.
				buff.append((char) ch);
			}
			parseResponse(buff.toString());
			in.close();
			connection.close();
		} catch (SecurityException e) {
                
			// MIDP throws SecurityException when network access is refused, which leads to the
			// cancelled screen; other exceptions only print a trace and leave state as it was.
			state = 4;
		}catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			// Closes again here because an exception may have skipped the closes above; errors
			// from a repeated close are ignored.
			try {
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			} catch (Exception e) {
			}
                           
		}
		
	}
	private static final void parseResponse(String result) {
		// hRet is a single digit, status a four-digit code
		int index = result.indexOf("hRet");
		
		// Takes the single character after "hRet=": for "hRet=0&status=1300" this gives "0".
		if(index!=-1){resultCode = result.substring(result.indexOf("hRet=")+5,result.indexOf("hRet=")+6);}
			
		index = result.indexOf("status");
		// Takes the four characters after "status=", giving "1300" in the same example.
		if(index!=-1){status = result.substring(result.indexOf("status=")+7,result.indexOf("status=")+11);}
		
		// A result code of 0 leads to state 2 and any other code to state 3. A status that is null
		// or not numeric makes parseInt throw NumberFormatException, which sets the fallback
		// message.
		if(resultCode!=null&&Integer.parseInt(resultCode)==0) {
 
			state = 2;
			try{
				// In the success branch a status other than 1300 or 1301 leaves message unchanged.
				switch(Integer.parseInt(status)){
				case 1300:
					message="第一次激活游戏扣费8元。";
					break;
				case 1301:
					message="游戏已缴费,本次激活不扣费。";
				}
			}
			catch (NumberFormatException e){
				message="非手机平台。";
			}
			
		}else {
		state = 3;
		try{
		switch(Integer.parseInt(status)){
		case 1879:
			message="业务未开通。";
			break;
		default:
			message="未知状态码 = "+Integer.parseInt(status);
		}
		}
		catch (NumberFormatException e){
			message="非手机平台。";
		}
		
		}
	}
    private static final String[][] message_String = {
			{"弑魂血剑伏魔录(上)","游戏价格8元。一次激","活终身使用、需要使用","CMWAP 联网、如您曾","激活过本游戏则此次激","活不扣费。"},
   	{"连接中","请稍候..."},	
	{"激活成功。"},
	{"连接失败","请稍候再试。"},
	{"用户取消","请返回....."},
	};
	private static final String[] menuItems = { "更多精彩游戏",
		"尽在游戏频道", "WAP.GAMEPORTAL.EXAMPLE"};
	static{
		font = Font.getFont(Font.FACE_SYSTEM ,
	    		Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}


}
